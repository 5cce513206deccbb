/*
 * Initializes a table from one optional JMo_Table argument and registers its only event, @select.
 * init requires exactly one argument slot, passes a filled slot to arg0table, and always calls
 * atSelect afterwards.
 */
package org.quatevia.lib.gui.control.scroll.composit;

import org.quatevia.lib.gui.I_JG_Init;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.object.struct.JMo_Table;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public abstract class A_JG_TableI implements I_JG_Init {

	@Override
	public final boolean validateEvent( final String event ) {
		// Calling equals on the literal makes a null event name return false instead of throwing.
		return "@select".equals( event );
	}


	@Override
	public final void init( final CallRuntime cr, final I_Object that, final ArgCallBuffer... args ) {
		Lib_Error.ifArgs( args.length, 1, 1, cr, that );

		if( args[0] != null ) {
			final JMo_Table table = args[0].init( cr, that, JMo_Table.class );
			this.arg0table( cr, table );
		}

		final String event = "@select";
		this.atSelect( cr, event );
	}

	protected abstract void atSelect( final CallRuntime cr, final String event );
	protected abstract void arg0table( final CallRuntime cr, final JMo_Table table );

}
