package org.quatevia.object.classic;

import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;

/**
 * Ends the current lap of the surrounding loop; the loop goes on with the next lap.
 */
public class JMo_Next extends A_ControlFlow {

	public JMo_Next() {
		super();
	}

	public JMo_Next(final Call c) {
		super(c);
	}

	@Override
	protected Return.LEVEL level(final CallRuntime cr, final I_Object value) {
		cr.getStrict().checkClearFlow(cr.getDebugInfo());
		return Return.LEVEL.NEXT;
	}
}
