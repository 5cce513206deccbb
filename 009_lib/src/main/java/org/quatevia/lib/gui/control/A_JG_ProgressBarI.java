/*
 * Sets up a progress bar from one required axis argument and rejects Z. It registers no events,
 * and validateEvent rejects every name.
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

public abstract class A_JG_ProgressBarI implements I_JG_Init {

	protected abstract void arg0align(AXIS axis);


	@Override
	public final void init(final CallRuntime cr, final I_Object that, final ArgCallBuffer... args) {
		Lib_Error.ifArgs(args.length, 1, 1, cr, that);
		// The axis arrives as a MagicAxis and is unwrapped to its AXIS constant.
		final MagicAxis arg0 = args[0].init(cr, that, MagicAxis.class);
		final AXIS axis = arg0.get();
		// Z stops setup with an ExecError; any other axis reaches the alignment hook.
		if(axis == AXIS.Z) throw new ExecError(cr, "Invalid axis", "Allowed are only horizontal and vertical, but got: " + axis);
		this.arg0align(axis);
	}

	@Override
	public boolean validateEvent(final String name) {
		return false;
	}

}
