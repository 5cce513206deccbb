/*
 * Gives scripts a TCP server. The constructor buffers the port call. init evaluates it as an
 * integer, opens a TCP_Server1 on that port and maps its callbacks to script events: @connect with
 * a new JMo_TcpConnection, and @timeout and @error with a JMo_Error. "wait" blocks for a
 * connection with a timeout given in seconds, and "close" shuts the server. init must run first,
 * since server is set only there.
 */
package org.quatevia.lib.tcp;

import de.mn77.lib.tcp.TCP_Server1;

import java.io.IOException;

import org.quatevia.error.ExtError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_EventObject;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Integer;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.pseudo.JMo_Error;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

public class JMo_TcpServer extends A_EventObject {

	/**
	 * Stays null until init succeeds.
	 */
	private TCP_Server1 server;
	private final ArgCallBuffer par_port;


	public JMo_TcpServer(final Call port) {
		this.par_port = new ArgCallBuffer(0, port);
	}


	// --- --- I_Object --- ---

	@Override
	public void init(final CallRuntime cr) {
		final int p = Lib_Convert.getIntValue(cr, this.par_port.init(cr, this, I_Integer.class));
		try {
			this.server = new TCP_Server1(p);
		}
		catch(final IOException e) {
			// A failure to open the port becomes a script-level ExtError.
			throw new ExtError(cr, "TCP-Network error", e.getMessage());
		}

		// Each accepted connection is wrapped in its own JMo_TcpConnection and handed to the
		// @connect handler, using the runtime captured from init.
		this.server.onConnect(verb -> {
			final JMo_TcpConnection con = new JMo_TcpConnection(verb);
			this.eventRun(cr, "@connect", con);
		});

		this.server.onTimeOut(ste -> {
			final JMo_Error e = new JMo_Error(ste);
			this.eventRun(cr, "@timeout", e);
		});

		this.server.onError(ioe -> {
			final JMo_Error e = new JMo_Error(ioe);
			this.eventRun(cr, "@error", e);
		});
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		// Unlike the client, every STYPE gets the port appended, in its IDENT form.
		return super.toString() + "(" + this.par_port.get().toString(cr, STYPE.IDENT) + ")";
	}

	@Override
	public boolean validateEvent(final CallRuntime cr, final String event) {
		return switch( event ) {
			case "@connect" -> true;
			case "@timeout" -> true;
			case "@error" -> true;
			default -> false;
		};
	}

	@Override
	protected ObjectCallResult callEvent(final CallRuntime cr, final String event) {
		return null;
	}

	@Override
	protected ObjectCallResult callMethod(final CallRuntime cr, final String method) {
		final I_Object result = this.iCallMethod(cr, method);
		return result == null ? null : A_Object.stdResult(result);
	}

	private I_Object iCallMethod(final CallRuntime cr, final String method) {
		return switch( method ) {
			case "close" -> {
				cr.argsNone();
				this.server.close();
				yield Nil.NIL;
			}
			case "wait" -> {
				// Takes a single integer in seconds, which is multiplied to milliseconds; for
				// example, wait 5 passes 5000.
				final I_Integer arg = (I_Integer)cr.args(this, I_Integer.class)[0];
				final int timeout = Lib_Convert.getIntValue(cr, arg);
				this.server.waitForConnection(timeout * 1000);
				yield Nil.NIL;
			}
			default -> null;
		};
	}
}
