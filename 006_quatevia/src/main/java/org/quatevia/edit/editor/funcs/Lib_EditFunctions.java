package org.quatevia.edit.editor.funcs;

public class Lib_EditFunctions {

	/**
	 * Widens the range to whole lines: start is the first line's first char, end is the '\n' after
	 * the last line (excluded by substring). Example: "ab\ncd" with caret 1 gives (0,2).
	 */
	public static de.mn77.base.data.group.Section getLines( final String text, int start, int end ) {
		final int len = text.length();
		if( len == 0 ) return null;

		if( start > end ) {
			final int buf = start;
			start = end;
			end = buf;
		}

		int x = start <= 0 ? 0 : start;
		// With no selection, step back one so a caret on a line's '\n' still finds that line's
		// start.
		if( start == end && x > 0 ) x--;
		char c = text.charAt( x );
		while( c != '\n' && x > 0 ) {
			c = text.charAt( --x );
		}
		if( c == '\n' && start != 0 ) x++;

		int y = end >= len ? len - 1 : end;
		c = text.charAt( y );
		while( c != '\n' && y < (len - 1) ) {
			c = text.charAt( ++y );
		}

		return new de.mn77.base.data.group.Section( x, y );
	}

	/**
	 * The lines the caret or selection touches: start is the first line's first char, end the '\n'
	 * after the last line or the text's end. A selection that ends right after a line break does
	 * not touch the next line. Example: "ab\ncd\nef" with 1..3 selected gives (0,2).
	 */
	public static de.mn77.base.data.group.Section getLineBlock( final String text, final int dot, final int mark ) {
		final int selStart = Math.min( dot, mark );
		int selEnd = Math.max( dot, mark );
		if( selEnd > selStart && text.charAt( selEnd - 1 ) == '\n' )
			selEnd--;

		final int start = text.lastIndexOf( '\n', selStart - 1 ) + 1;
		final int end = text.indexOf( '\n', selEnd );
		return new de.mn77.base.data.group.Section( start, end < 0 ? text.length() : end );
	}
}
