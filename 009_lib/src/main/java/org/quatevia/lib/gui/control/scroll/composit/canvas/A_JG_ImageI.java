package org.quatevia.lib.gui.control.scroll.composit.canvas;

import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.gui.I_JG_Init;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public abstract class A_JG_ImageI implements I_JG_Init {

	protected abstract void arg0image(JMo_Image image);


	@Override
	public final void init(final CallRuntime cr, final I_Object that, final ArgCallBuffer... args) {
		// One slot, which may be null: then the image stays empty.
		Lib_Error.ifArgs(args.length, 1, 1, cr, that);

		if(args[0] != null)
			this.arg0image(args[0].init(cr, that, JMo_Image.class));
	}

	@Override
	public final boolean validateEvent(final String name) {
		return false; // Images have no events
	}

}
