/*
 * Third dispatch layer, for wrappers around a javax.swing.text.JTextComponent. callMethod4 reads
 * and writes the text and the editable flag, and passes every other name on to callMethod5. set
 * and get are aliases for setText and getText.
 */
package org.quatevia.lib.swing.comp;

import javax.swing.text.JTextComponent;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

/**
 * Text-Component for objectes, wich write TEXT.
 */
public abstract class A_Swing_JTextComponent extends A_Swing_JComponent {

	public final I_Object callMethod4( final CallRuntime cr, final String method ) {
		switch( method ) {
		case "set":
		case "setText":
			final Str ost = (Str)cr.args( this, Str.class )[ 0 ];
			((JTextComponent)this.getSwing()).setText( ost.getValue() );
			return this;
		case "get":
		case "getText":
			// get takes no arguments. The current text comes back as a new Str each call.
			cr.argsNone();
			final String text = ((JTextComponent)this.getSwing()).getText();
			return new Str( text );

		case "setEditable":
			final I_Object[] ao = cr.args( this, Bool.class );
			final boolean editable = Lib_Convert.getBoolValue( cr, ao[ 0 ] );
			((JTextComponent)this.getSwing()).setEditable( editable );
			return this;
		}

		// Reached only when no case above returned.
		return this.callMethod5( cr, method );
	}

	public abstract I_Object callMethod5( CallRuntime cr, String method );

}
