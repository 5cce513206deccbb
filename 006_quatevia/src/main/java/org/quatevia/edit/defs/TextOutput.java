/*
 * Read-only text area for program output, without line wrapping and with tabs four columns wide.
 */
package org.quatevia.edit.defs;

import java.awt.Insets;

import javax.swing.JTextArea;

public class TextOutput extends JTextArea {

	private static final long serialVersionUID = -6678000105926112037L;


	public TextOutput() {
		super();
		this.setEditable( false );
		this.setLineWrap( false );
		this.setMargin( new Insets( 5, 5, 5, 5 ) );
		// This margin replaces the one set just before it, so the effective margin is 8 pixels
		// left and right and none above or below.
		this.setMargin( new Insets( 0, 8, 0, 8 ) );
		this.setTabSize( 4 );
		this.setOpaque( true );
	}

}
