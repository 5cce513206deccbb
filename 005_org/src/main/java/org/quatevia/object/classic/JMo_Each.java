/*
 * Loop over a fixed set of values. init resolves each argument once into items, and mEach, reached
 * through 'each' or autoBlockDo, runs block and stream with each item as the lap value. A single
 * argument that is itself an I_AutoBlockDo takes over the whole run. A Return out of a lap stops
 * the loop with its loop result; otherwise the result is the last lap result, or this when no lap
 * ran.
 */
package org.quatevia.object.classic;

import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.VarArgsCallBuffer;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_ControlObject;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;

/**
 * Each(a, b, c) runs block and stream once for every argument. With one argument that has an
 * auto-block function (List, Map, Set, Int, ...), that function runs: Each(list) is list.each.
 */
public class JMo_Each extends A_Object implements I_AutoBlockDo, I_ControlObject {

	private final VarArgsCallBuffer	buffer;
	private I_Object[]				items	= null;


	public JMo_Each(final Call... items) {
		this.buffer = new VarArgsCallBuffer(items);
	}

	@Override
	public void init(final CallRuntime cr) {
		final I_Object[] args = this.buffer.init(cr, this);
		this.items = new I_Object[args.length];
		// Values are resolved only here, and mEach reads items, so init must run before any 'each'
		// call.
		for(int i = 0; i < args.length; i++) this.items[i] = Lib_Convert.getValue(cr, args[i]);
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		switch(method) {
			case "each": return this.mEach(cr);
			default:     return null;
		}
	}

	@Override
	public I_Object autoBlockDo(final CallRuntime cr) {return this.mEach(cr).obj;}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		final StringBuilder sb = new StringBuilder();
		sb.append("Each(");
		if(this.items != null) for(int i = 0; i < this.items.length; i++) {
			if(i > 0) sb.append(", ");
			// An item that is this Each object is written as self, so toString does not recurse
			// into itself.
			sb.append(this.items[i] == this ? "self" : this.items[i].toString(cr, type.getNested()));
		}
		sb.append(')');
		return sb.toString();
	}


	private ObjectCallResult mEach(final CallRuntime crOld) {
		crOld.argsNone();
		if(crOld.getStream() == null && crOld.getCallBlock() == null) return new ObjectCallResult(this, true);

		// With one auto-block item the current runtime is passed on unchanged and no LoopHandle is
		// made here, so the item's own loop handles the laps. That is why Each(list) acts like
		// list.each.
		if(this.items.length == 1 && this.items[0] instanceof I_AutoBlockDo) {
			final I_Object result = ((I_AutoBlockDo)this.items[0]).autoBlockDo(crOld);
			return new ObjectCallResult(result, true);
		}

		final LoopHandle handle = new LoopHandle(this);
		final CallRuntime crNew = crOld.copyLoop(handle);
		I_Object result = this;
		// With no items no lap runs, and this stays the result.
		for(final I_Object item : this.items) {
			handle.startLap();
			result = Lib_Exec.execBlockStream(crNew, item);
			if((result = Lib_Exec.loopResult(result)) instanceof Return) return ((Return)result).getLoopResult();
		}
		return new ObjectCallResult(result, true);
	}
}
