/*
 * Wraps a JLabel that shows text, an icon or both. An optional title argument is buffered by the
 * constructor and resolved as a Str in init, where it becomes the label text. After that,
 * callMethod4 reads and writes the text, sets or clears the icon and changes the alignment,
 * returning null for names it does not know. No events are accepted. The label exists only after
 * init, so init must run before any other call.
 */
package org.quatevia.lib.swing.comp;

import de.mn77.base.data.constant.position.Lib_Position;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.constant.position.POSITION_V;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.swing.I_Swing_Object;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.magic.con.MagicPosition;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

/**
 * Label for objects, wich can show a TEXT or a PICTURE.
 */
public class JMo_Swing_Label extends A_Swing_JComponent implements I_Object, I_Swing_Object {

	private JLabel									label;
	private final org.quatevia.model.ArgCallBuffer	par_titel;


	public JMo_Swing_Label() {
		super();
		this.par_titel = null;
	}

	public JMo_Swing_Label( final Call title ) {
		super();
		this.par_titel = new org.quatevia.model.ArgCallBuffer( 0, title );
	}


	@Override
	public void init( final CallRuntime cr ) {
		this.label = new JLabel();

		// Only the title constructor fills par_titel; with the no-argument constructor the label
		// starts empty.
		if( this.par_titel != null ) {
			final Str o = this.par_titel.init( cr, this, Str.class );
			final String s = Lib_Convert.getStringValue( cr, o );
			this.label.setText( s );
		}
	}


	public I_Object callMethod4( final CallRuntime cr, final String method ) {
		switch( method ) {
		case "setText":
			final Str st = (Str)cr.args( this, Str.class )[ 0 ];
			// setText takes only a Str, and its raw value is used without conversion.
			this.label.setText( st.getValue() );
			return this;
		case "getText":
			cr.argsNone();
			final String text = this.label.getText();
			return new Str( text );

		case "setImage":
		case "setIcon":
			final I_Object ao = cr.argsExt( this, new Class<?>[]{ JMo_Image.class, Nil.class } )[ 0 ];
			// nil removes the current icon by passing null, and any text stays shown.
			final Icon icon = ao == Nil.NIL ? null : ((JMo_Image)ao).internalGet().getIcon();
			this.label.setIcon( icon );
			return this;

		case "setAlign":
			this.align( cr );
			return this;
		}
		return null;
	}


	public JLabel getSwing() {
		return this.label;
	}


	public boolean validateEvent( final CallRuntime cr, final String event ) {
		return false;
	}


	// --------------------------------------------------------------------------------


	private void align( final CallRuntime cr ) {
		// Maps the position's horizontal and vertical parts to SwingConstants values, rejecting
		// any part outside the three allowed per axis with an ExecError. For example, horizontal
		// CENTER_2 with vertical BOTTOM gives CENTER and BOTTOM.
		final MagicPosition opos = (MagicPosition)cr.args( this, MagicPosition.class )[ 0 ];
		final POSITION pos = opos.get();

		final POSITION_H posh = Lib_Position.getHorizontal( pos );
		// -1 stands for an unmapped part. All the SwingConstants values used are non-negative, so
		// the following check can test for < 0.
		final int sposx = posh == POSITION.LEFT
			? SwingConstants.LEFT : posh == POSITION.RIGHT
				? SwingConstants.RIGHT : posh == POSITION.CENTER_2
					? SwingConstants.CENTER
					: -1;
		if( sposx < 0 )
			throw new org.quatevia.error.ExecError( cr, "Invalid position", "Only left, center and right are allowed. Got: " + posh );

		final POSITION_V posv = Lib_Position.getVertical( pos );
		final int sposy = posv == POSITION.TOP
			? SwingConstants.TOP : posv == POSITION.BOTTOM
				? SwingConstants.BOTTOM : posv == POSITION.CENTER_2
					? SwingConstants.CENTER
					: -1;
		if( sposy < 0 )
			throw new org.quatevia.error.ExecError( cr, "Invalid position", "Only top, center and bottom are allowed. Got: " + posv );

		// Both values are set only after both checks pass, so a rejected position leaves the old
		// alignment in place. Alignment moves text and icon together inside the label's bounds.
		this.label.setHorizontalAlignment( sposx );
		this.label.setVerticalAlignment( sposy );
	}

}
