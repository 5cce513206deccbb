package org.quatevia.lib.gui.control.scroll.composit.canvas;

import de.mn77.base.data.constant.position.POSITION;

import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.con.MagicPosition;
import org.quatevia.runtime.CallRuntime;

public abstract class A_JG_ImageM implements I_JG_Methods {

	public abstract JMo_Image getImage();

	public abstract void setImage(JMo_Image image);

	public abstract POSITION getAlign();

	public abstract void setAlign(POSITION position);


	@Override
	public final I_Object call(final CallRuntime cr, final String method, final I_Object that) {

		switch(method) {

			case "getImage" -> { // getImage()
				cr.argsNone();
				return this.getImage();
			}
			case "setImage" -> { // setImage(image)
				this.setImage(cr.arg(that, JMo_Image.class));
				return that;
			}

			case "getAlign" -> { // getAlign()
				cr.argsNone();
				return new MagicPosition(this.getAlign());
			}
			case "setAlign" -> { // setAlign(position)
				this.setAlign(cr.arg(that, MagicPosition.class).get());
				return that;
			}
			default -> {
				return null;
			}

		}

	}

}
