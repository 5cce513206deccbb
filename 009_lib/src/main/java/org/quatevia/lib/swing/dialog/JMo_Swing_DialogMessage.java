/*
 * Shows a message dialog for scripts. The constructor buffers three argument calls as parent,
 * title and message, and init binds them to JMo_Swing_Main, Str and Str. "show" reads the bound
 * values, converts title and message to strings, and opens an OK dialog over the main window's
 * Swing component. "setType" stores one of the INFO, ERROR or WARNING constants, which show maps
 * to a DIALOG_TYPE. The object accepts no events.
 */
package org.quatevia.lib.swing.dialog;

import de.mn77.lib.swing.DIALOG_TYPE;
import de.mn77.lib.swing.Lib_SwingDialog;

import java.awt.Component;

import org.quatevia.lib.swing.control.scroll.composit.canvas.deco.JMo_Swing_Main;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_EventObject;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.JMo_Enum;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Swing_DialogMessage extends A_EventObject {

	/**
	 * These strings serve both as the constant names scripts look up and as the enum names iShow
	 * compares against.
	 */
	private static final String enumInfo    = "INFO";
	private static final String enumError   = "ERROR";
	private static final String enumWarning = "WARNING";


	private final ArgCallBuffer argParent;
	private final ArgCallBuffer argTitle;
	private final ArgCallBuffer argMsg;
	private JMo_Enum            type = null;


	public JMo_Swing_DialogMessage(final Call parent, final Call title, final Call msg) {
		// The first constructor argument of each buffer is the argument position, 0 to 2 in
		// declaration order.
		this.argParent = new ArgCallBuffer(0, parent);
		this.argTitle = new ArgCallBuffer(1, title);
		this.argMsg = new ArgCallBuffer(2, msg);
	}


	/**
	 * Each lookup builds a new JMo_Enum carrying this type's name; an unknown name yields null.
	 */
	public A_Immutable getConstant(final CallRuntime cr, final String name) {return switch(name) {
		case JMo_Swing_DialogMessage.enumError -> new JMo_Enum(this.getTypeName(), JMo_Swing_DialogMessage.enumError);
		case JMo_Swing_DialogMessage.enumInfo -> new JMo_Enum(this.getTypeName(), JMo_Swing_DialogMessage.enumInfo);
		case JMo_Swing_DialogMessage.enumWarning -> new JMo_Enum(this.getTypeName(), JMo_Swing_DialogMessage.enumWarning);
		default -> null;
	};}

	public void init(final CallRuntime cr) {
		this.argParent.init(cr, this, JMo_Swing_Main.class);
		this.argTitle.init(cr, this, Str.class);
		this.argMsg.init(cr, this, Str.class);
	}

	/**
	 * With only a default branch, every event name is rejected.
	 */
	public boolean validateEvent(final CallRuntime cr, final String event) {return switch(event) {
		default -> false;
	};}


	protected ObjectCallResult callMethod(final CallRuntime cr, final String method) {return A_Object.stdResult(switch(method) {
		case "setType" -> {
			// A later setType overwrites an earlier one, and only the value present when show runs
			// is used.
			this.type = cr.argEnum(this);
			yield this;
		}
		case "show" -> {
			this.iShow(cr);
			yield this;
		}
		default -> null;
	});}

	protected ObjectCallResult callEvent(final CallRuntime cr, final String event) {return null;}


	private void iShow(final CallRuntime cr) {
		cr.argsNone();
		final String title = Lib_Convert.getStringValue(cr, this.argTitle.get());
		final String msg = Lib_Convert.getStringValue(cr, this.argMsg.get());
		// The parent was bound as JMo_Swing_Main in init, and getSwing gives its JFrame as the
		// dialog owner.
		final Component parent = ((JMo_Swing_Main)this.argParent.get()).getSwing();

		// WARNING and ERROR map to their dialog types; INFO, or no setType call at all, stays
		// INFO.
		DIALOG_TYPE type = DIALOG_TYPE.INFO;
		if(this.type != null)
			if(this.type.getName().equals(JMo_Swing_DialogMessage.enumWarning))
				type = DIALOG_TYPE.WARNING;
			else if(this.type.getName().equals(JMo_Swing_DialogMessage.enumError))
				type = DIALOG_TYPE.ERROR;

		Lib_SwingDialog.okay(parent, type, title, msg);
	}

}
