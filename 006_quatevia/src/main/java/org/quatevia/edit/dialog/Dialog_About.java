/*
 * Shows a modal About dialog with the logo, the name, and the editor and core version numbers,
 * offering License and Close buttons. Choosing License opens the license dialog on the same parent
 * component. main shows the dialog on a temporary frame and disposes that frame once the dialog
 * has closed.
 */
package org.quatevia.edit.dialog;

import de.mn77.base.error.Err;
import de.mn77.base.sys.file.Lib_Jar;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.quatevia.JayMo;
import org.quatevia.edit.Main_JayMo_Edit;

public class Dialog_About {

	public static void main( final String[] args ) {
		final JFrame frame = new JFrame();
		Dialog_About.show( frame );
		frame.dispose();
	}


	public static void show( final Component parent ) {
		Err.ifNull( parent );

		final ImageIcon img = Lib_Jar.getImageIcon( "/jar/logo/jaymo-r_180x162.png" );
		String text = "";
		// Both versions are formatted with the same toFormat pattern, so the two lines look alike.
		text += "JayMo - Edit: " + Main_JayMo_Edit.VERSION.toFormat( "%1.%2.%3%D" ) + '\n';
		text += "JayMo: " + JayMo.VERSION.toFormat( "%1.%2.%3%D" ) + '\n';
		text += "\n";
		text += "Copyright © 2017-2022\nJane Doe (Sampletown)";


		final JTextPane jtext = new JTextPane();
		final StyledDocument doc = jtext.getStyledDocument();
		jtext.setDocument( doc );
		jtext.setAutoscrolls( false );
		jtext.setEditable( false );
		jtext.setMargin( new Insets( 10, 10, 10, 10 ) );

		final SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setAlignment( attrs, StyleConstants.ALIGN_CENTER );
		doc.setParagraphAttributes( 0, doc.getLength() - 1, attrs, false );
		jtext.setText( text );
		jtext.setOpaque( false );


		final JLabel name = new JLabel( "JayMo - Edit", SwingConstants.CENTER );
		name.setPreferredSize( new Dimension( 250, 30 ) );

		final JComponent[] message = new JComponent[] { new JLabel( img, SwingConstants.CENTER ), name, jtext };
		final Object[] options = new Object[] { "License", "Close" };

		// The options are passed explicitly, so getValue returns one of these two strings after a
		// button press. Close is the initial selection.
		final JOptionPane pane = new JOptionPane( message, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[1] );
		final JDialog dialog = pane.createDialog( parent, "About JayMo - Edit" );
		dialog.setMinimumSize( new Dimension( 250, 350 ) );

		dialog.setVisible( true );
		// The dialog is modal, so this runs only after it closes. Closing the window instead of
		// pressing a button leaves a value that does not equal "License", so only that button
		// leads on to the license dialog.
		final Object selectedValue = pane.getValue();

		if( selectedValue != null && selectedValue.equals( options[0] ) )
			Dialog_License.show( parent );
	}

}
