/*
 * Wraps a Swing frame as a script window whose calls are dispatched by name in callMethod3. It
 * handles close, show and hide itself and passes any other name to Lib_Java.mExec together with
 * the frame and its class. Visibility changes are posted to the Swing event thread with
 * invokeLater rather than applied directly. The window accepts no events.
 */
package org.quatevia.lib.swing;

import javax.swing.SwingUtilities;

import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Java;

public class JMo_Swing_Window extends A_Swing_Frame {

	public JMo_Swing_Window() {
		super(null);
	}

	public JMo_Swing_Window(final Call title) {
		super(null, title);
	}

	public JMo_Swing_Window(final Call dx, final Call dy) {
		super(null, dx, dy);
	}

	public JMo_Swing_Window(final Call dx, final Call dy, final Call title) {
		super(null, dx, dy, title);
	}


	@Override
	protected I_Object callMethod3(final CallRuntime cr, final String method) {

		switch(method) {
			case "close":
				cr.argsNone();
				this.closeFrame(cr, true);
				return Nil.NIL;
			case "show":
				cr.argsNone();
				this.mShow(cr);
				return this;
			case "hide":
				cr.argsNone();
				SwingUtilities.invokeLater(() -> this.frame.setVisible(false));
				return this;
			default:
				// Unknown methods are forwarded to the Java frame object
				final ObjectCallResult res = Lib_Java.mExec(cr, this.frame, this.frame.getClass(), method, this);
				// A Nil result from the Java call is replaced by this window so calls stay
				// chainable; a null result falls through to the final return null.
				if(res != null && res.obj == Nil.NIL) return this;
				if(res != null) return res.obj;
				break;
		}
		return null;
	}

	private void mShow(final CallRuntime cr) {
		cr.argsNone();
		// The frame is centered only while isRunning() reports false; setRunState is called before
		// the frame is made visible on the event thread.
		if(!this.isRunning()) this.frame.setLocationRelativeTo(null);
		this.setRunState(cr, false);
		SwingUtilities.invokeLater(() -> this.frame.setVisible(true));
	}


	@Override
	protected ObjectCallResult callEvent(final CallRuntime cr, final String event) {
		return null;
	}

	@Override
	public boolean validateEvent(final CallRuntime cr, final String event) {
		return false;
	}

}
