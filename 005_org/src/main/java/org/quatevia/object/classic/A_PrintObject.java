package org.quatevia.object.classic;

import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.VarArgsCallBuffer;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_ControlObject;
import org.quatevia.object.I_HasConstructor;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Output;

/**
 * Print, Echo, PrintErr, EchoErr, Ident, Describe: the arguments are written out when the object
 * is created. The object then stands for its single argument (nil without one, the written text
 * with several), so Print(x).y goes on with x.
 */
public abstract class A_PrintObject extends A_Object implements I_ControlObject, I_HasConstructor {

	private final VarArgsCallBuffer	buffer;
	private final STYPE				style;
	private final boolean			newline;
	private final boolean			err;


	protected A_PrintObject(final Call[] args, final STYPE style, final boolean newline, final boolean err) {
		this.buffer = new VarArgsCallBuffer(args == null ? new Call[0] : args);
		this.style = style;
		this.newline = newline;
		this.err = err;
	}

	@Override
	public void init(final CallRuntime cr) {
		this.buffer.init(cr, this);
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	public I_Object constructor(final CallRuntime cr) {
		final I_Object[] args = this.buffer.get().clone();
		for(int i = 0; i < args.length; i++) args[i] = Lib_Convert.getValue(cr, args[i]);
		final StringBuilder sb = new StringBuilder();
		// REGULAR forms are joined without separator, IDENT and DESCRIBE forms one per line.
		for(int i = 0; i < args.length; i++) {
			if(i > 0 && this.style != STYPE.REGULAR) sb.append('\n');
			sb.append(args[i].toString(cr, this.style));
		}
		final String text = sb.toString();
		if(this.err) Lib_Output.stdErr(cr, new Str(text), this.newline);
		else Lib_Output.out(cr.getApp(), text, this.newline);

		if(args.length == 0) return Nil.NIL;
		return args.length == 1 ? args[0] : new Str(text);
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		return this.getTypeName();
	}
}
