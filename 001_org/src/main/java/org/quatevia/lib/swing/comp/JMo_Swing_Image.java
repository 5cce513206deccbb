/*
 * Shows an image as the icon of a JLabel that starts centered on both axes. The optional
 * constructor argument is buffered in an ArgCallBuffer and resolved as a JMo_Image only during
 * init. setImage later replaces the icon, and setAlign maps a position constant to Swing's
 * horizontal and vertical alignment. Images raise no events.
 */
package org.quatevia.lib.swing.comp;

import de.mn77.base.data.constant.position.Lib_Position;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.constant.position.POSITION_V;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.quatevia.error.ExecError;
import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.swing.I_Swing_Object;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.con.MagicPosition;
import org.quatevia.runtime.CallRuntime;

public class JMo_Swing_Image extends A_Swing_JComponent implements I_Object, I_Swing_Object {

	private JLabel       label;
	/**
	 * Null when created without an argument; init then leaves the label without an icon.
	 */
	private final ArgCallBuffer par_image;


	public JMo_Swing_Image() {
		this.par_image = null;
	}

	public JMo_Swing_Image(final Call image) {
		this.par_image = new ArgCallBuffer(0, image);
	}


	@Override
	public void init(final CallRuntime cr) {
		this.label = new JLabel();
		this.label.setHorizontalAlignment(SwingConstants.CENTER);
		this.label.setVerticalAlignment(SwingConstants.CENTER);

		if(this.par_image != null) {
			final JMo_Image img = (JMo_Image)this.par_image.init(cr, this, JMo_Image.class);
			this.label.setIcon(img.internalGet().getIcon());
		}
	}


	@Override
	public I_Object callMethod4(final CallRuntime cr, final String method) {

		switch(method) {
			case "setAlign":
				this.align(cr);
				return this;
			case "setImage":
				final JMo_Image img = (JMo_Image)cr.args(this, JMo_Image.class)[0];
				this.label.setIcon(img.internalGet().getIcon());
				return this;
		}
		// Names not handled here end the dispatch chain for this class with null.
		return null;
	}


	@Override
	protected boolean validateEvent(final CallRuntime cr, final String event) {
		return false;
	}

	@Override
	public ObjectCallResult callEvent(final CallRuntime cr, final String event) {
		return null;
	}


	@Override
	public JLabel getSwing() {
		return this.label;
	}


	/**
	 * Splits the position into horizontal and vertical parts, and each part must be one of three
	 * values. Both parts are checked before either alignment is applied, so an invalid position
	 * throws ExecError and leaves the label unchanged. For example, LEFT with TOP sets
	 * SwingConstants.LEFT and SwingConstants.TOP.
	 */
	private void align(final CallRuntime cr) {
		final MagicPosition opos = (MagicPosition)cr.args(this, MagicPosition.class)[0];
		final POSITION pos = opos.get();

		final POSITION_H posh = Lib_Position.getHorizontal(pos);
		// -1 marks an unmatched value; the SwingConstants used here are non-negative, so the check
		// below catches only that case.
		final int sposx =
			(posh == POSITION.LEFT)     ? SwingConstants.LEFT :
				(posh == POSITION.RIGHT)    ? SwingConstants.RIGHT :
					(posh == POSITION.CENTER_2) ? SwingConstants.CENTER :
						-1;
		if(sposx < 0) throw new ExecError(cr, "Invalid position", "Only left, center and right are allowed. Got: " + posh);

		final POSITION_V posv = Lib_Position.getVertical(pos);
		// CENTER_2 on this axis maps to SwingConstants.CENTER, the same as for the horizontal
		// part.
		final int sposy =
			(posv == POSITION.TOP)      ? SwingConstants.TOP :
				(posv == POSITION.BOTTOM)   ? SwingConstants.BOTTOM :
					(posv == POSITION.CENTER_2) ? SwingConstants.CENTER :
						-1;
		if(sposy < 0) throw new ExecError(cr, "Invalid position", "Only top, center and bottom are allowed. Got: " + posv);

		this.label.setHorizontalAlignment(sposx);
		this.label.setVerticalAlignment(sposy);
	}

}
