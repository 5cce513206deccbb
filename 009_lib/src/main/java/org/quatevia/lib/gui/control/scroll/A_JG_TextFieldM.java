/*
 * Translates the text field's script calls into abstract hooks, converting each script argument to
 * a Java value first. A Bool becomes a boolean for setEditable, a magic position becomes a
 * horizontal alignment for setAlign, and a Str becomes a String for setText and back again for
 * getText. Setters return the receiver and unknown method names give null.
 */
package org.quatevia.lib.gui.control.scroll;

import de.mn77.base.data.constant.position.Lib_Position;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;

import org.quatevia.error.ExecError;
import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.object.magic.con.MagicPosition;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public abstract class A_JG_TextFieldM implements I_JG_Methods {

	@Override
	public final I_Object call( final CallRuntime cr, final String method, final I_Object obj ) {

		switch( method ) {

			case "setEditable": {
				final Bool bObj = cr.arg( obj, Bool.class );
				final boolean b = Lib_Convert.getBoolValue( cr, bObj );
				this.setEditable( b );
				return obj;
			}

			case "setAlign": {
				final MagicPosition mPos = cr.arg( obj, MagicPosition.class );
				final POSITION pos = mPos.get();
				// A null result means the position has no horizontal part, for example a pure top
				// or bottom. It is reported as an ExecError instead of being passed on to
				// setAlign.
				final POSITION_H posH = Lib_Position.getHorizontal( pos );
				if( posH == null )
					throw new ExecError( cr, "Invalid position", "Only left, center or right are allowed" );
				this.setAlign( posH );
				return obj;
			}

			case "getText": {
				cr.argsNone();
				// The hook's String is wrapped in a new Str on every call.
				return new Str( this.getText() );
			}

			case "setText": {
				final Str sObj = cr.arg( obj, Str.class );
				final String text = Lib_Convert.getStringValue( cr, sObj );
				this.setText( text );
				return obj;
			}

		}
		return null;
	}


	protected abstract String getText();
	protected abstract void setText( String str );
	protected abstract void setAlign( POSITION_H align );
	protected abstract void setEditable( boolean editable );

}
