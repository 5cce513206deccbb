/*
 * Initializes a list control from one constructor argument and registers its only event, @select.
 * init requires exactly one argument slot and passes a filled slot to arg0list. It then always
 * calls atSelect, so the event hook is set up even without initial items.
 */
package org.quatevia.lib.gui.control.scroll;

import org.quatevia.lib.gui.I_JG_Init;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public abstract class A_JG_ListI implements I_JG_Init {

	@Override
	public final boolean validateEvent( final String event ) {
		return event.equals( "@select" );
	}


	@Override
	public final void init( final CallRuntime cr, final I_Object that, final ArgCallBuffer... args ) {
		Lib_Error.ifArgs( args.length, 1, 1, cr, that );

		// A null slot means no initial items, and arg0list is skipped.
		if( args[0] != null ) {
			final JMo_List list = args[0].init( cr, that, JMo_List.class );
			this.arg0list( cr, list );
		}

		final String event = "@select";
		this.atSelect( cr, event );
	}

	protected abstract void atSelect( final CallRuntime cr, final String event );

	protected abstract void arg0list( final CallRuntime cr, final JMo_List list );

}
