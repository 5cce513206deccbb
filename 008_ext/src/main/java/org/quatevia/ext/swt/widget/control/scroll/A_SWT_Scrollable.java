/*
 * Base for scrollable SWT controls that adds scroll-bar methods and seals the level-3 hooks. Init
 * and widget setup are forwarded unchanged to level-4 hooks. Method calls are first offered to the
 * scroll-bar handler and fall through to jmoMethod4 only when it returns null.
 */
package org.quatevia.ext.swt.widget.control.scroll;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Scrollable;
import org.quatevia.ext.swt.widget.control.A_SWT_Control;
import org.quatevia.lib.gui.control.scroll.A_JG_A_ScrollableM;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public abstract class A_SWT_Scrollable<TA extends Scrollable> extends A_SWT_Control<TA> {

	private final A_JG_A_ScrollableM methods = new A_JG_A_ScrollableM() {
		@Override protected void scrollBarH() { A_SWT_Scrollable.this.pendingStyle( SWT.H_SCROLL ); }
		@Override protected void scrollBarV() { A_SWT_Scrollable.this.pendingStyle( SWT.V_SCROLL ); }
	};


	// Init and method calls are passed on to a further level for subclasses

	@Override
	protected final void jmoInit3( final CallRuntime cr ) {
		this.jmoInit4( cr );
	}

	protected abstract void jmoInit4( CallRuntime cr );


	@Override
	protected I_Object jmoMethod3( final CallRuntime cr, final String method ) {
		final I_Object result = this.methods.call( cr, method, this );
		// A null result means the scroll-bar handler did not take the name, so names it answers
		// never reach jmoMethod4.
		return result != null ? result : this.jmoMethod4( cr, method );
	}

	protected abstract I_Object jmoMethod4( CallRuntime cr, String method );


	@Override
	protected final void swtInit3( final CallRuntime cr ) {
		this.swtInit4( cr );
	}

	protected abstract void swtInit4( CallRuntime cr );

}
