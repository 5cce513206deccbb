/*
 * Implements a pre-tested while loop: init evaluates the condition call once, and mWhileDo reads
 * that value and runs the attached block or stream lap by lap while it is true, evaluating the
 * condition again after each lap. Both each and the auto block path go through mWhileDo, so init
 * must have run before either.
 */
package org.quatevia.object.classic;

import de.mn77.base.error.Err;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_ControlObject;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;

public class JMo_While extends A_Object implements I_AutoBlockDo, I_ControlObject {

	private final ArgCallBuffer value;


	public JMo_While(Call c) {
		Err.ifNull(c);
		this.value = new ArgCallBuffer(0, c);
	}

	@Override
	public void init(CallRuntime cr) {
		// Evaluating here lets mWhileDo read the first result with get(); a false result means the
		// body never runs.
		this.value.init(cr, this, Bool.class);
	}

	@Override
	protected ObjectCallResult call2(CallRuntime cr, String method) {
		switch(method) {
			case "each": return this.mWhileDo(cr);
			default:     return null;
		}
	}

	@Override
	public I_Object autoBlockDo(CallRuntime cr) {return this.mWhileDo(cr).obj;}

	@Override
	public String toString(CallRuntime cr, STYPE type) {return "While(" + this.value.toString(cr, type.getNested()) + ')';}


	// While ---------------------------------------------------------------------------


	/*
	 * - stream allows Control-Flow
	 * - stream.result allway FALSE
	 * - needs no brackets
	 */
	private ObjectCallResult mWhileDo(CallRuntime crOld) {
		crOld.argsNone();
		// Without a stream or block the object returns itself and the condition is not consulted.
		if(crOld.getStream() == null && crOld.getCallBlock() == null) return new ObjectCallResult(this, true);

		// Uses crOld because the loop runtime does not exist yet, and takes the value computed in
		// init.
		boolean b = Lib_Convert.getBoolValue(crOld, this.value.get());
		final LoopHandle handle = new LoopHandle(this);
		final CallRuntime crNew = crOld.copyLoop(handle);
		I_Object result = this;
		while(b) {
			handle.startLap();
			result = Lib_Exec.execBlockStream(crNew, Bool.TRUE);
			// A Return from the body leaves the loop with its loop result, skipping the next
			// condition check.
			if((result = Lib_Exec.loopResult(result)) instanceof Return) return ((Return)result).getLoopResult();
			// Later checks go through getInitLoop on crNew, so the condition is evaluated anew
			// each lap; a condition that turns false after the third lap stops with three laps
			// run.
			b = Lib_Convert.getBoolValue(crNew, this.value.getInitLoop(crNew, this, Bool.class));
		}
		return new ObjectCallResult(Bool.FALSE, true);
	}
}
