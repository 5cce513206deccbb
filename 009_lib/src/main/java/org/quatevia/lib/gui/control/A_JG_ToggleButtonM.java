/*
 * Dispatches toggle button method names for the image, selection state, text and font to abstract
 * subclass accessors. setImage and setIcon are aliases. Setters return obj, getters wrap results
 * as Bool or Str, and an unrecognised name returns null.
 */
package org.quatevia.lib.gui.control;

import org.quatevia.lib.font.JMo_Font;
import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.object.atom.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public abstract class A_JG_ToggleButtonM implements I_JG_Methods {

	/**
	 * Can image, icon
	 */
	protected abstract void setImage(JMo_Image arg);
	protected abstract void removeImage();
	protected abstract void setSelected(boolean b);
	protected abstract void setText(String rawString);
	protected abstract void setFont(JMo_Font font);
	protected abstract boolean isSelected();
	protected abstract String getText();


	@Override
	public final I_Object call(final CallRuntime cr, final String method, final I_Object obj) {

		switch (method) {

			case "setImage":
			case "setIcon": {
				final I_Object img = cr.argExt( obj, JMo_Image.class, Nil.class );
				// Nil clears the image through removeImage, and any other value must be a
				// JMo_Image.
				if( img == Nil.NIL )
					removeImage();
				else
					setImage( ((JMo_Image)img) );
				return obj;
			}

			case "isSelected":
				cr.argsNone();
				// The boolean is turned into a script Bool through Bool.getObject rather than a
				// constructor.
				return Bool.getObject( isSelected() );

			case "setSelected": {
				// Only a Bool is accepted here.
				final I_Object atom = cr.args( obj, Bool.class )[0];
				final boolean selected = Lib_Convert.getBoolValue( cr, atom );
				setSelected( selected );
				return obj;
			}

			case "getText":
				cr.argsNone();
				return new Str( getText() );

			case "setText": {
				// Any atomic value is accepted and converted to a string, unlike setSelected,
				// which requires a Bool.
				final I_Atomic atom = (I_Atomic)cr.args( obj, I_Atomic.class )[0];
				final String text = Lib_Convert.getStringValue( cr, atom );
				setText( text );
				return obj;
			}

			case "setFont": {
				// setFont requires a JMo_Font and passes it on unchanged.
				final JMo_Font font = cr.arg( obj, JMo_Font.class );
				setFont( font );
				return obj;
			}

			default:
				return null;
		}
	}
}
