/*
 * Pauses the running thread when constructed from a script: constructor turns one to four Int
 * arguments into milliseconds and sleeps, or sleeps DEFAULT milliseconds when created without
 * arguments. init checks the sandbox for "Cycle" and initialises the argument buffer, which
 * constructor then reads through get().
 */
package org.quatevia.object.classic;

import de.mn77.base.sys.Sys;

import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.VarArgsCallBuffer;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_ControlObject;
import org.quatevia.object.I_HasConstructor;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Int;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;

/**
 * Can not be Singleton, constructor has state.
 */
public class JMo_Sleep extends A_Object implements I_ControlObject, I_HasConstructor {


	/**
	 * Milliseconds slept for the no-argument form.
	 */
	private static final int	DEFAULT	= 1000;

	private final VarArgsCallBuffer	buffer;


	public JMo_Sleep() {
		// A null buffer marks the no-argument form, which constructor resolves to DEFAULT.
		this.buffer = null;
	}

	public JMo_Sleep(Call... calls) {
		this.buffer = new VarArgsCallBuffer(calls);
	}

	@Override
	public void init(CallRuntime cr) {
		cr.getStrict().checkSandbox(cr.getDebugInfo(), "Cycle");
		if(this.buffer != null) this.buffer.init(cr, this);
	}

	@Override
	protected ObjectCallResult call2(CallRuntime cr, String method) {
		return null;
	}

	@Override
	public I_Object constructor(CallRuntime cr) {
		int ms;
		if(this.buffer != null) {
			final I_Object[] args = this.buffer.get();
			final int len = args.length;
			// Argument counts outside 1 to 4 are handed to Lib_Error.ifArgs.
			Lib_Error.ifArgs(len, 1, 4, cr, this);
			final int[] values = new int[len];
			for(int i = 0; i < len; i++) values[i] = Lib_Convert.getIntValue(cr, cr.argType(args[i], Int.class));
			// The last value is always milliseconds and each earlier one a larger unit: two values
			// are seconds and ms, three add minutes, four add hours. For example (1, 30, 500)
			// gives 1*60000 + 30*1000 + 500 = 90500 ms.
			switch(len) {
				case 1: ms = values[0]; break;
				case 2: ms = values[0] * 1000 + values[1]; break;
				case 3: ms = values[0] * 60000 + values[1] * 1000 + values[2]; break;
				case 4: ms = values[0] * 3600000 + values[1] * 60000 + values[2] * 1000 + values[3]; break;
				default: ms = 0;
			}
		}
		else ms = JMo_Sleep.DEFAULT;
		Sys.sleep(ms);
		return this;
	}
}
