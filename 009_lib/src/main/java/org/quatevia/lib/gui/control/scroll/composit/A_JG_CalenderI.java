/*
 * Gives the calendar control no events and no argument handling. validateEvent rejects every event
 * name, and init ignores its arguments.
 */
package org.quatevia.lib.gui.control.scroll.composit;

import org.quatevia.lib.gui.I_JG_Init;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public abstract class A_JG_CalenderI implements I_JG_Init {

	@Override
	public final boolean validateEvent( final String event ) {
		return false;
	}


	@Override
	public final void init( final CallRuntime cr, final I_Object that, final ArgCallBuffer... args ) {}

}
