package org.quatevia.lib.swing.control;

import javax.swing.text.JTextComponent;

import org.quatevia.lib.swing.comp.A_Swing_JComponent;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public abstract class A_Swing_JTextComponent extends A_Swing_JComponent
{

	/**
	 * Every subclass's getSwing must return a JTextComponent, or these casts throw
	 * ClassCastException.
	 */
	@Override
	public final I_Object callMethod4( final CallRuntime cr, final String method )
	{
		// "set"/"setText" and "get"/"getText" are aliases. Any other name is passed on to
		// callMethod5.
		switch( method ) {
		case "set":
		case "setText":
			final Str s = (Str)cr.args( this, Str.class )[0];
			( (JTextComponent)this.getSwing() ).setText( s.getValue() );
			return this;
		case "getText":
		case "get":
			cr.argsNone();
			final String text = ( (JTextComponent)this.getSwing() ).getText();
			return new Str( text );
		case "setEditable":
			final boolean b = Lib_Convert.getBoolValue( cr, cr.args( this, Bool.class )[0] );
			( (JTextComponent)this.getSwing() ).setEditable( b );
			return this;
		default:
			return this.callMethod5( cr, method );
		}

	}

	public abstract I_Object callMethod5( final CallRuntime cr, final String method );

}
