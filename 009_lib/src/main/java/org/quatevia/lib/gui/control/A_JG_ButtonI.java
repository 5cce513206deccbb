/*
 * Sets up a button from one optional argument, a text or an image, then registers its single
 * event. Only "@select" passes validation.
 */
package org.quatevia.lib.gui.control;

import de.mn77.base.error.Err;

import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.gui.I_JG_Init;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public abstract class A_JG_ButtonI implements I_JG_Init {

	protected abstract void arg0str(Str text);

	protected abstract void arg0image(JMo_Image image);

	protected abstract void atSelect(CallRuntime cr, String name);


	@Override
	public final void init(final CallRuntime cr, final I_Object that, final ArgCallBuffer... args) {
		// Exactly one argument slot must exist, but the slot itself may be null.
		Lib_Error.ifArgs(args.length, 1, 1, cr, that);

		// A null slot skips the content setup, so no initial text or image is applied.
		if(args[0] != null) {
			final I_Object obj = args[0].initExt(cr, that, Str.class, JMo_Image.class);
			Err.ifNull(obj);
			// Str goes to the text hook; the only other type initExt accepts here is JMo_Image.
			if(obj instanceof Str oStr) this.arg0str(oStr);
			else this.arg0image((JMo_Image)obj);
		}

		// Runs whether or not content was given, so the select event is always registered.
		this.atSelect(cr, "@select");
	}

	@Override
	public final boolean validateEvent(final String name) {
		return name.equals("@select");
	}

}
