/*
 * Picks the first of several Bool conditions that holds: init evaluates the constructor arguments
 * in order and records the one-based position of the first true one, or -1 when none holds. get
 * and the auto block then pass that position as an Int, or Nil, to the attached block or stream,
 * and toString lists the argument calls.
 */
package org.quatevia.object.classic;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_ControlObject;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_Output;

public class JMo_Which extends A_Object implements I_AutoBlockDo, I_ControlObject {

	private final ArgCallBuffer[]	args;
	/**
	 * Set only by init, so get and autoBlockDo report the outcome of the latest init.
	 */
	private int						value	= -1;	// 1,...


	public JMo_Which(Call... args) {
		this.args = new ArgCallBuffer[args.length];
		for(int i = 0; i < args.length; i++) this.args[i] = new ArgCallBuffer(i, args[i]);
	}

	@Override
	public void init(CallRuntime cr) {
		for(int i = 0; i < this.args.length; i++) {
			// init stops at the first true argument, so later ones are not initialised; with
			// (false, true, x) value becomes 2 and x is skipped.
			final boolean b = Lib_Convert.getBoolValue(cr, this.args[i].init(cr, this, Bool.class));
			if(b) {
				this.value = i + 1;
				return;
			}
		}
		// Resetting matters when init runs again after an earlier run found a match, which would
		// otherwise leave the old position.
		this.value = -1;
	}

	@Override
	protected ObjectCallResult call2(CallRuntime cr, String method) {
		switch(method) {
			case "get": final I_Object result = this.autoBlockDo(cr); return new ObjectCallResult(result, true);
			default:    return null;
		}
	}

	@Override
	public I_Object autoBlockDo(CallRuntime cr) {
		// copyPass instead of copyLoop: the block runs once, so no LoopHandle is needed.
		final CallRuntime crNew = cr.copyPass();
		I_Object result = this.value == -1 ? Nil.NIL : new Int(this.value);
		result = Lib_Exec.execBlockStream(crNew, result);
		return result;
	}

	@Override
	public String toString(CallRuntime cr, STYPE type) {
		final StringBuilder sb = new StringBuilder();
		sb.append("Which(");
		boolean first = true;
		for(final ArgCallBuffer arg : this.args) {
			final String s = arg.toString(cr, type.getNested());
			// DESCRIBE places each argument on indented lines without a comma separator; other
			// types join them with ", ".
			if(type == STYPE.DESCRIBE) sb.append(Lib_Output.indentLines(s, false));
			else {
				if(!first) sb.append(", ");
				sb.append(s);
			}
			first = false;
		}
		sb.append(')');
		return sb.toString();
	}
}
