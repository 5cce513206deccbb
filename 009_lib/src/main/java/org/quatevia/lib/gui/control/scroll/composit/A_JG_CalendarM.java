/*
 * call returns null for any method name, so this class adds no script methods to the calendar
 * control.
 */
package org.quatevia.lib.gui.control.scroll.composit;

import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public abstract class A_JG_CalendarM implements I_JG_Methods {

	@Override
	public final I_Object call( final CallRuntime cr, final String method, final I_Object that ) {
		return null;
	}

}
