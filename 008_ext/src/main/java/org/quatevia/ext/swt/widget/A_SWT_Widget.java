/*
 * Fixes the widget hook chain: init calls pass straight to jmoInit2 and swtInit2. dispose and
 * isDisposed are answered here, and every other method name goes to jmoMethod2.
 */
package org.quatevia.ext.swt.widget;

import org.eclipse.swt.widgets.Widget;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.immute.Nil;
import org.quatevia.runtime.CallRuntime;

public abstract class A_SWT_Widget<TA extends Widget> extends A_SWT_Component<TA> {

	@Override
	protected final void jmoInit1(final CallRuntime cr) {
		this.jmoInit2(cr);
	}

	abstract protected void jmoInit2(CallRuntime cr);

	@Override
	protected final I_Object jmoMethod1(final CallRuntime cr, final String method) {
		// Both cases take no arguments and need the widget created, since swt() throws otherwise.
		switch(method) {
			case "dispose":
				cr.argsNone();
				this.swt().dispose();
				return Nil.NIL;

			case "isDisposed":
				cr.argsNone();
				return JMo_Bool.getObject(this.swt().isDisposed());
		}

		return this.jmoMethod2(cr, method);
	}

	abstract protected I_Object jmoMethod2(CallRuntime cr, String method);


	@Override
	protected final void swtInit1(final CallRuntime cr) {
		this.swtInit2(cr);
	}

	abstract protected void swtInit2(CallRuntime cr);
}
