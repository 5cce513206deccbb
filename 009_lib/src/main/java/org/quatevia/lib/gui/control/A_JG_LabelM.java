/*
 * Dispatches the label's text and image getters and setters to abstract hooks, in the same way as
 * the button's method class. Setters return the receiver, and unmatched names return null.
 */
package org.quatevia.lib.gui.control;

import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.object.atom.Nil;
import org.quatevia.runtime.CallRuntime;

public abstract class A_JG_LabelM implements I_JG_Methods {

	protected abstract String getText();

	protected abstract void setText(String text);

	protected abstract I_Object getImage();

	protected abstract void setImage(JMo_Image image);


	@Override
	public final I_Object call(final CallRuntime cr, final String method, final I_Object that) {

		switch(method) {

			case "getText" -> { // getText()
				cr.argsNone();
				// The hook's Java string is wrapped as a script Str.
				return new Str(this.getText());
			}
			case "setText" -> { // setText[text]
				final String text = cr.arg(that, Str.class).getValue();
				this.setText(text);
				return that;
			}

			case "getImage" -> { // getImage()
				cr.argsNone();
				// Returned unchanged, so the hook must supply a script object.
				return this.getImage();
			}
			case "setImage" -> { // setImage[image]
				final I_Object image = cr.argExt(that, JMo_Image.class, Nil.class);
				// Nil becomes Java null, which asks the hook to remove the image.
				final JMo_Image imageOrNull = image == Nil.NIL ? null : (JMo_Image)image;
				this.setImage(imageOrNull);
				return that;
			}
			default -> {
				return null;
			}

		}

	}

}
