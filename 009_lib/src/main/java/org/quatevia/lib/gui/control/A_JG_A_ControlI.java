package org.quatevia.lib.gui.control;

import org.quatevia.lib.gui.I_JG_Init;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

/**
 * Common events of all controls.
 */
public abstract class A_JG_A_ControlI implements I_JG_Init {

	/**
	 * A mouse click has been performed.
	 */
	protected abstract void atMouseClick(CallRuntime cr, String name);


	/**
	 * A mouse button has been released.
	 */
	protected abstract void atMouseUp(CallRuntime cr, String name);


	/**
	 * Mouse click twice in a time frame.
	 */
	protected abstract void atMouseDoubleClick(CallRuntime cr, String name);


	/**
	 * An key has been pressed.
	 */
	protected abstract void atKey(CallRuntime cr, String name);


	/**
	 * An key has been released.
	 */
	protected abstract void atKeyUp(CallRuntime cr, String name);


	/**
	 * Mouse has been moved.
	 */
	protected abstract void atMove(CallRuntime cr, String name);


	/**
	 * The control has been resized.
	 */
	protected abstract void atResize(CallRuntime cr, String name);


	@Override
	public final void init(final CallRuntime cr, final I_Object that, final ArgCallBuffer... args) {
		// The shared control events take no constructor arguments, so exactly zero are required.
		Lib_Error.ifArgs(args.length, 0, 0, cr, that);
		// These names must match the validateEvent switch below. Adding an event means changing
		// both places.
		atMouseClick(cr, "@mouseClick");
		atMouseUp(cr, "@mouseUp");
		atMouseDoubleClick(cr, "@mouseDoubleClick");
		atKey(cr, "@key");
		atKeyUp(cr, "@keyUp");
		atMove(cr, "@move");
		atResize(cr, "@resize");
	}

	@Override
	public final boolean validateEvent(final String name) {
		// Accepts exactly the names registered in init. Any other name, including the button's
		// @select, is rejected here.
		return switch(name) {
			case "@mouseClick", "@mouseUp", "@mouseDoubleClick", "@key", "@keyUp", "@move", "@resize" -> true;
			default -> false;
		};
	}

}
