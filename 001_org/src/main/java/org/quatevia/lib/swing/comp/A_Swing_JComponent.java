/*
 * Adds a second dispatch layer for components: callMethod3 handles font, enabled, opaque,
 * transparent and tooltip, and hands unmatched names to callMethod4. Each setter reads exactly one
 * typed argument through cr.args and converts it with Lib_Convert. It then casts getSwing() to
 * JComponent, so getSwing must return a JComponent for these methods.
 */
package org.quatevia.lib.swing.comp;

import java.awt.Font;

import javax.swing.JComponent;

import org.quatevia.lib.swing.tools.JMo_Swing_Font;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public abstract class A_Swing_JComponent extends A_Swing_Component {


	public abstract I_Object callMethod4(CallRuntime cr, String method);


	@Override
	public final I_Object callMethod3(final CallRuntime cr, final String method) {

		switch(method) {
			case "setFont":
				this.setFont(cr);
				return this;
			case "setEnabled":
				this.setEnabled(cr);
				return this;
			case "setOpaque":
				this.setOpaque(cr, false);
				return this;
			case "setTransparent":
				this.setOpaque(cr, true);
				return this;
			// "setTip" and "setToolTip" are aliases for the same handler.
			case "setTip":
			case "setToolTip":
				this.tip(cr);
				return this;
		}
		return this.callMethod4(cr, method);
	}


	private void setFont(final CallRuntime cr) {
		final I_Object arg = cr.args(this, JMo_Swing_Font.class)[0];
		final Font font = ((JMo_Swing_Font)Lib_Convert.getValue(cr, arg)).getFont();
		((JComponent)this.getSwing()).setFont(font);
	}

	private void setEnabled(final CallRuntime cr) {
		final I_Object[] args = cr.args(this, Bool.class);
		final boolean b = Lib_Convert.getBoolValue(cr, args[0]);
		((JComponent)this.getSwing()).setEnabled(b);
	}

	private void tip(final CallRuntime cr) {
		final I_Object o = cr.args(this, Str.class)[0];
		final String s = Lib_Convert.getStringValue(cr, o);
		((JComponent)this.getSwing()).setToolTipText(s);
	}

	/**
	 * invert is true for setTransparent, so setTransparent(true) makes the component non-opaque
	 * and setTransparent(false) makes it opaque.
	 */
	private void setOpaque(final CallRuntime cr, final boolean invert) {
		final I_Object[] args = cr.args(this, Bool.class);
		boolean b = Lib_Convert.getBoolValue(cr, args[0]);
		if(invert) b = !b;
		((JComponent)this.getSwing()).setOpaque(b);
	}

}
