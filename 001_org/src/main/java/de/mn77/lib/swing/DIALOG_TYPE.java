package de.mn77.lib.swing;

import javax.swing.JOptionPane;

/**
 * Message types of JOptionPane; 'type' chooses the dialog's icon.
 */
public enum DIALOG_TYPE {

	ERROR( JOptionPane.ERROR_MESSAGE ),
	INFO( JOptionPane.INFORMATION_MESSAGE ),
	QUESTION( JOptionPane.QUESTION_MESSAGE ),
	WARNING( JOptionPane.WARNING_MESSAGE );


	public final int type;


	DIALOG_TYPE( final int type ) {
		this.type = type;
	}

}
