/*
 * Turns a single-quoted literal into a Char and returns the text after the closing quote. It
 * reuses the string parser's quote search and escape rules, passing its own quote char.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Char;
import org.quatevia.parser.Parser_Script;

/**
 * Char literal 'x', with the same escapes as strings, e.g. '\n', '\'' or '\u00e4'.
 */
public class ParseObj_Char implements I_ParseObject {

	@Override
	public boolean hits( final char c0, final Block current, final String rem ) {
		return c0 == '\'';
	}

	@Override
	public Group2<I_Object, String> parse( final Parser_Script parser, final Block current, final String rem ) {
		final int end = ParseObj_Str.end( parser, rem, '\'' );
		final String value = ParseObj_Str.unescape( parser, rem.substring( 1, end ) );
		// The length check runs on the unescaped text, so '\n' (two source chars) passes while ''
		// and 'ab' fail.
		if( value.length() != 1 ) throw new ParseError( "Invalid char", "A char literal needs exactly one char: " + rem.substring( 0, end + 1 ), parser.getDebugInfo() );
		return new Group2<>( new Char( value.charAt( 0 ) ), rem.substring( end + 1 ) );
	}

}
