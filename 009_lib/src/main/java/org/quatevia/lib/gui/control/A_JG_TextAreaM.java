package org.quatevia.lib.gui.control;

import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.runtime.CallRuntime;

public abstract class A_JG_TextAreaM implements I_JG_Methods {

	protected abstract void append(String s);
	protected abstract String getText();
	protected abstract void setText(String s);
	protected abstract void setWrapLines(boolean wrap);


	@Override
	public final I_Object call(final CallRuntime cr, final String method, final I_Object obj) {

		// Several methods have two names that behave the same.
		switch (method) {

			case "append": {
				final String s = ((JMo_Str)cr.arg( obj, JMo_Str.class )).rawString();
				this.append( s );
				return obj;
			}

			case "get":
			case "getText":
				cr.argsNone();
				return new JMo_Str( this.getText() );

			case "set":
			case "setText":
				// Only a JMo_Str is accepted; other values are not converted.
				this.setText( ((JMo_Str)cr.args( obj, JMo_Str.class )[0]).rawString() );
				return obj;

			case "setWrap":
			case "setWrapLines": {
				// Requires a JMo_Bool; other values are not converted.
				final boolean doWrap = ((JMo_Bool)cr.arg( obj, JMo_Bool.class )).rawBoolean();
				this.setWrapLines( doWrap );
				return obj;
			}

			default:
				// null marks the method as not handled here.
				return null;
		}
	}

}
