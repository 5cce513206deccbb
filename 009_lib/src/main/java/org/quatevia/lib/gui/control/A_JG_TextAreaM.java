/*
 * Routes text area method names, including the aliases get/getText, set/setText and
 * setWrap/setWrapLines, to subclass text operations. Setters return obj, and an unknown name
 * returns null.
 */
package org.quatevia.lib.gui.control;

import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;

public abstract class A_JG_TextAreaM implements I_JG_Methods {

	protected abstract void append(String s);
	protected abstract String getText();
	protected abstract void setText(String s);
	protected abstract void setWrapLines(boolean wrap);


	@Override
	public final I_Object call(final CallRuntime cr, final String method, final I_Object obj) {

		switch (method) {

			case "append": {
				// append requires a Str argument and passes its raw value to the subclass.
				final String s = cr.arg( obj, Str.class ).getValue();
				this.append( s );
				return obj;
			}

			case "get":
			case "getText":
				cr.argsNone();
				// The subclass text is wrapped in a new Str on each call.
				return new Str( this.getText() );

			case "set":
			case "setText":
				// Only a Str is accepted; other values are not converted.
				this.setText( ((Str)cr.args( obj, Str.class )[0]).getValue() );
				return obj;

			case "setWrap":
			case "setWrapLines": {
				// Requires a Bool; other values are not converted.
				final boolean doWrap = cr.arg( obj, Bool.class ).getValue();
				this.setWrapLines( doWrap );
				return obj;
			}

			default:
				return null;
		}
	}

}
