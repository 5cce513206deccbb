/*
 * Implements a do-while loop: the attached block or stream runs once before the condition call
 * given to the constructor is first evaluated, and runs again after each lap where that condition
 * is true. Both each and the auto block path go through mRepeat, and a Return from the body leaves
 * early.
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

public class JMo_Repeat extends A_Object implements I_AutoBlockDo, I_ControlObject {

	/**
	 * The condition, held as argument 0 of the constructor call; init leaves it untouched, so it
	 * is first evaluated only after the first lap.
	 */
	private final ArgCallBuffer value;


	public JMo_Repeat(Call c) {
		Err.ifNull(c);
		this.value = new ArgCallBuffer(0, c);
	}

	@Override
	public void init(CallRuntime cr) {}

	@Override
	protected ObjectCallResult call2(CallRuntime cr, String method) {
		switch(method) {
			case "each": return this.mRepeat(cr);
			default:     return null;
		}
	}

	@Override
	public I_Object autoBlockDo(CallRuntime cr) {return this.mRepeat(cr).obj;}

	@Override
	public String toString(CallRuntime cr, STYPE type) {return "Repeat(" + this.value.toString(cr, type.getNested()) + ')';}


	// Repeat ---------------------------------------------------------------------------


	/*
	 * - stream allows Control-Flow
	 * - stream.result allway FALSE
	 * - allow onewline
	 */
	private ObjectCallResult mRepeat(CallRuntime crOld) {
		crOld.argsNone();
		// Without a stream or block the call returns this object and the condition is never
		// evaluated.
		if(crOld.getStream() == null && crOld.getCallBlock() == null) return new ObjectCallResult(this, true);

		final LoopHandle handle = new LoopHandle(this);
		final CallRuntime crNew = crOld.copyLoop(handle);
		I_Object result = this;
		Boolean b = null;
		do {
			handle.startLap();
			result = Lib_Exec.execBlockStream(crNew, Bool.TRUE);
			// A Return from the body ends the loop at once, before the condition is checked again.
			if((result = Lib_Exec.loopResult(result)) instanceof Return) return ((Return)result).getLoopResult();
			// Evaluated through crNew after every lap, so the condition sees what the body
			// changed; it is requested as a Bool. Because b is set before each test, the unboxing
			// in the while never sees null.
			b = Lib_Convert.getBoolValue(crNew, this.value.getInitLoop(crNew, this, Bool.class));
		} while(b);
		// Reached only when the condition turns false; a Return leaves earlier with its own
		// result.
		return new ObjectCallResult(Bool.FALSE, true);
	}
}
