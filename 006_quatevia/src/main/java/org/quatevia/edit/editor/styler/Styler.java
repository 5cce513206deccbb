/*
 * Keeps the editor's StyledDocument colored through a Scanner. Edits only set scanNeeded, and
 * paintStyles runs the scan when that flag is set. Find and occurrence highlighting rescan first,
 * since the scanner replaces all attributes, then overlay their own style and clear the flag so
 * paintStyles does not wipe it before the next edit.
 */
package org.quatevia.edit.editor.styler;

import de.mn77.base.data.group.Section;

import java.util.ArrayList;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

import org.quatevia.edit.defs.FileEditor;
import org.quatevia.edit.editor.styler.styles.SECTION_TYPE;
import org.quatevia.edit.editor.styler.styles.Styles;

public class Styler implements DocumentListener, I_Styler {

	private final FileEditor editor;
	private final StyledDocument doc;
	private final Styles styles;

	private boolean scanNeeded = false;
	private final Scanner scanner;


	/**
	 * The editor's document must be a StyledDocument; Styles is built before the Scanner that
	 * shares it.
	 */
	public Styler( final FileEditor editor ) {
		this.editor = editor;
		this.doc = (StyledDocument)editor.getDocument();
		this.doc.addDocumentListener( this );
		this.styles = new Styles();
		this.styles.initStyles( editor );
		this.scanner = new Scanner( this.doc, this.styles );
	}

	@Override
	public void paintStyles() {
		if( this.scanNeeded ) {
			this.scanner.update();
			this.scanNeeded = false;
		}
	}

	// DocumentListener
	@Override
	public void insertUpdate( final DocumentEvent e ) {
		this.scanNeeded = true;
		this.editor.setChanged( true );
		this.editor.repaint();
	}

	@Override
	public void removeUpdate( final DocumentEvent e ) {
		this.scanNeeded = true;
		this.editor.setChanged( true );
		this.editor.repaint();
	}

	/**
	 * Attribute-only changes, such as the scanner's own painting, neither mark the file changed
	 * nor request a scan.
	 */
	@Override
	public void changedUpdate( final DocumentEvent e ) {}


	/**
	 * Highlights all case-insensitive matches of the search text.
	 */
	@Override
	public void paintFind( final String find ) {
		this.scanNeeded = true;
		this.scanner.update();
		final StyledDocument doc = this.editor.getStyledDocument();
		final String text = this.editor.getText().toLowerCase();
		final String find2 = find.toLowerCase();
		final int fLen = find2.length();
		final Style style = this.styles.styles[SECTION_TYPE.FOUND.ordinal()];
		// The loop stops one position early and endsWith covers the last one. Example: 'abab' with
		// 'ab' paints 0 to 2 here, then 2 to 4 through endsWith.
		for( int i = 0; i < text.length() - fLen; i++ )
			if( text.startsWith( find2, i ) ) {
				doc.setCharacterAttributes( i, fLen, style, true );
				i = i + Math.max( fLen - 1, 0 );
			}
		if( text.endsWith( find2 ) )
			doc.setCharacterAttributes( text.length() - fLen, fLen, style, true );
		this.scanNeeded = false;
	}


	@Override
	public void paintOccurrences( final ArrayList<Section> marks ) {
		this.scanNeeded = true;
		this.scanner.update();
		final StyledDocument doc = this.editor.getStyledDocument();
		final Style style = this.styles.styles[SECTION_TYPE.OCCUR.ordinal()];
		for( final Section m : marks )
			doc.setCharacterAttributes( m.start, m.end, style, false );
		this.scanNeeded = false;
	}


	@Override
	public void repaint() {
		// Forces a full rescan even without edits.
		this.scanNeeded = true;
		this.paintStyles();
	}
}
