/*
 * Classic three-part loop. The start call is evaluated once at init, while condition and update
 * stay as calls and are evaluated again on every lap with the current value. mFor, reached through
 * 'each' or autoBlockDo, checks the condition, runs block and stream with the current value, then
 * evaluates the update to get the next value. The buffers for condition and update serve only
 * toString; the raw calls drive the loop.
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

/**
 * Classic for: For(start, condition, update). Condition and update are evaluated with the current
 * value as 'each'; the update gives the next value. Each lap gets the current value as 'it'.
 */
public class JMo_For extends A_Object implements I_AutoBlockDo, I_ControlObject {

	private final ArgCallBuffer	start;
	private final ArgCallBuffer	condBuf;
	private final ArgCallBuffer	updateBuf;
	private final Call			cond;
	private final Call			update;


	public JMo_For(final Call start, final Call cond, final Call update) {
		Err.ifNull(start, cond, update);
		this.start = new ArgCallBuffer(0, start);
		this.condBuf = new ArgCallBuffer(1, cond);
		this.updateBuf = new ArgCallBuffer(2, update);
		this.cond = cond;
		this.update = update;
	}

	@Override
	public void init(final CallRuntime cr) {
		// Only the start value is evaluated here, and no type is required of it.
		this.start.init(cr, this, null);
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		switch(method) {
			case "each": return this.mFor(cr);
			default:     return null;
		}
	}

	@Override
	public I_Object autoBlockDo(final CallRuntime cr) {return this.mFor(cr).obj;}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		final STYPE nested = type.getNested();
		return "For(" + this.start.toString(cr, nested) + ", " + this.condBuf.toString(cr, nested) + ", " + this.updateBuf.toString(cr, nested) + ')';
	}


	/*
	 * - the condition is checked before each lap
	 * - result: the last block result, or this if no lap ran
	 */
	private ObjectCallResult mFor(final CallRuntime crOld) {
		crOld.argsNone();
		if(crOld.getStream() == null && crOld.getCallBlock() == null) return new ObjectCallResult(this, true);

		final LoopHandle handle = new LoopHandle(this);
		final CallRuntime crNew = crOld.copyLoop(handle);
		// The start value is read from the buffer filled at init, so init must have run before
		// mFor.
		I_Object current = Lib_Convert.getValue(crOld, this.start.get());
		I_Object result = this;

		// The condition is checked before each lap. With start 1, a condition "current < 4" and an
		// update "current + 1", laps run with 1, 2 and 3, and the check on 4 ends the loop. A
		// start that fails the check runs no lap and leaves this as the result.
		while(this.iCheck(crNew, current)) {
			handle.startLap();
			result = Lib_Exec.execBlockStream(crNew, current);
			if((result = Lib_Exec.loopResult(result)) instanceof Return) return ((Return)result).getLoopResult();
			// The update runs after the lap, in the loop runtime, and its value becomes the next
			// current value. A Return from the lap leaves the loop before this line, so the update
			// is skipped.
			current = Lib_Convert.getValue(crNew, crNew.execEachInit(this.update, this, current));
		}
		return new ObjectCallResult(result, true);
	}

	private boolean iCheck(final CallRuntime cr, final I_Object current) {
		final I_Object check = Lib_Convert.getValue(cr, cr.execEachInit(this.cond, this, current));
		// The condition's value is passed through argType with Bool before its boolean is read.
		return Lib_Convert.getBoolValue(cr, cr.argType(check, Bool.class));
	}
}
