/*
 * Gives scripts a TCP_Connection with the methods close, recieveInt, recieveStr and send. I/O
 * failures are not thrown. They fire @error with a JMo_Error, after which the receive methods
 * return nil and send returns this object. validateEvent accepts @timeout and @error, but this
 * class itself fires only @error. Instances are made by the client's "connect" and by the server's
 * @connect event.
 */
package org.quatevia.lib.tcp;

import de.mn77.lib.tcp.TCP_Connection;

import java.io.IOException;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_EventObject;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.I_Integer;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.pseudo.JMo_Error;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_TcpConnection extends A_EventObject implements I_Object {

	private final TCP_Connection connection;

	public JMo_TcpConnection(final TCP_Connection con) {
		this.connection = con;
	}

	@Override public ObjectCallResult callEvent(final CallRuntime cr, final String event) { return null; }
	@Override public void init(final CallRuntime cr) { }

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
		// A null from iCallMethod marks an unknown method and is not wrapped.
		return result == null ? null : A_Object.stdResult(result);
	}

	private I_Object iCallMethod(final CallRuntime cr, final String method) {
		return switch( method ) {
			case "close" -> this.close(cr);
			case "recieveInt" -> this.mRecieveInt(cr);
			case "recieveStr" -> this.mRecieveStr(cr);
			case "send" -> this.send(cr);
			default -> null;
		};
	}

	private I_Object close(final CallRuntime cr) {
		// Takes no arguments and always returns nil.
		cr.argsNone();
		this.connection.close();
		return Nil.NIL;
	}

	private I_Object mRecieveInt(final CallRuntime cr) {
		cr.argsNone();
		try {
			final int i = this.connection.recieveInt();
			return new Int(i);
		}
		catch(final IOException e) {
			// After the event runs, the caller gets nil rather than an exception.
			this.eventRun(cr, "@error", new JMo_Error(e));
			return Nil.NIL;
		}
	}

	private I_Object mRecieveStr(final CallRuntime cr) {
		cr.argsNone();
		try {
			final String s = this.connection.recieveString();
			return new Str(s);
		}
		catch(final IOException e) {
			this.eventRun(cr, "@error", new JMo_Error(e));
			return Nil.NIL;
		}
	}

	private I_Object send(final CallRuntime cr) {
		// Exactly one atomic argument of any kind.
		final I_Object oa = cr.args(this, I_Atomic.class)[0];

		try {
			// JMo_Long is sent as text, so values beyond int range are not narrowed by getIntValue.
			// Every other non-int atomic, Bool too, is also sent in its string form.
			if(oa instanceof I_Integer && !(oa instanceof JMo_Long) && !(oa instanceof Bool)) {
				// For example, Int 42 goes through the int overload of send, while Str "42" goes
				// through the string overload.
				final int value = Lib_Convert.getIntValue(cr, oa);
				this.connection.send(value);
			}
			else {
				final String value = Lib_Convert.getStringValue(cr, oa);
				this.connection.send(value);
			}
		}
		catch(final IOException e) {
			this.eventRun(cr, "@error", new JMo_Error(e));
		}
		// Returns this object for chaining, even when sending failed and @error was fired.
		return this;
	}
}
