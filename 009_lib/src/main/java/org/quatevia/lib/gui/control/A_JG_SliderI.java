/*
 * Initializes a slider from exactly one axis argument, passes the orientation to the subclass, and
 * then registers the "@change" event. validateEvent accepts only that key.
 */
package org.quatevia.lib.gui.control;

import de.mn77.base.data.constant.AXIS;

import org.quatevia.error.ExecError;
import org.quatevia.lib.gui.I_JG_Init;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.con.MagicAxis;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public abstract class A_JG_SliderI implements I_JG_Init {

	protected abstract void arg0align(AXIS align);
	protected abstract void atChange(CallRuntime cr, String key);


	@Override
	public final boolean validateEvent(final String key) {

		switch (key) {
			case "@change":
				return true;
			default:
				return false;
		}
	}

	@Override
	public final void init(final CallRuntime cr, final I_Object that, final ArgCallBuffer... args) {
		Lib_Error.ifArgs( args.length, 1, 1, cr, that );

		final MagicAxis axis = args[0].init( cr, that, MagicAxis.class );

		// The Z axis is refused before arg0align runs, so the subclass only ever receives a
		// horizontal or vertical axis.
		if( axis.get() == AXIS.Z )
			throw new ExecError( cr, "Invalid axis", "Allowed are only horizontal and vertical, but got: " + axis.get() );
		this.arg0align( axis.get() );

		// The event key given here matches the one that validateEvent accepts.
		this.atChange( cr, "@change" );
	}
}
