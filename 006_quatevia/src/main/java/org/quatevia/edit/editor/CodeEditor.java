/*
 * Swing text pane for editing code that wires up its editing helpers, sets fixed-width tab stops,
 * highlights the caret line and carries indentation onto new lines. A caret listener records the
 * caret line's top and height in caretYcurrent and currentLineHeight, and paintComponent fills
 * that band before the text is drawn, then lets the styler paint on top. Find and occurrence
 * requests go to the styler set through setStyler and do nothing while none is set.
 */
package org.quatevia.edit.editor;

import de.mn77.base.data.util.Lib_String;
import de.mn77.base.data.group.Section;
import de.mn77.base.error.Err;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.quatevia.edit.editor.border.LineNumberedBorder;
import org.quatevia.edit.editor.funcs.Fn_Comment;
import org.quatevia.edit.editor.funcs.Fn_DelLine;
import org.quatevia.edit.editor.funcs.Fn_Indent;
import org.quatevia.edit.editor.funcs.Fn_MoveLines;
import org.quatevia.edit.editor.funcs.Fn_Occurrences;
import org.quatevia.edit.editor.funcs.Fn_UndoRedo;
import org.quatevia.edit.editor.styler.I_Styler;
import org.quatevia.util.Lib_Parser;

public class CodeEditor extends JTextPane {

	private static final long		serialVersionUID		= -1801145479677890566L;
	public static final boolean		DEMO					= false;
	private static final Color		LINE_HIGHLIGHT_COLOR	= new Color(238, 238, 238, 255);
	private I_Styler				style					= null;
	private int						caretYcurrent			= 0;
	/**
	 * Height of the highlighted band; a value of zero or less turns the highlight off in both the
	 * caret listener and paintComponent.
	 */
	private int						currentLineHeight;
	private final Fn_UndoRedo		history					= new Fn_UndoRedo();

	public CodeEditor( final int font_char_width, final int font_line_hight ) {
		this.currentLineHeight = font_line_hight;

		this.setEditable( true );
		// The pane is not opaque, so its UI does not fill the background over the line band that
		// paintComponent draws first.
		this.setOpaque( false );
		this.setBorder( new LineNumberedBorder() );

		// Each helper receives this editor through init; only the undo/redo helper is kept in a
		// field, because getHistory hands it to callers.
		this.history.init( this );
		new Fn_DelLine().init( this );
		new Fn_Indent().init( this );
		new Fn_MoveLines().init( this );
		new Fn_Occurrences().init( this );
		new Fn_Comment().init( this );

		final TabStop[] tabs = new TabStop[20];
		// With a character width of 8, tabWidth is 32 and the twenty stops sit at 32, 64 and so on
		// up to 640 pixels.
		final int tabWidth = font_char_width * 4;			// Tab width equals fixed spaces
		for(int i = 0; i < tabs.length; i++)
			tabs[i] = new TabStop( (i + 1) * tabWidth, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE );
		final TabSet tabset = new TabSet( tabs );
		final StyleContext sc = StyleContext.getDefaultStyleContext();
		final AttributeSet aset = sc.addAttribute( SimpleAttributeSet.EMPTY, StyleConstants.TabSet, tabset );
		this.setParagraphAttributes( aset, false );

		// Highlight the line containing the caret
		this.addCaretListener( e -> {
			final int caret = CodeEditor.this.getCaretPosition();
			if(caret >= 0) {
				try {
					final Rectangle2D r = CodeEditor.this.getUI().modelToView2D( CodeEditor.this, caret, Position.Bias.Forward );

					// The old band is repainted before the stored position moves, so the previous
					// line loses its highlight.
					if(CodeEditor.this.currentLineHeight > 0)
						CodeEditor.this.repaint( 0, CodeEditor.this.caretYcurrent, CodeEditor.this.getWidth(), CodeEditor.this.currentLineHeight );

					// If no usable rectangle comes back, the height becomes -1, which stops both
					// the highlight paint and the repaint of the old band on the next caret move.
					if(r != null && r.getHeight() > 0) {
						CodeEditor.this.caretYcurrent = (int)r.getY();
						CodeEditor.this.currentLineHeight = (int)r.getHeight();
						CodeEditor.this.repaint( 0, (int)r.getY(), CodeEditor.this.getWidth(), (int)r.getHeight() );
					}
					else
						CodeEditor.this.currentLineHeight = -1;
				}
				catch(final BadLocationException err) {
					Err.show( err );
				}
			}
		} );

		// Carry the indentation of the previous line over to a new line
		this.addKeyListener( new KeyListener() {

			@Override
			public void keyTyped( final KeyEvent e ) {}

			@Override
			public void keyPressed( final KeyEvent e ) {}

			@Override
			public void keyReleased( final KeyEvent e ) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiersEx() == 0) {
					final String text = CodeEditor.this.getText();
					final int base = CodeEditor.this.getCaretPosition();
					// After Enter the new line break sits at base - 1, so the search for the
					// previous line's start begins at base - 2. For text "ab\n" with the caret at
					// 3, it walks back to -1 and lineBefore becomes "ab".
					int startBefore = base - 2;
					if(text.length() == 0)
						return;
					while(startBefore >= 0 && text.charAt( startBefore ) != '\n')
						startBefore--;
					final String lineBefore = text.substring( startBefore + 1, base - 1 );
					// The depth returned for the previous line is passed with a tab character to
					// Lib_String.sequence and inserted at the caret; a depth of zero inserts
					// nothing.
					final int indent = Lib_Parser.getDepth( lineBefore );
					if(indent > 0)
						try {
							CodeEditor.this.getDocument().insertString( base, Lib_String.sequence( '\t', indent ), null );
						}
						catch(final BadLocationException err) {
							Err.show( err );
						}
				}
			}
		} );
	}

	public int getLineCount() {
		// Counts the root element's children, one per line, so an empty document reports 1.
		return this.getDocument().getDefaultRootElement().getElementCount();
	}

	@Override
	protected void paintComponent( final Graphics g ) {
		if(this.currentLineHeight > 0) {
			g.setColor( CodeEditor.LINE_HIGHLIGHT_COLOR );
			g.fillRect( 0, this.caretYcurrent, this.getWidth(), this.currentLineHeight );
		}
		super.paintComponent( g );
		if(this.style != null)
			this.style.paintStyles();
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// The pane follows the viewport width only while its preferred width fits the parent, so
		// wider content makes it grow past the viewport and scroll horizontally.
		if(this.getUI().getPreferredSize( this ).width <= this.getParent().getSize().width)
			return true;
		return false;
	}

	@Override
	public Dimension getPreferredSize() {
		return this.getUI().getPreferredSize( this );
	}

	public void setCode( final String code ) {
		this.setText( code );
	}

	public void setStyler( final I_Styler style ) {
		this.style = style;
	}

	public Fn_UndoRedo getHistory() {
		return this.history;
	}

	public void find( final String find ) {
		if(this.style != null)
			this.style.paintFind( find );
	}

	/**
	 * A null list makes the styler repaint instead of marking sections.
	 */
	public void occurrences( final ArrayList<Section> mark ) {
		if(this.style != null)
			if(mark != null)
				this.style.paintOccurrences( mark );
			else
				this.style.repaint();
	}
}
