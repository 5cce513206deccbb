/*
 * Initializes a combo box from one optional Bool read-only flag and registers its only event,
 * @change. init requires exactly one argument slot, then always calls arg0readOnly before
 * atChange.
 */
package org.quatevia.lib.gui.control.scroll.composit;

import org.quatevia.lib.gui.I_JG_Init;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public abstract class A_JG_ComboBoxI implements I_JG_Init {

	@Override
	public final boolean validateEvent( final String event ) {
		return event.equals( "@change" );
	}


	@Override
	public final void init( final CallRuntime cr, final I_Object that, final ArgCallBuffer... args ) {
		Lib_Error.ifArgs( args.length, 1, 1, cr, that );

		// An empty slot counts as not read-only: null gives false, so arg0readOnly always receives
		// a value.
		final boolean isReadOnly = args[0] == null ? false : args[0].init( cr, that, Bool.class ).getValue();
		this.arg0readOnly( isReadOnly );

		final String event = "@change";
		this.atChange( cr, event );
	}

	protected abstract void arg0readOnly( boolean readOnly );
	protected abstract void atChange( CallRuntime cr, String event );

}
