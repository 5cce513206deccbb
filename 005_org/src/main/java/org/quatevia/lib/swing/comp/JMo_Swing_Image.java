/*
 * Wraps a JLabel that shows an image, centered on both axes by default. The optional constructor
 * argument is buffered and resolved in init to a JMo_Image, whose icon the label then shows.
 * setImage replaces the icon later, and setAlign moves it within the label. No events are accepted
 * and callEvent returns null. The label is created in init, so init must precede the other calls.
 */
package org.quatevia.lib.swing.comp;

import de.mn77.base.data.constant.position.Lib_Position;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.constant.position.POSITION_V;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.swing.I_Swing_Object;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.con.MagicPosition;
import org.quatevia.runtime.CallRuntime;

/**
 * Image-Label for objects, wich can show a PICTURE.
 */
public class JMo_Swing_Image extends A_Swing_JComponent implements I_Object, I_Swing_Object {

	private JLabel									label;
	private final org.quatevia.model.ArgCallBuffer	par_image;


	public JMo_Swing_Image() {
		super();
		this.par_image = null;
	}

	public JMo_Swing_Image( final Call image ) {
		super();
		this.par_image = new org.quatevia.model.ArgCallBuffer( 0, image );
	}


	@Override
	public void init( final CallRuntime cr ) {
		this.label = new JLabel();
		this.label.setHorizontalAlignment( SwingConstants.CENTER );
		this.label.setVerticalAlignment( SwingConstants.CENTER );

		if( this.par_image != null ) {
			// Only the image constructor fills par_image; with the no-argument constructor the
			// label starts without an icon.
			final JMo_Image img = this.par_image.init( cr, this, JMo_Image.class );
			this.label.setIcon( img.internalGet().getIcon() );
		}
	}


	public I_Object callMethod4( final CallRuntime cr, final String method ) {
		switch( method ) {
		case "setImage":
			// setImage takes only a JMo_Image, not nil.
			final JMo_Image img = (JMo_Image)cr.args( this, JMo_Image.class )[ 0 ];
			this.label.setIcon( img.internalGet().getIcon() );
			return this;
		case "setAlign":
			this.align( cr );
			return this;
		}
		return null;
	}


	public boolean validateEvent( final CallRuntime cr, final String event ) {
		return false;
	}

	public ObjectCallResult callEvent( final CallRuntime cr, final String event ) {
		return null;
	}


	@Override
	public JLabel getSwing() {
		return this.label;
	}


	// --------------------------------------------------------------------------------


	private void align( final CallRuntime cr ) {
		// Splits the position into horizontal and vertical parts and maps each one to a
		// SwingConstants value. If either part falls outside its three allowed values, an
		// ExecError is raised before either alignment changes. For example, horizontal RIGHT with
		// vertical TOP gives RIGHT and TOP.
		final MagicPosition opos = (MagicPosition)cr.args( this, MagicPosition.class )[ 0 ];
		final POSITION pos = opos.get();

		final POSITION_H posh = Lib_Position.getHorizontal( pos );
		// -1 marks an unmapped part. The SwingConstants values used here are all non-negative,
		// which lets the check below test for < 0.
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

		// Both setters run only after both parts passed their checks.
		this.label.setHorizontalAlignment( sposx );
		this.label.setVerticalAlignment( sposy );
	}

}
