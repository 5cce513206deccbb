/*
 * Handles the text methods that Swing text components share: setting or reading the text, and
 * setting the editable flag, on the component returned by getSwing. Every other method name goes
 * to the subclass through callMethod3.
 */
package org.quatevia.lib.swing.control;

import javax.swing.text.JTextComponent;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public abstract class A_Swing_JTextComponent extends A_Swing_JComponent
{

	@Override
	public final I_Object callMethod2( final CallRuntime cr, final String method )
	{
		switch( method ) {
		case "set":
		case "setText":
			// Each branch casts getSwing, so every subclass must return a JTextComponent there.
			final JMo_Str s = (JMo_Str)cr.args( this, JMo_Str.class )[0];
			( (JTextComponent)this.getSwing() ).setText( s.rawString() );
			return this;
		case "getText":
		case "get":
			cr.argsNone();
			final String text = ( (JTextComponent)this.getSwing() ).getText();
			return new JMo_Str( text );
		case "setEditable":
			final boolean b = Lib_Convert.toBoolean( cr, cr.args( this, JMo_Bool.class )[0] );
			( (JTextComponent)this.getSwing() ).setEditable( b );
			return this;
		default:
			return this.callMethod3( cr, method );
		}

	}

	public abstract I_Object callMethod3( final CallRuntime cr, final String method );

}
