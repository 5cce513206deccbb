/*
 * Splits a script into logical lines in one pass, done by the constructor. iScan walks the
 * characters while it tracks the line number, bracket depth and block-comment state; it drops
 * comments, turns heredocs into literals and joins continued lines. iAdd stores each non-blank
 * result with its tab depth. The parser then moves through getLines with setCurrent, and
 * nextLevelDiff and getDebugInfo read the current line. source keeps the raw physical lines only
 * for error reports.
 */
package org.quatevia.parser;

import java.util.ArrayList;
import java.util.List;

import org.quatevia.error.DebugInfo;
import org.quatevia.error.ParseError;

/**
 * The logical lines of a script. Comments are removed, a heredoc becomes a normal string literal,
 * and a line ending with ',' or with an open bracket goes on in the next line.
 */
public class LineBuffer {

	/**
	 * One logical line: depth (leading tabs), text without the tabs, 1-based line number and the
	 * original source line.
	 */
	static final class Line {

		/**
		 * Position in lines; setCurrent uses it as the index.
		 */
		final int    idx;
		final int    depth;
		final String text;
		/**
		 * For a joined line, the number of its first physical line.
		 */
		final int    nr;
		/**
		 * The raw first physical line, or null when nr is out of range.
		 */
		final String code;


		Line( final int idx, final int depth, final String text, final int nr, final String code ) {
			this.idx = idx;
			this.depth = depth;
			this.text = text;
			this.nr = nr;
			this.code = code;
		}

	}


	private final String          file;
	private final String[]        source;
	private final ArrayList<Line> lines   = new ArrayList<>();
	/**
	 * -1 until setCurrent is called.
	 */
	private int                   current = -1;


	public LineBuffer( final String file, final String text ) {
		// Removing "\r" makes CRLF and LF files count lines the same way.
		final String plain = text.replace( "\r", "" );
		this.file = file;
		// Limit -1 keeps trailing empty strings, so every line number iScan reaches has an entry.
		this.source = plain.split( "\n", -1 );
		this.iScan( plain );
	}


	/**
	 * Depth of the next line minus depth of the current line; 0 at the end.
	 */
	public int nextLevelDiff() {
		if( this.current < 0 || this.current + 1 >= this.lines.size() ) return 0;
		// E.g. depth 1 followed by depth 3 gives 2; a closing block gives a negative value.
		return this.lines.get( this.current + 1 ).depth - this.lines.get( this.current ).depth;
	}

	List<Line> getLines() {
		return this.lines;
	}

	void setCurrent( final Line line ) {
		this.current = line.idx;
	}

	Line getCurrent() {
		// Null before setCurrent and for an index past the end.
		return this.current < 0 || this.current >= this.lines.size() ? null : this.lines.get( this.current );
	}

	DebugInfo getDebugInfo() {
		final Line l = this.getCurrent();
		return l == null ? new DebugInfo( this.file, 0, null ) : new DebugInfo( this.file, l.nr, l.code );
	}


	private DebugInfo iDebug( final int nr ) {
		// Out-of-range numbers give null code.
		return new DebugInfo( this.file, nr, nr >= 1 && nr <= this.source.length ? this.source[nr - 1] : null );
	}

	private void iScan( final String text ) {
		final int len = text.length();
		StringBuilder cur = new StringBuilder();
		int lineNr = 1;
		int startNr = 1;
		int brackets = 0;
		boolean blockComment = false;
		int blockCommentStart = 0;

		for( int i = 0; i < len; i++ ) {
			final char c = text.charAt( i );

			// Inside a block comment, text is dropped and only newlines are counted.
			if( blockComment ) {
				if( c == '*' && i + 1 < len && text.charAt( i + 1 ) == '/' ) {
					blockComment = false;
					i++;
					// At the start of a line, spaces after the comment are no indentation.
					if( cur.toString().isBlank() )
						while( i + 1 < len && text.charAt( i + 1 ) == ' ' )
							i++;
				}
				else if( c == '\n' ) lineNr++;
				continue;
			}

			if( c == '\n' ) {
				lineNr++;
				// A line ending with ',' or inside brackets goes on in the next line.
				if( brackets > 0 || this.iLastNonBlank( cur ) == ',' ) {
					// The newline and the next line's leading tabs and spaces become one space,
					// e.g. "f(1,\n\t\t2)" gives "f(1, 2)".
					cur.append( ' ' );
					while( i + 1 < len && (text.charAt( i + 1 ) == '\t' || text.charAt( i + 1 ) == ' ') )
						i++;
					continue;
				}
				// iAdd skips blank text, so lines holding only comments vanish.
				this.iAdd( cur.toString(), startNr );
				cur = new StringBuilder();
				// The next logical line starts at the line after this newline.
				startNr = lineNr;
				continue;
			}

			if( c == '#' ) {
				// "#**#": everything after it is a script comment.
				if( text.startsWith( "#**#", i ) ) break;
				final int nl = text.indexOf( '\n', i );
				// i stops just before the newline, so the newline is still handled and can end or
				// continue the line.
				i = (nl < 0 ? len : nl) - 1;
				continue;
			}

			// The comment may span lines; its newlines are counted but don't end the logical line.
			if( c == '/' && i + 1 < len && text.charAt( i + 1 ) == '*' ) {
				blockComment = true;
				blockCommentStart = lineNr;
				i++;
				continue;
			}

			// A heredoc is delimited by four double quotes.
			if( c == '"' && text.startsWith( "\"\"\"\"", i ) ) {
				final int end = text.indexOf( "\"\"\"\"", i + 4 );
				if( end < 0 ) throw new ParseError( "Invalid string", "Missing end of heredoc: \"\"\"\"", this.iDebug( lineNr ) );
				final String content = text.substring( i + 4, end );
				for( final char cc : content.toCharArray() )
					if( cc == '\n' ) lineNr++;
				cur.append( LineBuffer.iToLiteral( content ) );
				// i points at the last closing quote; the loop's i++ moves past it.
				i = end + 3;
				continue;
			}

			if( c == '"' || c == '\'' || c == '`' || c == '\u00b4' ) {
				// Only " and ' have backslash escapes; ` and ´ close each other.
				final boolean escapes = c == '"' || c == '\'';
				int j = i + 1;
				for( ; j < len; j++ ) {
					final char cj = text.charAt( j );
					if( cj == '\n' ) break;
					// j++ skips the escaped character, e.g. the quote in "a\"b".
					if( escapes && cj == '\\' ) j++;
					else if( cj == c || !escapes && (cj == '`' || cj == '\u00b4') ) break;
				}
				// A quote can't span lines, so reaching a newline or the end is an error.
				if( j >= len || text.charAt( j ) == '\n' ) {
					final String what = c == '"' ? "string" : c == '\'' ? "char" : "command";
					throw new ParseError( "Invalid " + what, "Missing closing quote " + c + " in line: " + text.substring( i, Math.min( j, len ) ), this.iDebug( lineNr ) );
				}
				cur.append( text, i, j + 1 );
				i = j;
				continue;
			}

			if( c == '(' || c == '[' || c == '{' ) brackets++;
			else if( (c == ')' || c == ']' || c == '}') && brackets > 0 ) brackets--;

			cur.append( c );
		}

		if( blockComment ) throw new ParseError( "Invalid comment", "Missing end of block comment: */", this.iDebug( blockCommentStart ) );
		// The last line needs no trailing newline.
		this.iAdd( cur.toString(), startNr );
	}

	private void iAdd( final String line, final int nr ) {
		final String text = line.stripTrailing();
		if( text.isBlank() ) return;

		int depth = 0;
		while( depth < text.length() && text.charAt( depth ) == '\t' )
			depth++;
		final String rest = text.substring( depth );
		// rest can't be empty, since blank text returned above; a space after the tabs, e.g. "\t
		// x", is an error.
		if( rest.charAt( 0 ) == ' ' ) throw new ParseError( "Invalid indentation", "Please use tabs for indentation, not spaces: " + rest.trim(), this.iDebug( nr ) );

		this.lines.add( new Line( this.lines.size(), depth, rest, nr, nr >= 1 && nr <= this.source.length ? this.source[nr - 1] : null ) );
	}

	private char iLastNonBlank( final StringBuilder sb ) {
		for( int i = sb.length() - 1; i >= 0; i-- ) {
			final char c = sb.charAt( i );
			if( c != ' ' && c != '\t' ) return c;
		}
		// An empty buffer gives ' ', which isn't ',', so it never continues a line.
		return ' ';
	}

	/**
	 * The content of a heredoc as a normal string literal.
	 */
	private static String iToLiteral( final String s ) {
		// Only backslash, double quote, newline and tab are escaped, e.g. a heredoc a"b, newline,
		// c gives "a\"b\nc".
		final StringBuilder sb = new StringBuilder( s.length() + 2 );
		sb.append( '"' );
		for( final char c : s.toCharArray() )
			switch( c ) {
				case '\\':
					sb.append( "\\\\" );
					break;
				case '"':
					sb.append( "\\\"" );
					break;
				case '\n':
					sb.append( "\\n" );
					break;
				case '\t':
					sb.append( "\\t" );
					break;
				default:
					sb.append( c );
			}
		sb.append( '"' );
		return sb.toString();
	}

}
