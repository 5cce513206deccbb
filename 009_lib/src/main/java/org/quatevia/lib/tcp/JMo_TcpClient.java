/*
 * Gives scripts a TCP client. The constructor only buffers the address and port calls. init
 * evaluates them as a string and an integer, creates the TCP_Client and turns its timeout and
 * error callbacks into @timeout and @error script events carrying a JMo_Error. The single method
 * "connect" takes no arguments and returns a JMo_TcpConnection, or nil when the client yields no
 * connection. init has to run before "connect", because client is set only there.
 */
package org.quatevia.lib.tcp;

import de.mn77.lib.tcp.TCP_Client;
import de.mn77.lib.tcp.TCP_Connection;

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
import org.quatevia.object.atom.Str;
import org.quatevia.object.pseudo.JMo_Error;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

public class JMo_TcpClient extends A_EventObject {

	/**
	 * Stays null until init succeeds.
	 */
	private TCP_Client client;
	private final ArgCallBuffer par_address;
	private final ArgCallBuffer par_port;


	public JMo_TcpClient(final Call address, final Call port) {
		// Indices 0 and 1 are the argument positions of address and port.
		this.par_address = new ArgCallBuffer(0, address);
		this.par_port = new ArgCallBuffer(1, port);
	}

	@Override
	public ObjectCallResult callEvent(final CallRuntime cr, final String event) {
		return null;
	}

	@Override
	public void init(final CallRuntime cr) {
		final String address = Lib_Convert.getStringValue(cr, this.par_address.init(cr, this, Str.class));
		final int port = Lib_Convert.getIntValue(cr, this.par_port.init(cr, this, I_Integer.class));
		try {
			this.client = new TCP_Client(address, port);
		}
		catch(final IOException e) {
			// A failed client setup becomes a script-level ExtError, as in TcpServer.
			throw new ExtError(cr, "TCP-Network error", e.getMessage());
		}
		// Both handlers capture the CallRuntime of the init call, so events fired later run with
		// that runtime.
		this.client.onTimeOut(ste -> {
			final JMo_Error e = new JMo_Error(ste);
			this.eventRun(cr, "@timeout", e);
		});
		this.client.onError(ioe -> {
			final JMo_Error e = new JMo_Error(ioe);
			this.eventRun(cr, "@error", e);
		});
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		// NESTED gives only the base text. Otherwise the quoted address and the port are appended,
		// for example ("localhost":8080).
		return type == STYPE.NESTED ? super.toString() : super.toString() + "(\"" + this.par_address.get() + "\":" + this.par_port.get() + ")";
	}

	@Override
	public boolean validateEvent(final CallRuntime cr, final String event) {
		return switch( event ) {
			case "@timeout" -> true;
			case "@error" -> true;
			default -> false;
		};
	}


	@Override
	protected ObjectCallResult callMethod(final CallRuntime cr, final String method) {
		final I_Object result = this.iCallMethod(cr, method);
		// A null from iCallMethod marks an unknown method and is passed on unwrapped.
		return result == null ? null : A_Object.stdResult(result);
	}

	private I_Object iCallMethod(final CallRuntime cr, final String method) {
		return switch( method ) {
			case "connect" -> {
				cr.argsNone();
				final TCP_Connection con = this.client.connect();
				yield con == null ? Nil.NIL : new JMo_TcpConnection(con);
			}
			default -> null;
		};
	}
}
