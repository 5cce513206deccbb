/*
 * Counting loop over ints. init evaluates one to three Int arguments into from, to and step, and
 * mCount runs block and stream once per number, reached through 'each' or autoBlockDo. Each lap
 * gets the current number as its value, run in a loop runtime tied to a new LoopHandle. A Return
 * out of a lap ends the loop with its loop result. init must run before mCount, because until then
 * the fields keep their defaults.
 */
package org.quatevia.object.classic;

import org.quatevia.error.ExecError;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.VarArgsCallBuffer;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_ControlObject;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.Int;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Exec;

/**
 * Counting loop: Count(to) counts 1..to, Count(from, to) and Count(from, to, step) count from
 * 'from' to 'to', both included. Without step it counts up or down as needed. 'it' is the number.
 */
public class JMo_Count extends A_Object implements I_AutoBlockDo, I_ControlObject {

	private final VarArgsCallBuffer	buffer;
	private int						from	= 1;
	private int						to		= 0;
	private int						step	= 1;


	public JMo_Count(final Call... args) {
		this.buffer = new VarArgsCallBuffer(args);
	}

	@Override
	public void init(final CallRuntime cr) {
		final I_Object[] args = this.buffer.init(cr, this);
		Lib_Error.ifArgs(args.length, 1, 3, cr, this);
		final int[] values = new int[args.length];
		for(int i = 0; i < args.length; i++) values[i] = Lib_Convert.getIntValue(cr, cr.argType(args[i], Int.class));

		if(args.length == 1) {
			this.from = 1;
			this.to = values[0];
		}
		else {
			this.from = values[0];
			this.to = values[1];
		}
		// The default step follows the direction. Count(5, 2) gets step -1 and counts 5, 4, 3, 2,
		// while Count(3) gets from 1, to 3 and step 1.
		this.step = this.from <= this.to ? 1 : -1;
		// An explicit step replaces the derived one even when it points away from 'to'. Count(1,
		// 5, -1) runs no lap, because 1 >= 5 fails at once.
		if(args.length == 3) {
			this.step = values[2];
			if(this.step == 0) throw new ExecError(cr, "Invalid step for Count", "The step must not be 0.");
		}
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		switch(method) {
			case "each": return this.mCount(cr);
			default:     return null;
		}
	}

	@Override
	public I_Object autoBlockDo(final CallRuntime cr) {return this.mCount(cr).obj;}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		return "Count(" + this.from + ", " + this.to + ", " + this.step + ')';
	}


	/*
	 * A step against the direction runs no lap. The result is the last block result, or this.
	 */
	private ObjectCallResult mCount(final CallRuntime crOld) {
		crOld.argsNone();
		// Without a stream or block there is nothing to run, so the Count object itself is the
		// result.
		if(crOld.getStream() == null && crOld.getCallBlock() == null) return new ObjectCallResult(this, true);

		final LoopHandle handle = new LoopHandle(this);
		final CallRuntime crNew = crOld.copyLoop(handle);
		I_Object result = this;
		// The counter is a long so that adding step near Integer.MAX_VALUE cannot wrap around and
		// keep the loop going; each value is cast back to int for the lap. Count(1, 10, 3) gives
		// 1, 4, 7, 10.
		for(long i = this.from; this.step > 0 ? i <= this.to : i >= this.to; i += this.step) {
			handle.startLap();
			result = Lib_Exec.execBlockStream(crNew, new Int((int)i));
			// If loopResult turns the lap result into a Return, the loop stops and hands back that
			// Return's loop result; otherwise result holds the last lap value.
			if((result = Lib_Exec.loopResult(result)) instanceof Return) return ((Return)result).getLoopResult();
		}
		return new ObjectCallResult(result, true);
	}
}
