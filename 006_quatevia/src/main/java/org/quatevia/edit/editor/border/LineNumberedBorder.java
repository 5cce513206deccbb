/*
 * Border that reserves a left gutter on a CodeEditor and paints a background band, line numbers
 * and a separator line into it. getBorderInsets and paintBorder both size the gutter through
 * lineNumberWidth, so the inset and the painted area keep the same width.
 */
package org.quatevia.edit.editor.border;

import de.mn77.base.data.util.Lib_String;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

import org.quatevia.edit.editor.CodeEditor;

public class LineNumberedBorder extends AbstractBorder {

	private static final long	serialVersionUID				= -3812536735962506061L;
	private static final Color	COLOR_NUMBERS					= Color.DARK_GRAY;
	private static final Color	COLOR_SEPARATORLINE				= Color.LIGHT_GRAY;
	private static final Color	COLOR_BACKGROUND				= new Color( 238, 238, 238 );
	private static final int	offsetEditX						= 3;
	private static final int	MAX_LINENR						= 999;

	@Override
	public Insets getBorderInsets( final Component c ) {
		return this.getBorderInsets( c, new Insets( 0, 0, 0, 0 ) );
	}

	@Override
	public Insets getBorderInsets( final Component c, final Insets insets ) {
		// Only the left inset is set, and only for a CodeEditor; any other component gets the
		// insets back unchanged.
		if(c instanceof CodeEditor)
			insets.left = this.lineNumberWidth( (CodeEditor)c ) + 3;
		return insets;
	}

	private int lineNumberWidth( final CodeEditor textArea ) {
		// The width is never less than that of "999 ": 50 lines are measured as "999 ", while 1500
		// lines are measured as "1501 " in the editor's font.
		int lineCount = textArea.getLineCount() + 1;
		lineCount = Math.max( lineCount, LineNumberedBorder.MAX_LINENR );
		return textArea.getFontMetrics( textArea.getFont() ).stringWidth( lineCount + " " );
	}

	@Override
	public void paintBorder( final Component c, final Graphics g, final int x, final int y, final int width, final int height ) {
		final Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP );
		final Rectangle clip = g.getClipBounds();
		final FontMetrics fm = g.getFontMetrics();
		final int fontHeight = fm.getHeight();
		int ybaseline = y + fm.getAscent();
		int startingLineNumber = clip.y / fontHeight + 1;

		if(ybaseline < clip.y)
			ybaseline = y + startingLineNumber * fontHeight - (fontHeight - fm.getAscent());

		final CodeEditor jta = (CodeEditor)c;
		// Painting stops at the last document line or at the bottom of the border area, whichever
		// comes first.
		int yend = jta.getLineCount() * fontHeight;
		if(yend > y + height)
			yend = y + height;

		final int lineWidth = this.lineNumberWidth( jta );
		int lnxstart = x + lineWidth;

		// Background Field Line Numbers
		g.setColor( LineNumberedBorder.COLOR_BACKGROUND );
		g.fillRect( 0, 0, lineWidth, yend );
		// Digits Line Numbers
		g.setColor( LineNumberedBorder.COLOR_NUMBERS );

		final int length = ("" + jta.getLineCount() + 1).length();
		while(ybaseline < yend) {
			final String label = LineNumberedBorder.padLabel( startingLineNumber, length );
			// Labels are right-aligned, so each one ends at the gutter's right edge.
			g.drawString( label, lnxstart - fm.stringWidth( label ), ybaseline );
			ybaseline += fontHeight;
			startingLineNumber++;
		}

		// Separator Line
		g.setColor( LineNumberedBorder.COLOR_SEPARATORLINE );
		lnxstart = x + lineWidth - 1;
		g.drawLine( lnxstart, 0, lnxstart, height );
	}

	/**
	 * Builds offsetEditX spaces, then the number, then one trailing space.
	 */
	private static String padLabel( final int lineNumber, final int length ) {
		final int spaces = LineNumberedBorder.offsetEditX;
		return Lib_String.sequence( ' ', spaces ) + lineNumber + ' ';
	}
}
