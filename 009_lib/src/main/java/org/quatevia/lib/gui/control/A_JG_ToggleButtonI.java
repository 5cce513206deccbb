/*
 * Initializes a toggle button from two argument slots, where the first is either text or an image
 * and the second is an optional pressed image. The "@select" event is registered last, whatever
 * the arguments were.
 */
package org.quatevia.lib.gui.control;

import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.gui.I_JG_Init;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;

public abstract class A_JG_ToggleButtonI implements I_JG_Init {

	/**
	 * Can image and imagePressed
	 */
	protected abstract void argImageNorm(JMo_Image image);
	protected abstract void argImagePress(JMo_Image image);
	protected abstract void arg0str(Str text);
	protected abstract void atSelect(CallRuntime cr, String key);


	@Override
	public final boolean validateEvent(final String key) {

		switch (key) {
			case "@select":
				return true;
			default:
				return false;
		}
	}

	@Override
	public final void init(final CallRuntime cr, final I_Object that, final ArgCallBuffer... args) {
		// Exactly two slots are required, but either one may be null.
		Lib_Error.ifArgs( args.length, 2, 2, cr, that );

		if( args[0] != null ) {
			final I_Object arg = args[0].initExt( cr, that, Str.class, JMo_Image.class );
			// A Str is re-created from its converted string value before it is handed to arg0str.
			if( arg instanceof Str ) {
				final Str s = new Str( Lib_Convert.getStringValue( cr, arg ) );
				arg0str( s );
			}
			else {
				argImageNorm( (JMo_Image)arg );
				// The second slot is read only when the first slot holds an image and is ignored
				// after text.
				if( args[1] != null ) {
					final JMo_Image arg2 = (JMo_Image)args[1].initExt( cr, that, JMo_Image.class );
					argImagePress( arg2 );
				}
			}
		}
		atSelect( cr, "@select" );
	}
}
