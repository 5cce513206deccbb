/*
 * Initializes a text field from one optional string argument and wires its two events.
 * validateEvent accepts only @change and @exec. init requires exactly one argument slot, hands a
 * filled slot to arg0str, and then calls atChange before atExec.
 */
package org.quatevia.lib.gui.control.scroll;

import org.quatevia.lib.gui.I_JG_Init;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public abstract class A_JG_TextFieldI implements I_JG_Init {

	@Override
	public final boolean validateEvent( final String event ) {
		switch( event ) {
			case "@change":
			case "@exec":
				return true;
			default:
				return false;
		}
	}


	@Override
	public final void init( final CallRuntime cr, final I_Object that, final ArgCallBuffer... args ) {
		Lib_Error.ifArgs( args.length, 1, 1, cr, that );

		if( args[0] != null ) {
			final Str oStr = args[0].init( cr, that, Str.class );
			this.arg0str( oStr );
		}

		// These event names are the same two that validateEvent accepts.
		String event = "@change";
		this.atChange( cr, event );
		event = "@exec";
		this.atExec( cr, event );
	}


	protected abstract void arg0str( Str oStr );
	protected abstract void atChange( CallRuntime cr, String event );
	protected abstract void atExec( CallRuntime cr, String event );

}
