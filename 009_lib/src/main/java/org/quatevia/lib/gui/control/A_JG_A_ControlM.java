/*
 * Dispatches the script-level calls shared by every control by method name. Each case checks its
 * arguments through the CallRuntime and passes the converted values to abstract hooks that a
 * concrete control implements. Setters return the receiver `that`, getters wrap the hook's result
 * in a script object, and any unmatched name returns null. A colour is given either as one colour
 * object, as Nil to clear it, or as three Int components. It is read back as an int array whose
 * first three entries become an RGB colour.
 */
package org.quatevia.lib.gui.control;

import org.quatevia.error.CodeError;
import org.quatevia.lib.font.JMo_Font;
import org.quatevia.lib.graphic.JMo_Color;
import org.quatevia.lib.graphic.JMo_ColorRGB;
import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.object.atom.Nil;
import org.quatevia.runtime.CallRuntime;

public abstract class A_JG_A_ControlM implements I_JG_Methods {

	protected abstract void setBackgroundNone(CallRuntime cr);

	protected abstract void setBackgroundColor(CallRuntime cr, JMo_Color colorModel);

	protected abstract void setBackgroundRGB(CallRuntime cr, int[] rgb);

	/**
	 * Must return at least three entries, which getBackground reads in order as red, green and
	 * blue.
	 */
	protected abstract int[] getBackground();

	protected abstract void setForegroundNone(CallRuntime cr);

	protected abstract void setForegroundColor(CallRuntime cr, JMo_Color colorModel);

	protected abstract void setForegroundRGB(CallRuntime cr, int[] rgb);

	protected abstract int[] getForeground();

	protected abstract void setEnabled(boolean enabled);

	protected abstract boolean isEnabled();

	protected abstract void setVisible(boolean visible);

	protected abstract boolean isVisible();

	/** Focus */
	protected abstract void focus();

	protected abstract boolean hasFocus();

	/** Is Mouse over this element? */
	protected abstract boolean isMouseOver();

	protected abstract void setFont(CallRuntime cr, JMo_Font font);

	/** add a border, which helps to see the boundaries of an element (e.g. panel) */
	protected abstract void border();

	protected abstract void setToolTip(CallRuntime cr, String text);

	@Override
	public final I_Object call(final CallRuntime cr, final String method, final I_Object that) {

		switch(method) {

			case "setBackground" -> {
				// The argument count alone picks the form. A count of 1 means a colour object or
				// Nil, and 3 means separate red, green and blue Ints; for example
				// setBackground(255, 0, 0) takes the 3 branch.
				final int argCount = cr.argCount();

				switch(argCount) {
					case 1 -> { // setBackground(color|NIL)
						final I_Object arg = cr.argExt(that, JMo_Color.class, Nil.class);
						// Nil is a single shared object, so identity comparison detects it.
						// Anything else has already passed the type check as a JMo_Color, so the
						// cast holds.
						if(arg == Nil.NIL) this.setBackgroundNone(cr);
						else this.setBackgroundColor(cr, (JMo_Color)arg);
					}
					case 3 -> { // setBackground(R,G,B)
						final I_Object[] args = cr.args(that, Int.class, Int.class, Int.class);
						// Components are kept in argument order as red, green, blue, each
						// converted with getIntValue.
						final int[] rgb = new int[]{ ((Int)args[0]).getIntValue(cr), ((Int)args[1]).getIntValue(cr), ((Int)args[2]).getIntValue(cr) };
						this.setBackgroundRGB(cr, rgb);
					}
					// Counts of 0, 2, or 4 and more end here with a CodeError that names the
					// method.
					default -> throw new CodeError(cr, "Invalid amount of arguments", "Need 1 or 3, but got " + cr.argCount() + " for: " + method);
				}
				// Both valid branches fall through to here and return the receiver.
				return that;
			}

			case "getBackground" -> { // getBackground()
				// Any argument makes this call fail before the colour is read.
				cr.argsNone();
				final int[] bgRGB = this.getBackground();
				return new JMo_ColorRGB(bgRGB[0], bgRGB[1], bgRGB[2]);
			}

			case "setForeground" -> {
				final int argCount = cr.argCount();

				switch(argCount) {
					case 1 -> { // setForeground(color|NIL)
						// Performs the same check as setBackground, written as one argument slot
						// with two allowed types; index 0 is that slot's value.
						final I_Object arg = cr.argsExt(that, new Class[][]{{JMo_Color.class, Nil.class}})[0];
						if(arg == Nil.NIL) this.setForegroundNone(cr);
						else this.setForegroundColor(cr, (JMo_Color)arg);
					}
					case 3 -> { // setForeground(R,G,B)
						final I_Object[] args = cr.args(that, Int.class, Int.class, Int.class);
						final int[] rgb = new int[]{ ((Int)args[0]).getIntValue(cr), ((Int)args[1]).getIntValue(cr), ((Int)args[2]).getIntValue(cr) };
						this.setForegroundRGB(cr, rgb);
					}
					default -> throw new CodeError(cr, "Invalid amount of arguments", "Need 1 or 3, but got " + cr.argCount() + " for: " + method);
				}
				return that;
			}

			case "getForeground" -> { // getForeground()
				cr.argsNone();
				final int[] fgRGB = this.getForeground();
				// Only the first three entries of the hook's array are used.
				return new JMo_ColorRGB(fgRGB[0], fgRGB[1], fgRGB[2]);
			}

			case "setEnabled" -> { // setEnabled(bool)
				// A Bool argument is required, and its Java boolean is passed on to the hook.
				final boolean enable = cr.arg(that, Bool.class).getValue();
				this.setEnabled(enable);
				return that;
			}

			case "isEnabled" -> { // isEnabled() // TODO Method still needed? How should it behave? Maybe enabled never will matter and is or should be blocked by too.
				cr.argsNone();
				return Bool.getObject(this.isEnabled());
			}

			case "setVisible" -> { // setVisible(bool)
				final boolean visible = cr.arg(that, Bool.class).getValue();
				this.setVisible(visible);
				return that;
			}

			case "isVisible" -> { // isVisible()
				cr.argsNone();
				return Bool.getObject(this.isVisible());
			}

			case "focus" -> { // focus()
				cr.argsNone();
				this.focus();
				return that;
			}

			case "hasFocus" -> { // hasFocus()
				cr.argsNone();
				return Bool.getObject(this.hasFocus());
			}

			case "isMouseOver" -> { // isMouseOver()
				cr.argsNone();
				return Bool.getObject(this.isMouseOver());
			}

			case "setFont" -> { // setFont(font)
				final JMo_Font font = cr.arg(that, JMo_Font.class);
				this.setFont(cr, font);
				return that;
			}

			case "border" -> { // border()
				// For debugging and design, mostly useful for Panels
				cr.argsNone();
				this.border();
				return that;
			}

			// Both names reach the same hook with the Str argument's plain text.
			case "setToolTip", "setTip" -> { // Show a small note, if the mouse points on this element for a few seconds
				final String text = cr.arg(that, Str.class).getValue();
				this.setToolTip(cr, text);
				return that;
			}

			// Null signals that the name is not one of the methods handled here.
			default -> {
				return null;
			}

		}

	}

}
