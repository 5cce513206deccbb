/*
 * Wraps a Swing JLabel as a script object with up to three constructor arguments: content,
 * alignment and wrap. Method calls first go to a shared label method handler, which reads and sets
 * text and icon through callbacks here. Names it does not handle fall back to setAlign and
 * getAlign, which map script positions to and from the label's JLabel alignment constants. init2
 * creates the label and then lets a shared init handler apply the stored arguments through the arg
 * hooks, so the label must exist before any hook runs.
 */
package org.quatevia.lib.swing.control;

import de.mn77.base.data.constant.position.Lib_Position;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.constant.position.POSITION_V;
import de.mn77.lib.graphic.I_ImageX;
import de.mn77.lib.graphic.MImageX;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.quatevia.error.RuntimeError;
import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.gui.control.A_JG_LabelI;
import org.quatevia.lib.gui.control.A_JG_LabelM;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.magic.con.MagicPosition;
import org.quatevia.runtime.CallRuntime;

public class JMo_Swing_Label extends A_Swing_JComponent {

	private JLabel				label;
	/**
	 * Each buffer keeps the argument for its position, or is null when the constructor used did
	 * not take that argument.
	 */
	private final ArgCallBuffer	arg0;
	private final ArgCallBuffer	arg1;
	private final ArgCallBuffer	arg2;


	public JMo_Swing_Label() {
		this.arg0 = null;
		this.arg1 = null;
		this.arg2 = null;
	}

	public JMo_Swing_Label( final Call arg ) {
		this.arg0 = new ArgCallBuffer( 0, arg );
		this.arg1 = null;
		this.arg2 = null;
	}

	public JMo_Swing_Label( final Call arg, final Call align ) {
		this.arg0 = new ArgCallBuffer( 0, arg );
		this.arg1 = new ArgCallBuffer( 1, align );
		this.arg2 = null;
	}

	public JMo_Swing_Label( final Call arg, final Call align, final Call wrap ) {
		this.arg0 = new ArgCallBuffer( 0, arg );
		this.arg1 = new ArgCallBuffer( 1, align );
		this.arg2 = new ArgCallBuffer( 2, wrap );
	}

	@Override
	public I_Object callMethod2( final CallRuntime cr, final String method ) {
		final I_Object result = this.methods.call( cr, method, this );
		// A non-null result means the shared handler took the name, so only unhandled names reach
		// the switch below; the null at the end marks the name as unknown to this label.
		if( result != null )
			return result;
		switch( method ) {
		case "setAlign":
			this.mSetAlign( cr );
			return this;
		case "getAlign":
			cr.argsNone();
			return this.mGetAlign( cr );
		}
		return null;
	}

	private final A_JG_LabelM methods = new A_JG_LabelM() {

		@Override
		protected I_Object getImage() {
			final Icon i = JMo_Swing_Label.this.label.getIcon();
			// The current icon is wrapped in a new image object on each call.
			final I_ImageX img = new MImageX( i );
			return new JMo_Image( img );
		}

		@Override
		protected String getText() {
			return JMo_Swing_Label.this.label.getText();
		}

		@Override
		protected void setImage( final JMo_Image image ) {
			if( image == null )
				JMo_Swing_Label.this.label.setIcon( null );
			else {
				final Icon icon = image.internalGet().getIcon();
				JMo_Swing_Label.this.label.setIcon( icon );
			}
		}

		@Override
		protected void setText( final String text ) {
			JMo_Swing_Label.this.label.setText( text );
		}

	};


	@Override
	public JLabel getSwing() {
		return this.label;
	}

	@Override
	public void init2( final CallRuntime cr ) {
		this.label = new JLabel();
		this.inits.init( cr, this, this.arg0, this.arg1, this.arg2 );
	}

	@Override
	public boolean validateEvent2( final String event ) {
		return this.inits.validateEvent( event );
	}

	private final A_JG_LabelI inits = new A_JG_LabelI() {

		@Override
		protected void arg0str( final JMo_Str s ) {
			JMo_Swing_Label.this.label.setText( s.rawString() );
		}

		@Override
		protected void arg0image( final JMo_Image img ) {
			final I_ImageX imageData = img.internalGet();
			final Icon icon = imageData.getIcon();
			JMo_Swing_Label.this.label.setIcon( icon );
		}

		@Override
		protected void arg1pos( final CallRuntime cr, final POSITION pos ) {
			// The alignment argument sets the component's X alignment, which layouts use: left
			// gives 0, center 0.5 and right 1. Any other position raises an error.
			if( pos == POSITION.LEFT )
				JMo_Swing_Label.this.label.setAlignmentX( 0f );
			else if( pos == POSITION.CENTER )
				JMo_Swing_Label.this.label.setAlignmentX( 0.5f );
			else if( pos == POSITION.RIGHT )
				JMo_Swing_Label.this.label.setAlignmentX( 1f );
			else
				throw new RuntimeError( cr, "Invalid position", "Allowed are left, center right, but got: " + pos );
		}

		// The wrap argument is accepted but has no effect on the JLabel.
		@Override
		protected void arg2wrap( final boolean wrap ) {}

	};


	/**
	 * setAlign( Position.TOP_LEFT )
	 */
	private void mSetAlign( final CallRuntime cr ) {
		final MagicPosition opos = (MagicPosition)cr.args( this, MagicPosition.class )[0];
		final POSITION pos = opos.get();

		// Each half of the position is mapped to its JLabel constant, with -1 marking a value
		// outside the three allowed ones. Horizontal is checked first, and the label changes only
		// after both checks pass, so a bad position leaves it untouched. For example, TOP_LEFT
		// gives LEFT and TOP, so JLabel.LEFT and JLabel.TOP are set.
		final POSITION_H posh = Lib_Position.getHorizontal( pos );
		final int sposx = //
			posh == POSITION.LEFT ? JLabel.LEFT : //
				posh == POSITION.RIGHT ? JLabel.RIGHT : //
					posh == POSITION.CENTER ? JLabel.CENTER : -1;
		if( sposx < 0 )
			throw new RuntimeError( cr, "Invalid position", "Only left, center and right are allowed. Got: " + posh );

		final POSITION_V posv = Lib_Position.getVertical( pos );
		final int sposy = //
			posv == POSITION.TOP ? JLabel.TOP : //
				posv == POSITION.BOTTOM ? JLabel.BOTTOM : //
					posv == POSITION.CENTER ? JLabel.CENTER : -1;
		if( sposy < 0 )
			throw new RuntimeError( cr, "Invalid position", "Only top, center and bottom are allowed. Got: " + posv );

		this.label.setHorizontalAlignment( sposx );
		this.label.setVerticalAlignment( sposy );
	}

	private MagicPosition mGetAlign( final CallRuntime cr ) {
		cr.argsNone();

		final int alignH = this.label.getHorizontalAlignment();
		final int alignV = this.label.getVerticalAlignment();
		// Reverses the mapping from setAlign, except that any constant other than the explicit
		// ones reads as CENTER. A new JLabel's horizontal default is LEADING, so before any
		// setAlign this reports a centered horizontal position.
		final POSITION pos = Lib_Position.combine(
			alignH == JLabel.LEFT ? POSITION_H.LEFT : alignH == JLabel.RIGHT ? POSITION_H.RIGHT : POSITION_H.CENTER,
			alignV == JLabel.TOP ? POSITION_V.TOP : alignV == JLabel.BOTTOM ? POSITION_V.BOTTOM : POSITION_V.CENTER
		);
		return new MagicPosition( pos );
	}

}
