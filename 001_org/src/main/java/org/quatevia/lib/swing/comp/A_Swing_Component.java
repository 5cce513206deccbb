/*
 * Forms the base dispatch layer for Swing-backed objects, working on whatever getSwing returns.
 * callMethod2 handles background, foreground, visibility and focus queries and passes every other
 * name to the subclass's callMethod3. Because callMethod2 is final, subclasses can add methods
 * only through callMethod3.
 */
package org.quatevia.lib.swing.comp;

import org.quatevia.lib.graphic.JMo_Color;
import org.quatevia.lib.swing.A_Swing_Object;
import org.quatevia.lib.swing.I_Swing_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.runtime.CallRuntime;

public abstract class A_Swing_Component extends A_Swing_Object implements I_Object, I_Swing_Object {


	public abstract I_Object callMethod3(CallRuntime cr, String method);


	@Override
	public final I_Object callMethod2(final CallRuntime cr, final String method) {

		switch(method) {
			case "setBackground":
				this.iBackground(cr);
				return this;
			case "setForeground":
				this.iForeground(cr);
				return this;
			case "setVisible":
				// cr.args checks that the single argument is a Bool before the cast; setVisible is
				// applied on the calling thread.
				final Bool b = (Bool)cr.args(this, Bool.class)[0];
				this.getSwing().setVisible(b.getValue());
				return this;
			case "hasFocus":
				return Bool.getObject(this.getSwing().hasFocus());
		}
		return this.callMethod3(cr, method);
	}


	private void iForeground(final CallRuntime cr) {
		final JMo_Color rgb = (JMo_Color)cr.args(this, JMo_Color.class)[0];
		this.getSwing().setForeground(rgb.getColor());
	}

	private void iBackground(final CallRuntime cr) {
		final JMo_Color rgb = (JMo_Color)cr.args(this, JMo_Color.class)[0];
		this.getSwing().setBackground(rgb.getColor());
	}

}
