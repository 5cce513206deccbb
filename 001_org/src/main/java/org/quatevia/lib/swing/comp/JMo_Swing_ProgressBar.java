/*
 * Shows a progress bar through a JProgressBar that init creates. Its setters for value, minimum
 * and maximum each take one integer argument, and setMin and setMax are aliases. It raises no
 * events.
 */
package org.quatevia.lib.swing.comp;

import java.awt.Component;

import javax.swing.JProgressBar;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Swing_ProgressBar extends A_Swing_JComponent {

	private JProgressBar bar;


	@Override
	public void init(final CallRuntime cr) {
		this.bar = new JProgressBar();
	}


	@Override
	public I_Object callMethod4(final CallRuntime cr, final String method) {
		switch(method) {
			// The bar's range model keeps minimum <= value <= maximum; for example, setMaximum(50)
			// while the value is 80 lowers the value to 50.
			case "setValue":
				final int value = Lib_Convert.getIntValue(cr, cr.args(this, A_IntNumber.class)[0]);
				this.bar.setValue(value);
				return this;
			case "setMinimum":
			case "setMin":
				final int min = Lib_Convert.getIntValue(cr, cr.args(this, A_IntNumber.class)[0]);
				this.bar.setMinimum(min);
				return this;
			case "setMaximum":
			case "setMax":
				final int max = Lib_Convert.getIntValue(cr, cr.args(this, A_IntNumber.class)[0]);
				this.bar.setMaximum(max);
				return this;
		}
		return null;
	}


	@Override
	public Component getSwing() {
		return this.bar;
	}

	@Override
	protected boolean validateEvent(final CallRuntime cr, final String event) {
		return false;
	}

}
