package org.quatevia.object.classic;

import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

/**
 * Ends the application, the optional Int is the exit state (default 0).
 */
public class JMo_Exit extends A_ControlFlow {

	public JMo_Exit() {
		super();
	}

	public JMo_Exit(final Call c) {
		super(c);
	}

	@Override
	protected Return.LEVEL level(final CallRuntime cr, final I_Object value) {
		final int state = value == Nil.NIL ? 0 : Lib_Convert.getIntValue(cr, value);
		// App.exit ends the run by itself; the Return is only left over if it comes back.
		cr.getApp().exit(cr, state);
		return Return.LEVEL.RETURN;
	}

	@Override
	protected Class<? extends I_Object> valueType() {
		return Int.class;
	}
}
