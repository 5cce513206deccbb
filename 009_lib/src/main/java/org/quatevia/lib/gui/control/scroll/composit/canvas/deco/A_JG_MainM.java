package org.quatevia.lib.gui.control.scroll.composit.canvas.deco;

import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * Methods of a main window that do not depend on the toolkit.
 */
public abstract class A_JG_MainM implements I_JG_Methods {

	/**
	 * Shows the window; the script keeps running until it is closed.
	 */
	protected abstract void run(CallRuntime cr);


	@Override
	public final I_Object call(final CallRuntime cr, final String method, final I_Object that) {

		switch(method) {

			case "run" -> { // run()
				cr.argsNone();
				this.run(cr);
				return that;
			}
			default -> {
				return null;
			}

		}

	}

}
