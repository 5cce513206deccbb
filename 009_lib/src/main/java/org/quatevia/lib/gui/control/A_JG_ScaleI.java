/*
 * Sets up a scale from one required axis argument, rejecting Z, then registers its change event.
 * Only "@change" passes validation.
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

public abstract class A_JG_ScaleI implements I_JG_Init {

	protected abstract void arg0align(AXIS axis);

	protected abstract void atChange(CallRuntime cr, String name);


	@Override
	public final void init(final CallRuntime cr, final I_Object that, final ArgCallBuffer... args) {
		Lib_Error.ifArgs(args.length, 1, 1, cr, that);
		// The axis arrives as a MagicAxis and is unwrapped to its AXIS constant.
		final MagicAxis arg0 = args[0].init(cr, that, MagicAxis.class);
		final AXIS axis = arg0.get();
		// Z stops setup with an ExecError before the alignment hook or event registration runs.
		if(axis == AXIS.Z) throw new ExecError(cr, "Invalid axis", "Allowed are only horizontal and vertical, but got: " + axis);
		this.arg0align(axis);
		// Runs only after a valid axis has been applied, so a failed setup registers no change
		// event.
		this.atChange(cr, "@change");
	}

	@Override
	public final boolean validateEvent(final String name) {
		return name.equals("@change");
	}

}
