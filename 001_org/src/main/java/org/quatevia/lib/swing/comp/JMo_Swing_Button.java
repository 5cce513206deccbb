/*
 * Provides a script push button backed by a JButton that init creates, so getSwing returns null
 * until init has run. An optional title call is evaluated once in init and then dropped. Each
 * click fires "@select", the only event validateEvent accepts.
 */
package org.quatevia.lib.swing.comp;

import javax.swing.JButton;

import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_AtomicValue;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Swing_Button extends A_Swing_JComponent {

	private Call      titel;
	private JButton button;


	public JMo_Swing_Button() {
		this(null);
	}

	public JMo_Swing_Button(final Call titel) {
		this.titel = titel;
	}


	@Override
	public void init(final CallRuntime cr) {
		this.button = new JButton();
		if(this.titel != null) {
			final String s = Lib_Convert.getStringValue(cr, cr.execInit(this.titel, this));
			this.button.setText(s);

			// Clearing the call means a repeated init would not evaluate the title again.
			this.titel = null;
		}

		this.button.addActionListener(e -> this.eventRun(cr, "@select", this));
	}


	@Override
	public I_Object callMethod4(final CallRuntime cr, final String method) {

		switch(method) {
			case "setText":
				// Any atomic value is accepted and converted to its string form, so a number can
				// be given as button text.
				final I_AtomicValue o = (I_AtomicValue)cr.args(this, I_AtomicValue.class)[0];
				this.button.setText(Lib_Convert.getStringValue(cr, o));
				return this;
			case "getText":
				final String text = this.button.getText();
				return new Str(text);
		}
		return null;
	}


	@Override
	protected boolean validateEvent(final CallRuntime cr, final String event) {
		return event.equals("@select");
	}


	@Override
	public JButton getSwing() {
		return this.button;
	}


	@Override
	public String toStringDescribe(final CallRuntime cr) {
		// Guards against being described before init has created the button.
		final String text = this.button == null ? "" : this.button.getText();
		return this.toString() + "(\"" + text + "\")";
	}

}
