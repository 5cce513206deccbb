/*
 * Parses a double-quoted string literal into a Str. end() finds the closing quote while skipping
 * every char after a backslash, and unescape() then turns escape pairs into chars. Both helpers
 * are shared with the char literal parser, which passes its own quote char.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.parser.Parser_Script;

/**
 * String literal "..." with the escapes \n \t \r \0 \" \' \\ and \\uXXXX. A heredoc
 * (four quotes) arrives here already as a normal string literal.
 */
public class ParseObj_Str implements I_ParseObject {

	@Override
	public boolean hits( final char c0, final Block current, final String rem ) {
		return c0 == '"';
	}

	@Override
	public Group2<I_Object, String> parse( final Parser_Script parser, final Block current, final String rem ) {
		final int end = ParseObj_Str.end( parser, rem, '"' );
		final String value = ParseObj_Str.unescape( parser, rem.substring( 1, end ) );
		return new Group2<>( new Str( value ), rem.substring( end + 1 ) );
	}

	/**
	 * Index of the closing quote; s starts with the opening one.
	 */
	static int end( final Parser_Script parser, final String s, final char quote ) {
		for( int i = 1; i < s.length(); i++ ) {
			final char c = s.charAt( i );
			// Skipping the char after a backslash keeps an escaped quote from closing the literal.
			if( c == '\\' ) i++;
			else if( c == quote ) return i;
		}
		throw new ParseError( "Invalid literal", "Missing closing quote " + quote + " in: " + s, parser.getDebugInfo() );
	}

	static String unescape( final Parser_Script parser, final String s ) {
		// Text without any backslash is returned as it is.
		if( s.indexOf( '\\' ) < 0 ) return s;
		final StringBuilder sb = new StringBuilder( s.length() );
		for( int i = 0; i < s.length(); i++ ) {
			final char c = s.charAt( i );
			// A backslash as the last char has nothing to escape and is kept literally.
			if( c != '\\' || i + 1 >= s.length() ) {
				sb.append( c );
				continue;
			}
			final char n = s.charAt( ++i );
			switch( n ) {
				case 'n':
					sb.append( '\n' );
					break;
				case 't':
					sb.append( '\t' );
					break;
				case 'r':
					sb.append( '\r' );
					break;
				case '0':
					sb.append( '\0' );
					break;
				case 'u':
					if( i + 4 >= s.length() ) throw new ParseError( "Invalid escape", "Need 4 hex digits after \\u in: " + s, parser.getDebugInfo() );
					try {
						sb.append( (char)Integer.parseInt( s.substring( i + 1, i + 5 ), 16 ) );
					}
					catch( final NumberFormatException e ) {
						throw new ParseError( "Invalid escape", "Need 4 hex digits after \\u in: " + s, parser.getDebugInfo() );
					}
					// Skips the four hex digits; the loop's own increment then moves past the last
					// one.
					i += 4;
					break;
				default:
					// \" \' \\ and every other char stand for themselves
					sb.append( n );
			}
		}
		return sb.toString();
	}

}
