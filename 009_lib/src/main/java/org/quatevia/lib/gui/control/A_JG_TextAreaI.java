/*
 * Initializer for a text area that takes no arguments and accepts only the "@change" and "@exec"
 * events. Both events are handed to the subclass in one atKeys call.
 */
package org.quatevia.lib.gui.control;

import org.quatevia.lib.gui.I_JG_Init;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public abstract class A_JG_TextAreaI implements I_JG_Init {

	protected abstract void atKeys(CallRuntime cr, String change, String exec);


	@Override
	public final boolean validateEvent(final String key) {

		switch (key) {
			case "@change":
			case "@exec":
				return true;
			default:
				return false;
		}
	}

	@Override
	public final void init(final CallRuntime cr, final I_Object that, final ArgCallBuffer... args) {
		// Any argument at all is an error.
		Lib_Error.ifArgs( args.length, 0, 0, cr, that );

		// The two event keys given here are the same ones that validateEvent accepts.
		this.atKeys( cr, "@change", "@exec" );
	}
}
