/*
 * Shows text through a JLabel that init creates. The optional title argument is resolved through
 * an ArgCallBuffer as a Str and converted to text. callMethod4 handles setText, getText and
 * setAlign, and alignment maps position constants to Swing values. Labels accept no events.
 */
package org.quatevia.lib.swing.comp;

import de.mn77.base.data.constant.position.Lib_Position;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.constant.position.POSITION_V;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.quatevia.error.ExecError;
import org.quatevia.lib.swing.I_Swing_Object;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.object.magic.con.MagicPosition;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Swing_Label extends A_Swing_JComponent implements I_Object, I_Swing_Object {

	private JLabel       label;
	/**
	 * Null when no title is given, so the label starts without text.
	 */
	private final ArgCallBuffer par_titel;


	public JMo_Swing_Label() {
		this.par_titel = null;
	}

	public JMo_Swing_Label(final Call title) {
		this.par_titel = new ArgCallBuffer(0, title);
	}


	@Override
	public void init(final CallRuntime cr) {
		this.label = new JLabel();

		if(this.par_titel != null) {
			final I_Object o = this.par_titel.init(cr, this, Str.class);
			final String s = Lib_Convert.getStringValue(cr, o);
			this.label.setText(s);
		}
	}


	@Override
	public I_Object callMethod4(final CallRuntime cr, final String method) {

		switch(method) {
			case "setAlign":
				this.align(cr);
				return this;
			case "setText":
				// Only a Str is accepted here, whereas the title in init goes through Lib_Convert.
				final Str s = (Str)cr.args(this, Str.class)[0];
				this.label.setText(s.getValue());
				return this;
			case "getText":
				// cr.args() with no types makes getText reject any arguments.
				cr.args();
				final String text = this.label.getText();
				return new Str(text);
		}
		return null;
	}


	@Override
	public JLabel getSwing() {
		return this.label;
	}


	@Override
	protected boolean validateEvent(final CallRuntime cr, final String event) {
		return false;
	}


	/**
	 * Validates both position parts before setting either, so a failing call leaves the current
	 * alignment intact. For example, RIGHT with CENTER_2 sets SwingConstants.RIGHT and
	 * SwingConstants.CENTER, while a horizontal CENTER_2 with BOTTOM sets CENTER and BOTTOM.
	 */
	private void align(final CallRuntime cr) {
		final MagicPosition opos = (MagicPosition)cr.args(this, MagicPosition.class)[0];
		final POSITION pos = opos.get();

		final POSITION_H posh = Lib_Position.getHorizontal(pos);
		// -1 marks a horizontal part other than LEFT, RIGHT or CENTER_2; valid SwingConstants here
		// are non-negative.
		final int sposx =
			(posh == POSITION.LEFT)     ? SwingConstants.LEFT :
				(posh == POSITION.RIGHT)    ? SwingConstants.RIGHT :
					(posh == POSITION.CENTER_2) ? SwingConstants.CENTER :
						-1;
		if(sposx < 0) throw new ExecError(cr, "Invalid position", "Only left, center and right are allowed. Got: " + posh);

		final POSITION_V posv = Lib_Position.getVertical(pos);
		// Same scheme for the vertical part, accepting only TOP, BOTTOM or CENTER_2.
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
