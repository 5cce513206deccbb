/*
 * Represents a script warning built either from two argument calls, each required to evaluate to
 * Str, or from a wrapped Throwable. The two-argument form creates a fresh Throwable when
 * constructed and evaluates its arguments in init. The Throwable form reads message, detail,
 * source, call and instance from it when it is an ErrorBaseDebug. call2 maps method names to
 * accessors, to show, which prints a composed report, and to throw, which raises the warning
 * through the runtime.
 */
package org.quatevia.object.pseudo;

import de.mn77.base.data.filter.FilterString;
import de.mn77.base.data.util.Lib_String;
import de.mn77.base.error.Err;

import org.quatevia.error.CustomError;
import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.object.atom.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ErrorComposer;
import org.quatevia.util.Lib_Output;

public class JMo_Warning extends A_Object {

	/**
	 * Selects the text iErrorBaseDebugText returns; GROUP gives the Throwable's simple class name
	 * instead of a debug field.
	 */
	private enum EBD {
		SOURCE, CALL, DETAIL, INSTANCE, GROUP
	}

	private final ArgCallBuffer	par1;
	private final ArgCallBuffer	par2;

	/**
	 * Either the given Throwable or one created by the two-argument constructor; mShow passes it
	 * to ErrorComposer.
	 */
	private final Throwable ex;


	public JMo_Warning(final Call par1, final Call par2) {
		this.ex = new Throwable();
		this.par1 = new ArgCallBuffer(0, par1);
		this.par2 = new ArgCallBuffer(1, par2);
	}

	public JMo_Warning(final Throwable t) {
		this.ex = t;
		this.par1 = null;
		this.par2 = null;
	}


	@Override
	public void init(final CallRuntime cr) {
		// The null checks skip the Throwable form. Requiring Str here is what lets iGetMessage
		// cast the first argument without checking.
		if(this.par1 != null) this.par1.init(cr, this, Str.class);
		if(this.par2 != null) this.par2.init(cr, this, Str.class);
	}

	public I_Object mShow(final CallRuntime cr) {
		cr.argsNone();
		final String s = new ErrorComposer(this.ex, cr, this.iGetMessage()).compose();
		Lib_Output.out(cr.getApp(), s, true);
		return this;
	}

	@Override
	public String toString() {
		return this.toString(null, STYPE.REGULAR);
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		switch(type) {
			case REGULAR:
				// With no runtime, the buffers' plain toString is used; otherwise their IDENT form
				// is used.
				if(this.par1 != null && this.par2 != null) {
					if(cr == null) return "Warning[" + this.par1.toString() + "," + this.par2.toString() + ']';
					else return "Warning[" + this.par1.toString(cr, STYPE.IDENT) + "," + this.par2.toString(cr, STYPE.IDENT) + ']';
				}
				else {
					if(this.ex instanceof ErrorBaseDebug) {
						final ErrorBaseDebug ebd = (ErrorBaseDebug)this.ex;
						// For example, message m, detail d and source f:3 give
						// Warning["m","d","f:3"].
						String result = "Warning[\"" + this.iGetMessage() + '"';
						result += ",\"" + ebd.getDetail() + '"';
						result += ",\"" + ebd.getSource() + '"';
						return result + ']';
					}
					else return "Warning[\"" + this.iGetMessage() + "\"]";
				}
			case NESTED:
			case IDENT:
				// Two-argument warnings report the CustomError type name; the other form reports
				// the wrapped Throwable's class name.
				return this.par1 != null && this.par2 != null ? CustomError.class.getSimpleName() : this.ex.getClass().getSimpleName();
			case DESCRIBE:
				final StringBuilder sb = new StringBuilder();
				sb.append(this.getTypeName());
				if(this.par1 != null && this.par2 != null) {
					sb.append('[');
					sb.append(this.par1.toString(cr, STYPE.DESCRIBE));
					sb.append(',');
					sb.append(this.par2.toString(cr, STYPE.DESCRIBE));
					sb.append(']');
				}
				else if(this.ex instanceof ErrorBaseDebug) {
					final ErrorBaseDebug ebd = (ErrorBaseDebug)this.ex;
					sb.append("[\"" + this.iGetMessage() + '"');
					sb.append(",\"" + ebd.getDetail() + '"');
					sb.append(",\"" + ebd.getSource() + '"');
					sb.append(']');
				}
				return sb.toString();

			default:
				throw Err.impossible(type);
		}
	}

	// --- Calls ---

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {

		switch(method) {
			case "instance":
				return this.mErrorBaseDebug(cr, EBD.INSTANCE);
			case "source":
				return this.mErrorBaseDebug(cr, EBD.SOURCE);
			case "call":
				return this.mErrorBaseDebug(cr, EBD.CALL);
			case "detail":
				return this.mErrorBaseDebug(cr, EBD.DETAIL);
			case "group":
				return this.mErrorBaseDebug(cr, EBD.GROUP);
			case "info":
				return A_Object.stdResult(this.mInfo(cr));
			case "message":
				cr.argsNone();
				return A_Object.stdResult(new Str(this.iGetMessage()));
			case "file":
				return A_Object.stdResult(this.mFileLine(cr, true));
			case "line":
				return A_Object.stdResult(this.mFileLine(cr, false));
			case "throw":
				this.mThrow(cr);
				return new ObjectCallResult(Nil.NIL, true);
			case "show":
				return A_Object.stdResult(this.mShow(cr));
		}
		// Unknown method names return null.
		return null;
	}

	private String iErrorBaseDebugText(final CallRuntime cr, final EBD source) {
		// A plain Throwable has no debug fields, so callers turn this null into Nil or leave that
		// part out.
		if(!(this.ex instanceof ErrorBaseDebug)) return null;

		String s = null;
		final ErrorBaseDebug ebd = (ErrorBaseDebug)this.ex;
		switch(source) {
			case SOURCE:
				s = ebd.getSource();
			break;
			case CALL:
				s = ebd.getCall();
			break;
			case DETAIL:
				s = ebd.getDetail();
			break;
			case INSTANCE:
				s = ebd.getInstance();
			break;
			case GROUP:
				s = this.ex.getClass().getSimpleName();
			break;
			default:
				Err.impossible(source);
		}
		return s;
	}

	private String iGetMessage() {
		// In the Throwable form, getMessage may return null.
		return this.par1 != null ? ((Str)this.par1.get()).getValue() : this.ex.getMessage();
	}

	private ObjectCallResult mErrorBaseDebug(final CallRuntime cr, final EBD source) {
		cr.argsNone();
		String value = this.iErrorBaseDebugText(cr, source);
		return A_Object.stdResult(value == null ? Nil.NIL : new Str(value));
	}

	private I_Object mFileLine(final CallRuntime cr, final boolean useFile) {
		cr.argsNone();
		// A plain Throwable has no source, so both file and line give Nil.
		if(!(this.ex instanceof ErrorBaseDebug)) return Nil.NIL;

		final String source = ((ErrorBaseDebug)this.ex).getSource();

		if(useFile) {
			String file = FilterString.till(":", true, source);
			// A trailing colon left by the filter is trimmed.
			if(file.length() > 0 && file.charAt(file.length() - 1) == ':') file = file.substring(0, file.length() - 1);
			return new Str(file);
		}
		else {
			String line = FilterString.right(":", source);
			// A leading colon is trimmed. Empty text then gives Nil, and any other non-numeric
			// text makes parseInt throw NumberFormatException.
			if(line.length() > 0 && line.charAt(0) == ':') line = line.substring(1);
			return line.length() == 0 ? Nil.NIL : new Int(Integer.parseInt(line));
		}
	}

	private I_Object mInfo(final CallRuntime cr) {
		cr.argsNone();
		String result = this.iGetMessage();
		String value = this.iErrorBaseDebugText(cr, EBD.DETAIL);
		// Joins the parts with " | ", such as "m | d | f:3"; a plain Throwable gives only the
		// message.
		if(value != null) result += " | " + value;
		value = this.iErrorBaseDebugText(cr, EBD.SOURCE);
		if(value != null) result += " | " + value;
		return new Str(result);
	}

	private void mThrow(final CallRuntime cr) {
		cr.argsNone();
		// The regular string form of each argument is unquoted before it is passed to cr.warning;
		// a wrapped Throwable passes its message and detail.
		if(this.par1 != null) cr.warning(Lib_String.unquote(this.par1.toString(cr, STYPE.REGULAR)), Lib_String.unquote(this.par2.toString(cr, STYPE.REGULAR)));
		else cr.warning(this.iGetMessage(), this.iErrorBaseDebugText(cr, EBD.DETAIL));
	}

}
