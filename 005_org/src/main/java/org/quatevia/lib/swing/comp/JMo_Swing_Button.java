/*
 * Wraps a JButton for the script runtime. The optional constructor argument is buffered as a call
 * and evaluated only in init, where it becomes either the button text or its icon. init also
 * routes every button action to the @select event, the only name that validateEvent accepts.
 * callMethod4 handles the text and icon calls and returns null for other names. The button field
 * is null until init runs, so init must come first.
 */
package org.quatevia.lib.swing.comp;

import javax.swing.Icon;
import javax.swing.JButton;

import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_AtomicValue;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

@SuppressWarnings( "deprecation" )
public class JMo_Swing_Button extends A_Swing_JComponent {

	private JButton			button;
	private ArgCallBuffer	arg0	= null;


	public JMo_Swing_Button() {}

	public JMo_Swing_Button( final Call arg ) {
		this.arg0 = new ArgCallBuffer( 0, arg );
	}


	@Override
	public void init( final CallRuntime cr ) {
		this.button = new JButton();

		if( this.arg0 != null ) {
			// The argument may be a Str or a JMo_Image, so the else branch is the image case. The
			// buffer is cleared afterwards, so it is evaluated once.
			final I_Object ao = this.arg0.initExt( cr, this, Str.class, JMo_Image.class );
			if( ao instanceof Str ) {
				final String s = Lib_Convert.getStringValue( cr, ao );
				this.button.setText( s );
			}
			else {
				final Icon icon = ((JMo_Image)ao).internalGet().getIcon();
				this.button.setIcon( icon );
			}
			this.arg0 = null;
		}

		// The listener keeps the CallRuntime given to init and passes this wrapper along with each
		// @select event.
		this.button.addActionListener( e -> this.eventRun( cr, "@select", this ) );
	}


	@Override
	public I_Object callMethod4( final CallRuntime cr, final String method ) {
		switch( method ) {

		case "setText":
			// Unlike the constructor, setText accepts any atomic value and turns it into text
			// through Lib_Convert.getStringValue.
			final String s = Lib_Convert.getStringValue( cr, (I_AtomicValue)cr.args( this, I_AtomicValue.class )[ 0 ] );
			this.button.setText( s );
			return this;

		case "setImage":
		case "setIcon":
			final I_Object img = cr.argsExt( this, new Class<?>[]{ JMo_Image.class, Nil.class } )[ 0 ];
			// nil removes the icon; the text stays.
			final Icon icon = img == Nil.NIL ? null : ((JMo_Image)img).internalGet().getIcon();
			this.button.setIcon( icon );
			return this;

		case "getText":
			cr.argsNone();
			final String text = this.button.getText();
			return new Str( text );
		}

		return null;
	}


	@Override
	public boolean validateEvent( final CallRuntime cr, final String event ) {
		switch( event ) {
		case "@select":
			return true;
		}
		return false;
	}


	@Override
	public JButton getSwing() {
		return this.button;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
		case IDENT:
		case NESTED:
			return this.getTypeName();
		default:
			// Before init the button is null, so the text part is empty. A fresh wrapper prints as
			// its toString() followed by ("").
			final String text = this.button == null ? "" : this.button.getText();
			return this.toString() + "(\"" + text + "\")";
		}
	}

}
