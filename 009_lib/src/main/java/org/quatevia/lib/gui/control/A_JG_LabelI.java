/*
 * Sets up a label from three optional argument slots: content (text or image), position, and wrap
 * flag. Each non-null slot is converted and passed to its own hook in slot order. Labels accept no
 * events.
 */
package org.quatevia.lib.gui.control;

import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.error.Err;

import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.gui.I_JG_Init;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.object.magic.con.MagicPosition;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public abstract class A_JG_LabelI implements I_JG_Init {

	protected abstract void arg0str(Str text);

	protected abstract void arg0image(JMo_Image image);

	protected abstract void arg1pos(CallRuntime cr, POSITION value);

	protected abstract void arg2wrap(boolean value);


	@Override
	public final void init(final CallRuntime cr, final I_Object that, final ArgCallBuffer... args) {
		// Exactly three slots must exist, and each slot may be null to leave that setting
		// untouched.
		Lib_Error.ifArgs(args.length, 3, 3, cr, that);

		if(args[0] != null) {
			final I_Object obj = args[0].initExt(cr, that, Str.class, JMo_Image.class);
			Err.ifNull(obj);
			// Str goes to the text hook; the only other type initExt accepts is JMo_Image.
			if(obj instanceof Str oStr) this.arg0str(oStr);
			else this.arg0image((JMo_Image)obj);
		}

		if(args[1] != null) {
			// The MagicPosition wrapper is unwrapped to its POSITION constant before reaching the
			// hook.
			final MagicPosition arg = args[1].init(cr, that, MagicPosition.class);
			final POSITION value = arg.get();
			this.arg1pos(cr, value);
		}

		if(args[2] != null) {
			// Only a Bool is accepted, and its Java value becomes the wrap flag.
			final boolean arg = args[2].init(cr, that, Bool.class).getValue();
			this.arg2wrap(arg);
		}
	}

	@Override
	public final boolean validateEvent(final String name) {
		// Every name is rejected, whatever it is.
		return false; // Labels have no events
	}

}
