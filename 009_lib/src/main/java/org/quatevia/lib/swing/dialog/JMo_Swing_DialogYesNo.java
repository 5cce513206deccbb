/*
 * Shows a yes/no dialog for scripts and returns the answer. Like the message dialog, it buffers
 * parent, title and message calls, and init binds them to JMo_Swing_Main, Str and Str. "setType"
 * stores one of the INFO, ERROR, WARNING or QUESTION constants. "show" maps that constant to a
 * DIALOG_TYPE and opens the dialog over the main window's Swing component. The callback's answer
 * is passed through a SyncBox and returned to the script as a Bool. The object accepts no events.
 */
package org.quatevia.lib.swing.dialog;

import de.mn77.base.data.container.SyncBox;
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
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.JMo_Enum;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Swing_DialogYesNo extends A_EventObject {

	/**
	 * These strings serve both as the constant names scripts look up and as the enum names mShow
	 * compares against.
	 */
	private static final String ENUM_INFO     = "INFO";
	private static final String ENUM_ERROR    = "ERROR";
	private static final String ENUM_WARNING  = "WARNING";
	private static final String ENUM_QUESTION = "QUESTION";


	private final ArgCallBuffer argParent;
	private final ArgCallBuffer argTitle;
	private final ArgCallBuffer argMsg;
	private JMo_Enum            type = null;


	public JMo_Swing_DialogYesNo(final Call parent, final Call title, final Call msg) {
		// The first constructor argument of each buffer is the argument position, 0 to 2.
		this.argParent = new ArgCallBuffer(0, parent);
		this.argTitle = new ArgCallBuffer(1, title);
		this.argMsg = new ArgCallBuffer(2, msg);
	}


	/**
	 * Each lookup builds a new JMo_Enum carrying this type's name; names other than the four
	 * constants yield null.
	 */
	public A_Immutable getConstant(final CallRuntime cr, final String name) {return switch(name) {
		case JMo_Swing_DialogYesNo.ENUM_ERROR -> new JMo_Enum(this.getTypeName(), JMo_Swing_DialogYesNo.ENUM_ERROR);
		case JMo_Swing_DialogYesNo.ENUM_INFO -> new JMo_Enum(this.getTypeName(), JMo_Swing_DialogYesNo.ENUM_INFO);
		case JMo_Swing_DialogYesNo.ENUM_QUESTION -> new JMo_Enum(this.getTypeName(), JMo_Swing_DialogYesNo.ENUM_QUESTION);
		case JMo_Swing_DialogYesNo.ENUM_WARNING -> new JMo_Enum(this.getTypeName(), JMo_Swing_DialogYesNo.ENUM_WARNING);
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
			this.type = cr.argEnum(this);
			yield this;
		}
		// Unlike setType, show returns the Bool answer rather than this, so a script can branch on
		// the user's choice.
		case "show" -> this.mShow(cr);
		default -> null;
	});}

	protected ObjectCallResult callEvent(final CallRuntime cr, final String event) {return null;}


	private Bool mShow(final CallRuntime cr) {
		cr.argsNone();
		final String title = Lib_Convert.getStringValue(cr, this.argTitle.get());
		final String msg = Lib_Convert.getStringValue(cr, this.argMsg.get());
		final Component parent = ((JMo_Swing_Main)this.argParent.get()).getSwing();

		// QUESTION, WARNING and ERROR map to their dialog types; INFO, or no setType call, stays
		// INFO.
		DIALOG_TYPE type = DIALOG_TYPE.INFO;
		if(this.type != null)
			if(this.type.getName().equals(JMo_Swing_DialogYesNo.ENUM_WARNING))
				type = DIALOG_TYPE.WARNING;
			else if(this.type.getName().equals(JMo_Swing_DialogYesNo.ENUM_ERROR))
				type = DIALOG_TYPE.ERROR;
			else if(this.type.getName().equals(JMo_Swing_DialogYesNo.ENUM_QUESTION))
				type = DIALOG_TYPE.QUESTION;

		// The callback stores the chosen boolean in the box, and result.get() reads it back to
		// build the Bool.
		final SyncBox<Boolean> result = new SyncBox<>();
		Lib_SwingDialog.yesOrNo(parent, type, title, msg, b -> result.set(b));
		return Bool.getObject(result.get());
	}

}
