/*
 * Break maps itself to the BREAK level through A_ControlFlow, and the strict check on clear flow
 * runs each time that level is requested.
 */
package org.quatevia.object.classic;

import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;

/**
 * Ends the surrounding loop; the argument becomes the loop result.
 */
public class JMo_Break extends A_ControlFlow {

	public JMo_Break() {
		super();
	}

	public JMo_Break(final Call c) {
		super(c);
	}

	@Override
	protected Return.LEVEL level(final CallRuntime cr, final I_Object value) {
		// The strict check runs before the level is returned, so it can stop a Break before any
		// Return is built.
		cr.getStrict().checkClearFlow(cr.getDebugInfo());
		return Return.LEVEL.BREAK;
	}
}
