/*
 * Provides error catching for scripts: the methods argument, block and stream each hand the call
 * and this object to the matching Lib_Try routine, and the auto block path uses the block variant.
 * Any other method name yields null from call2.
 */
package org.quatevia.object.classic;

import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_ControlObject;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Try;

public class JMo_Try extends A_Object implements I_AutoBlockDo, I_ControlObject {

	public JMo_Try() {}

	@Override
	public void init(CallRuntime cr) {}

	@Override
	protected ObjectCallResult call2(CallRuntime cr, String method) {
		switch(method) {
			case "argument": return Lib_Try.mErrTryArg(cr, this);
			case "block":    return Lib_Try.mErrTryBlock(cr, this);
			case "stream":   return Lib_Try.mErrTryStream(cr, this);
			default:         return null;
		}
	}

	@Override
	public I_Object autoBlockDo(CallRuntime cr) {return Lib_Try.mErrTryBlock(cr, this).obj;}
}
