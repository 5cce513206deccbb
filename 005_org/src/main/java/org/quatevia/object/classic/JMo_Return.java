/*
 * Return is the plain case of A_ControlFlow: its level is always RETURN, with no strict check and
 * no other step.
 */
package org.quatevia.object.classic;

import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;

/**
 * Ends the current function; the argument becomes its result.
 */
public class JMo_Return extends A_ControlFlow {

	public JMo_Return() {
		super();
	}

	public JMo_Return(final Call c) {
		super(c);
	}

	@Override
	protected Return.LEVEL level(final CallRuntime cr, final I_Object value) {
		return Return.LEVEL.RETURN;
	}
}
