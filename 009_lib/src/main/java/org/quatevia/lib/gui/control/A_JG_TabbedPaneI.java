/*
 * Initializer for a tabbed pane that takes no constructor arguments and declares no events, since
 * validateEvent rejects every key.
 */
package org.quatevia.lib.gui.control;

import org.quatevia.lib.gui.I_JG_Init;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public abstract class A_JG_TabbedPaneI implements I_JG_Init {

	@Override
	public final boolean validateEvent(final String key) {
		return false;
	}

	@Override
	public final void init(final CallRuntime cr, final I_Object that, final ArgCallBuffer... args) {
		// A null args array skips the check, and otherwise any argument raises an error.
		if( args != null )
			Lib_Error.ifArgs( args.length, 0, 0, cr, that );
	}
}
