/*
 * Initializes a spinner from one or two constructor arguments and registers its only event,
 * @change. Bounds reach argsMinMax only when both a minimum and a maximum are given, and atChange
 * is called afterwards in every case.
 */
package org.quatevia.lib.gui.control.scroll.composit;

import org.quatevia.lib.gui.I_JG_Init;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Int;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public abstract class A_JG_SpinnerI implements I_JG_Init {

	@Override
	public final boolean validateEvent( final String event ) {
		return event.equals( "@change" );
	}


	@Override
	public final void init( final CallRuntime cr, final I_Object that, final ArgCallBuffer... args ) {
		Lib_Error.ifArgs( args.length, 1, 2, cr, that );

		// For example, (1, 10) passes min 1 and max 10. A single argument, or an empty slot in
		// either position, is accepted by ifArgs but skips argsMinMax.
		if( args.length == 2 && args[0] != null && args[1] != null ) {
			final Int oMin = args[0].init( cr, that, Int.class );
			final Int oMax = args[1].init( cr, that, Int.class );
			this.argsMinMax( oMin.getIntValue( cr ), oMax.getIntValue( cr ) );
		}

		final String event = "@change";
		this.atChange( cr, event );
	}


	protected abstract void argsMinMax( int min, int max );
	protected abstract void atChange( CallRuntime cr, String event );
}
