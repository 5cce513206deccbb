/*
 * Dispatches the two scroll-bar script calls to abstract hooks. Each call takes no arguments, runs
 * its hook and returns the receiver so calls can chain, while unknown names give null.
 */
package org.quatevia.lib.gui.control.scroll;

import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public abstract class A_JG_A_ScrollableM implements I_JG_Methods {

	protected abstract void scrollBarH();
	protected abstract void scrollBarV();


	@Override
	public final I_Object call( final CallRuntime cr, final String method, final I_Object obj ) {

		switch( method ) {
			case "scrollBarH":
				cr.argsNone();
				this.scrollBarH();
				return obj;
			case "scrollBarV":
				cr.argsNone();
				this.scrollBarV();
				return obj;
		}
		return null;
	}

}
