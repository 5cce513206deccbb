/*
 * Turns '<Name>' into a JMo_Type value. hits() looks ahead for an uppercase or '_' start, name
 * chars, an optional '{...}' part and a '>' directly after. Text like '< 3' or '<Int' without the
 * '>' is therefore not taken for a type literal. parse() reads the name and skips both angle
 * brackets.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.JMo_Type;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

/**
 * "<Int>" is the type Int as a value.
 */
public class ParseObj_TypeLiteral implements I_ParseObject {

	@Override
	public boolean hits( final char c0, final Block current, final String rem ) {
		if( c0 != '<' || rem.length() < 3 ) return false;
		final char c1 = rem.charAt( 1 );
		if( !(c1 >= 'A' && c1 <= 'Z' || c1 == '_') ) return false;
		int i = 1;
		while( i < rem.length() && Lib_Parser.isNameChar( rem.charAt( i ) ) )
			i++;
		if( i < rem.length() && rem.charAt( i ) == '{' ) {
			final int end = rem.indexOf( '}', i );
			// An unclosed '{' means no type literal.
			if( end < 0 ) return false;
			i = end + 1;
		}
		return i < rem.length() && rem.charAt( i ) == '>';
	}

	@Override
	public Group2<I_Object, String> parse( final Parser_Script parser, final Block current, final String rem ) {
		final String name = Lib_Parser.getTypeName( rem.substring( 1 ), parser );
		// The +2 accounts for the '<' before and the '>' after the name.
		return new Group2<>( new JMo_Type( name, parser ), rem.substring( name.length() + 2 ) );
	}

}
