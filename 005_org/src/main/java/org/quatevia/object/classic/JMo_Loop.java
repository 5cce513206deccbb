/*
 * Runs an endless loop: each and the auto block path both go through mLoop, which runs the
 * attached block or stream once per lap with the lap number passed as an Int. It stops when a
 * lap's result turns into a Return, or when the app is to be terminated.
 */
package org.quatevia.object.classic;

import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_ControlObject;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Exec;

public class JMo_Loop extends A_Object implements I_AutoBlockDo, I_ControlObject {
	
	// TODO imlicit streams like while

	@Override
	public void init(CallRuntime cr) {}

	@Override
	protected ObjectCallResult call2(CallRuntime cr, String method) {
		switch(method) {
			case "each": return this.mLoop(cr);
			default:     return null;
		}
	}

	@Override
	public I_Object autoBlockDo(CallRuntime cr) {return this.mLoop(cr).obj;}


	/*
	 * - stream allows Control-Flow
	 * - Int lap startig with 1
	 */
	private ObjectCallResult mLoop(CallRuntime crOld) {
		crOld.argsNone();
		// With neither a stream nor a block there is nothing to run, so the object itself is
		// returned without looping.
		if(crOld.getStream() == null && crOld.getCallBlock() == null) return new ObjectCallResult(this, true);

		final LoopHandle handle = new LoopHandle(this);
		// A fresh handle per call restarts lap counting, and the copied runtime gives the body
		// access to this handle.
		final CallRuntime crNew = crOld.copyLoop(handle);
		I_Object result = this;
		do {
			// Checked before every lap because only a Return would otherwise end the loop;
			// termination yields Nil instead of a loop result.
			if(crOld.getApp().toBeTerminated()) return new ObjectCallResult(Nil.NIL, true);
			handle.startLap();
			result = Lib_Exec.execBlockStream(crNew, new Int(handle.getLap()));
		} while(!((result = Lib_Exec.loopResult(result)) instanceof Return));
		return ((Return)result).getLoopResult();
	}
}
