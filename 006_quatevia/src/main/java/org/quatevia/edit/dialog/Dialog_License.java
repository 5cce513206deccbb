/*
 * Builds one long text from a fixed header, a list of component licenses and four license files
 * read from the jar, with a rule line between sections. The text is shown read-only in a
 * scrollable pane inside a plain single-button dialog. show is reached from the About dialog or
 * from main, which supplies a temporary frame. Any exception while reading the files goes to
 * Err.exit before any dialog is shown.
 */
package org.quatevia.edit.dialog;

import de.mn77.base.data.Lib_GoldenRatio;
import de.mn77.base.data.util.Lib_String;
import de.mn77.base.error.Err;
import de.mn77.base.stream.Lib_Stream;
import de.mn77.base.sys.file.Lib_Jar;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class Dialog_License {

	public static void main( final String[] args ) {
		final JFrame frame = new JFrame();
		Dialog_License.show( frame );
		frame.dispose();
	}


	public static void show( final Component parent ) {
		Err.ifNull( parent );
		final StringBuilder sb = new StringBuilder();
		sb.append( "JayMo - Edit\n" );
		sb.append( "--------------------------------------\n" );
		sb.append( "Copyright © 2017-2022 Jane Doe (Sampletown)\n" );
		sb.append( "\n" );
		sb.append( "This program comes with ABSOLUTELY NO WARRANTY!\n" );
		sb.append( "This is free software, and you are welcome to redistribute it under certain conditions!\n" );
		sb.append( "\n" );
		sb.append( "Although this programm is free software the author asks for support (e.g. via Patreon)\nfor the countless hours of hard work.\n" );
		sb.append( "Thank you very much.\n" );
		sb.append( "\n" );
		sb.append( "For contact and additional informations please visit: https://www.project.example\n" );
		Dialog_License.addLine( sb );


		sb.append( "Components in this compilation:\n" );
		sb.append( "\n" );
		sb.append( "  • JayMo - Edit:   GPL v3\n" );
		sb.append( "  • JayMo-Lib:   LGPL v3\n" );
		sb.append( "  • JayMo-Core:   LGPL v3\n" );
		sb.append( "  • MN77-Libs:   LGPL v3\n" );
		sb.append( "  • Font \"DejaVu Sans Mono\":   Proprietary\n" );
		sb.append( "  • Font \"C64 Pro Mono STYLE\":   Proprietary\n" );
		sb.append( "  • Tango Icons:   Public Domain\n" );
		Dialog_License.addLine( sb );

		try {
			// The files are read in a fixed order: GPL, LGPL, icon notice, then font notice. If
			// one stream cannot be opened or read, the files after it are not read and the
			// exception goes to Err.exit.
			InputStream is = Lib_Jar.getStream( "/jar/license/COPYING.GPL" );
			sb.append( Lib_Stream.readUTF8( is ) );
			Dialog_License.addLine( sb );
			is = Lib_Jar.getStream( "/jar/license/COPYING.LGPL" );
			sb.append( Lib_Stream.readUTF8( is ) );
			Dialog_License.addLine( sb );
			is = Lib_Jar.getStream( "/jar/icon/COPYING.TXT" );
			sb.append( Lib_Stream.readUTF8( is ) );
			Dialog_License.addLine( sb );
			is = Lib_Jar.getStream( "/jar/font/dejavu/COPYING.TXT" );
			sb.append( Lib_Stream.readUTF8( is ) );
		}
		catch( final Exception e ) {
			Err.exit( e );
		}


		final JTextPane jtext = new JTextPane();

		jtext.setEditable( false );
		jtext.setMargin( new Insets( 5, 5, 5, 5 ) );
		jtext.setText( sb.toString() );
		// After setText the caret sits at the end of the text, so it is moved back to the start;
		// otherwise the scroll pane could open at the bottom of the long text.
		jtext.setCaretPosition( 0 );
		jtext.setOpaque( true );

		final int dialogWidth = 700;
		// The width is fixed at 700 pixels and the height is computed from it by
		// Lib_GoldenRatio.longSideAsInt, which gives the pane a golden-ratio shape.
		jtext.setPreferredSize( new Dimension( dialogWidth, Lib_GoldenRatio.longSideAsInt( dialogWidth ) ) );

		final JScrollPane scroll1 = new JScrollPane( jtext );
		final JComponent[] message = new JComponent[] { scroll1 };
		// DEFAULT_OPTION gives a single button, and the return value is ignored because the dialog
		// only displays text.
		JOptionPane.showConfirmDialog( parent, message, "JayMo - Edit - License", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE );
	}


	private static void addLine( final StringBuilder sb ) {
		// Appends a newline, a rule built by Lib_String.sequence from the em dash and 50, and then
		// two newlines. Each following section therefore starts after one empty line.
		sb.append( '\n' + Lib_String.sequence( '—', 50 ) + "\n\n" );
	}

}
