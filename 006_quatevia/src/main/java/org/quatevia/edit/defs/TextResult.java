/*
 * Read-only single-line field with an etched border. It sits under the output area in the editor
 * panel, and showMessage puts one space in front of each message.
 */
package org.quatevia.edit.defs;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;

// Ein Bereich für Statusmeldungen, analog des StatusBal im Browser.
public class TextResult extends JTextField {

	private static final long serialVersionUID = -7236082049980028092L;


	public TextResult() {
		super();
		this.setEditable( false );
		final Border border = BorderUIResource.getEtchedBorderUIResource();
		this.setBorder( border );
	}


	public void showMessage( final String message ) {
		this.setText( " " + message );
	}

}
