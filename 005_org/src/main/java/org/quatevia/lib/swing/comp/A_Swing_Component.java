/*
 * Root of the Swing wrappers' method dispatch. callMethod2 handles the color, visibility and focus
 * calls that suit any AWT component returned by getSwing, and passes every other name to
 * callMethod3, the next layer that subclasses supply. Color setters accept a color object or nil.
 */
package org.quatevia.lib.swing.comp;

import java.awt.Color;
import java.awt.Component;

import org.quatevia.lib.graphic.JMo_Color;
import org.quatevia.lib.swing.A_Swing_Object;
import org.quatevia.lib.swing.I_Swing_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Nil;
import org.quatevia.runtime.CallRuntime;

public abstract class A_Swing_Component extends A_Swing_Object implements I_Object, I_Swing_Object {

	/**
	 * Each setter case returns the wrapper itself; hasFocus returns a Bool built from the
	 * component's current focus state.
	 */
	@Override
	public final I_Object callMethod2( final CallRuntime cr, final String method ) {
		switch( method ) {
		case "setBackground":
			this.mBackground( cr );
			return this;
		case "setForeground":
			this.mForeground( cr );
			return this;

			// Standard-Methoden
		case "setVisible":
			final Bool b = (Bool)cr.args( this, Bool.class )[ 0 ];
			this.getSwing().setVisible( b.getValue() );
			return this;
		case "hasFocus":
			return Bool.getObject( this.getSwing().hasFocus() );

		default:
			return this.callMethod3( cr, method );
		}
	}

	public abstract I_Object callMethod3( CallRuntime cr, String method );


	private void mForeground( final CallRuntime cr ) {
		final I_Object ao = cr.argsExt( this, new Class<?>[]{ JMo_Color.class, Nil.class } )[ 0 ];
		// nil becomes null, which makes an AWT component inherit the color from its parent again.
		final Color color = ao == Nil.NIL ? null : ((JMo_Color)ao).getColor();
		this.getSwing().setForeground( color );
	}

	private void mBackground( final CallRuntime cr ) {
		final I_Object ao = cr.argsExt( this, new Class<?>[]{ JMo_Color.class, Nil.class } )[ 0 ];
		final Color color = ao == Nil.NIL ? null : ((JMo_Color)ao).getColor();

		// Only a real color makes the component opaque, so 'nil' keeps the background transparent.
		final Component comp = this.getSwing();
		// Only a JComponent has an opacity switch, so plain AWT components just get the color; a
		// nil color never resets opacity to false.
		if( color != null && comp instanceof javax.swing.JComponent )
			((javax.swing.JComponent)this.getSwing()).setOpaque( true );

		this.getSwing().setBackground( color );
	}

}
