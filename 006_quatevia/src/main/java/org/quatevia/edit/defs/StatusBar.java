/*
 * Borderless status line, 25 pixels high, in a 13-point sans-serif font with top-left alignment.
 * setMessage indents each message by two spaces so the text does not touch the left edge.
 */
package org.quatevia.edit.defs;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class StatusBar extends JLabel {

	private static final long serialVersionUID = -7236082049980028092L;


	public StatusBar() {
		super();
		this.setBorder( null );
		this.setPreferredSize( new Dimension( 200, 25 ) );
		this.setHorizontalAlignment( SwingConstants.LEFT );
		this.setVerticalAlignment( SwingConstants.TOP );

		final Font font = new Font( "SansSerif", Font.PLAIN, 13 );
		this.setFont( font );
	}


	public void setMessage( final String text ) {
		this.setText( "  " + text );
	}

}
