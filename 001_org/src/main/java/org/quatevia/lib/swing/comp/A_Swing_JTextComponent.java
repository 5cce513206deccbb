/*
 * Adds a third dispatch layer for text components: callMethod4 reads and writes the text and the
 * editable flag and passes other names to callMethod5. getSwing() must return a JTextComponent.
 */
package org.quatevia.lib.swing.comp;

import javax.swing.text.JTextComponent;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public abstract class A_Swing_JTextComponent extends A_Swing_JComponent {


	public abstract I_Object callMethod5(CallRuntime cr, String method);


	@Override
	public final I_Object callMethod4(final CallRuntime cr, final String method) {
		switch(method) {
			// "set"/"setText" and "get"/"getText" are aliases; cr.args() with no types makes get
			// reject any arguments.
			case "set", "setText":
				final Str s = (Str)cr.args(this, Str.class)[0];
				((JTextComponent)this.getSwing()).setText(s.getValue());
				return this;
			case "getText", "get":
				cr.args();
				final String text = ((JTextComponent)this.getSwing()).getText();
				return new Str(text);
			case "setEditable":
				final boolean b = Lib_Convert.getBoolValue(cr, cr.args(this, Bool.class)[0]);
				((JTextComponent)this.getSwing()).setEditable(b);
				return this;
		}
		return this.callMethod5(cr, method);
	}

}
