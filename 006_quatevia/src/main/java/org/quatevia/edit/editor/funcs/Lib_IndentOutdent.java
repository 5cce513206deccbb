/*
 * Indents and outdents whole lines by one tab, and auto-indents a blank line. indent and outdent
 * take the lines touched by the caret or selection via Lib_EditFunctions.getLines. They let
 * iIndentReplace or iOutdentReplace insert or drop a tab at each line start, replace the block and
 * reselect the shifted range. A caret without selection in indent goes to iAutoIndent instead,
 * which pads a blank line up to the previous non-blank line's depth. Each entry point returns
 * false when it left the text alone.
 */
package org.quatevia.edit.editor.funcs;

import de.mn77.base.data.util.Lib_String;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.group.Group3;
import de.mn77.base.error.Err;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.quatevia.util.Lib_Parser;

public class Lib_IndentOutdent {

	public static boolean indent( final JTextComponent tp, boolean force ) {
		int cursorPos = tp.getCaretPosition();
		int x = tp.getCaret().getMark();

		final String text = tp.getText();

		// With no selection and force false, only auto-indent is tried; its false return leaves
		// Tab to the caller.
		if( cursorPos == x && !force ) return Lib_IndentOutdent.iAutoIndent( cursorPos, text, tp );
		if( text.length() == 0 ) return false;
		final de.mn77.base.data.group.Section selection = Lib_EditFunctions.getLines( text, cursorPos, x );
		if( selection != null ) {
			if( selection.end < selection.start ) return false;
			String part = text.substring( selection.start, selection.end );
			final Group2<String, Integer> pa = Lib_IndentOutdent.iIndentReplace( part );
			// iIndentReplace only adds tabs after line breaks, so the first line's tab is
			// prepended here: "a\nb" becomes "\ta\n\tb" with hits 1.
			part = '\t' + pa.o1;
			tp.select( selection.start, selection.end );
			tp.replaceSelection( part );
			if( cursorPos > x ) {
				final int buf = cursorPos;
				cursorPos = x;
				x = buf;
			}
			// Orders the ends so the new selection runs from the old start past the first tab to
			// the old end past every inserted tab. Selecting 0..3 in "a\nb" yields 1..5.
			tp.select( cursorPos + 1, x + pa.o2 + 1 );
			return true;
		}
		return false;
	}


	private static Group2<String, Integer> iIndentReplace( final String s ) {
		// hits counts line breaks, each of which gets a tab after it.
		int hits = 0;
		boolean openString = false;
		boolean openChar = false;

		final StringBuilder sb = new StringBuilder( s.length() + 10 );
		for( int idx = 0; idx < s.length(); idx++ ) {
			char c = s.charAt( idx );
			// After a backslash inside a string or char literal, the next char is copied as is. An
			// escaped quote then does not toggle state. A literal ends with its line, so a quote
			// in a comment reaches no further.
			if( !(openString || openChar) || c != '\\' ) {
				if( c == '"' ) openString = !openString;
				else if( c == '\'' ) openChar = !openChar;
				else if( c == '\n' ) {
					// A line break clears any open literal state and, like every unescaped '\n',
					// gets a tab after it, even inside a quote.
					openString = openChar = false;
					hits++;
					sb.append( c );
					c = '\t';
				}
			}
			else {
				sb.append( c );
				// The escaped char is read here and appended below, skipping quote and line-break
				// handling.
				c = s.charAt( ++idx );
			}
			sb.append( c );
		}

		return new Group2<>( sb.toString(), hits );
	}


	public static boolean outdent( final JTextComponent tp ) {
		int cursorPos = tp.getCaretPosition();
		int x = tp.getCaret().getMark();

		final String text = tp.getText();
		final de.mn77.base.data.group.Section selection = Lib_EditFunctions.getLines( text, cursorPos, x );
		if( selection != null ) {
			if( selection.end < selection.start ) return false;
			String part = text.substring( selection.start, selection.end );
			final Group3<String, Integer, Boolean> pa = Lib_IndentOutdent.iOutdentReplace( part );
			part = pa.o1;
			tp.select( selection.start, selection.end );
			tp.replaceSelection( part );
			if( cursorPos > x ) {
				final int buf = cursorPos;
				cursorPos = x;
				x = buf;
			}
			// When the first line lost its tab, the selection start moves back with it.
			if( pa.o3 ) cursorPos--;
			// The end moves back by all removed tabs: "\ta\n\tb" becomes "a\nb" with hits 2 and
			// hitFirst true.
			tp.select( cursorPos, x - pa.o2 );
			return true;
		}
		return false;
	}


	private static Group3<String, Integer, Boolean> iOutdentReplace( final String s ) {
		int hits = 0;
		boolean openString = false;
		boolean openChar = false;

		boolean first = true;
		boolean hitFirst = false;
		final StringBuilder sb = new StringBuilder( s.length() );
		for( int idx = 0; idx < s.length(); idx++ ) {
			char c = s.charAt( idx );
			// Only index 0 can match here, since first is cleared on the first char; lines
			// indented with spaces are left alone.
			if( first && c == '\t' ) {
				hits++;
				hitFirst = true;
				first = false;
			}
			else {
				first = false;
				if( !(openString || openChar) || c != '\\' ) {
					if( c == '"' ) openString = !openString;
					else if( c == '\'' ) openChar = !openChar;
					else if( c == '\n' ) {
						openString = openChar = false;
						// A tab right after an unescaped break is removed by skipping it; the '\n'
						// itself is still appended below.
						if( s.startsWith( "\n\t", idx ) ) {
							hits++;
							idx++;
						}
					}
				}
				else {
					sb.append( c );
					c = s.charAt( ++idx );
				}
				sb.append( c );
			}
		}

		return new Group3<>( sb.toString(), hits, hitFirst );
	}


	// -------------------- Internals --------------------

	private static boolean iAutoIndent( final int cursorPos, final String text, final JTextComponent tp ) {
		// Runs only when the caret sits on a line holding nothing but spaces or tabs. Any other
		// character after the caret, or before it on the line, returns false.
		if( text.length() == 0 ) return false;

		// After cursor: tab/space* until end of line
		int currentEnd = cursorPos;
		while( currentEnd < text.length() ) {
			final char cx = text.charAt( currentEnd );
			if( cx == '\n' ) break;
			if( cx == ' ' || cx == '\t' ) currentEnd++;
			else return false;
		}

		// Search start of current line
		int currentStart = cursorPos - 1;
		while( currentStart > 0 && text.charAt( currentStart ) != '\n' )
			currentStart--;
		currentStart++;

		final String currentText = text.substring( currentStart, currentEnd );
		if( currentText.trim().length() > 0 ) return false;

		final int currentIndent = Lib_Parser.getDepth( currentText );

		// Search previous line
		int beforeStart = currentStart - 2;
		// currentStart - 1 is the '\n' ending the previous line, so the walk starts on that line's
		// last char and first skips back over blank lines.
		if( beforeStart < 0 ) beforeStart = 0;
		while( beforeStart > 0 && "\n \t".indexOf( text.charAt( beforeStart ) ) != -1 )
			beforeStart--;
		while( beforeStart > 0 && text.charAt( beforeStart ) != '\n' )
			beforeStart--;
		// The previous line's text runs from its start to the end of the whole text, and getDepth
		// is given all of it.
		final String beforeText = text.substring( text.charAt( beforeStart ) == '\n' ? beforeStart + 1 : beforeStart );
		final int beforeIndent = Lib_Parser.getDepth( beforeText );

		// If getDepth gives 2 for the previous line and 0 here, two tabs are inserted at the
		// caret. An equal or deeper line returns false and is left to the default Tab.
		if( currentIndent >= beforeIndent ) return false;

		final int indentDiff = beforeIndent - currentIndent;
		try {
			tp.getDocument().insertString( cursorPos, Lib_String.sequence( '\t', indentDiff ), null );
		}
		catch( final BadLocationException err ) {
			Err.show( err );
		}
		return true;
	}
}
