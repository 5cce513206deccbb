/*
 * Second dispatch layer, for wrappers whose getSwing result is a javax.swing.JComponent.
 * callMethod3 handles font, enabled state, tool tip, opacity and preferred size, and hands any
 * other name to callMethod4. Every setter reads its arguments with cr.args, converts them through
 * Lib_Convert and casts getSwing to JComponent. Subclasses must therefore return a JComponent from
 * getSwing. Each handled case returns the wrapper itself.
 */
package org.quatevia.lib.swing.comp;

import java.awt.Dimension;
import java.awt.Font;

import org.quatevia.lib.swing.tools.JMo_Swing_Font;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public abstract class A_Swing_JComponent extends A_Swing_Component {

	public final I_Object callMethod3( final CallRuntime cr, final String method ) {
		switch( method ) {
			// JMo-Specifie-Methoden
		case "setFont":
			this.mSetFont( cr );
			return this;
		case "setEnabled":
			this.mSetEnabled( cr );
			return this;
		// Both names lead to the same setter, so setTip is an alias for setToolTip.
		case "setToolTip":
		case "setTip":
			this.mSetToolTip( cr );
			return this;
		case "setVisible":
			this.mSetVisible( cr );
			return this;
		// setTransparent reuses mSetOpaque with the flip flag set, so setTransparent(true) ends as
		// setOpaque(false).
		case "setTransparent":
			this.mSetOpaque( cr, true );
			return this;
		case "setOpaque":
			this.mSetOpaque( cr, false );
			return this;
		case "setSize":
			this.mSetSize( cr );
			return this;

			// Standard-Methoden
		default:
			return this.callMethod4( cr, method );
		}
	}

	/**
	 * Next layer, reached for every name that callMethod3 does not handle.
	 */
	public abstract I_Object callMethod4( CallRuntime cr, String method );


	/*
	 * SET
	 */

	private void mSetFont( final CallRuntime cr ) {
		final I_Object o = cr.args( this, JMo_Swing_Font.class )[ 0 ];
		// The argument goes through Lib_Convert.getValue before the cast, and getFont is read from
		// that result, not from the raw argument.
		final Font font = ((JMo_Swing_Font)Lib_Convert.getValue( cr, o )).getFont();
		((javax.swing.JComponent)this.getSwing()).setFont( font );
	}

	@SuppressWarnings( "deprecation" )
	private void mSetEnabled( final CallRuntime cr ) {
		final I_Object[] ao = cr.args( this, Bool.class );
		final boolean enabled = Lib_Convert.getBoolValue( cr, ao[ 0 ] );
		((javax.swing.JComponent)this.getSwing()).setEnabled( enabled );
	}

	private void mSetToolTip( final CallRuntime cr ) {
		final I_Object o = cr.args( this, Str.class )[ 0 ];
		final String tip = Lib_Convert.getStringValue( cr, o );
		((javax.swing.JComponent)this.getSwing()).setToolTipText( tip );
	}

	/**
	 * With flip true the Bool argument is inverted: an argument of false gives setOpaque(true),
	 * and true gives setOpaque(false).
	 */
	private void mSetOpaque( final CallRuntime cr, final boolean flip ) {
		final I_Object[] ao = cr.args( this, Bool.class );
		boolean opaque = Lib_Convert.getBoolValue( cr, ao[ 0 ] );
		if( flip )
			opaque = !opaque;
		((javax.swing.JComponent)this.getSwing()).setOpaque( opaque );
	}

	@SuppressWarnings( "deprecation" )
	private void mSetVisible( final CallRuntime cr ) {
		final I_Object o = cr.args( this, Bool.class )[ 0 ];
		final boolean visible = Lib_Convert.getBoolValue( cr, o );
		((javax.swing.JComponent)this.getSwing()).setVisible( visible );
	}

	/**
	 * This sets the preferred size, not the actual bounds, so the result depends on the parent's
	 * layout manager. For example, setSize(200, 30) asks for 200 pixels wide and 30 high.
	 */
	private void mSetSize( final CallRuntime cr ) {
		final I_Object[] ao = cr.args( this, Int.class, Int.class );
		final int x = Lib_Convert.getIntValue( cr, ao[ 0 ] );
		final int y = Lib_Convert.getIntValue( cr, ao[ 1 ] );
		((javax.swing.JComponent)this.getSwing()).setPreferredSize( new Dimension( x, y ) );
	}

}
