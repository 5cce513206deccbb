/*
 * Parses a fired event after the dot, '@name' with an optional parenthesised argument list, into a
 * Call on the given object. The Call's method name is the event name including the '@'. The
 * returned remainder is the text after the name or after the closing parenthesis, and it is never
 * null here.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Comply;
import org.quatevia.util.Lib_Parser;

/**
 * Fires an event: ".@name" or ".@name(value)". The method name keeps the '@'.
 */
public class ParseFunc_Event implements I_ParseFunc {

	@Override
	public boolean hits( final char c0, final String rem ) {
		return c0 == '@';
	}

	@Override
	public Group2<Call, String> parse( final Parser_Script parser, final Block current, final I_Object obj, final String rem0, final boolean argument ) {
		// Index 0 holds the '@' that hits() matched, so the name scan starts at 1; for '@tick(5)'
		// it stops at the '(' with event '@tick'.
		int end = 1;
		while( end < rem0.length() && Lib_Parser.isNameChar( rem0.charAt( end ) ) )
			end++;
		final String event = rem0.substring( 0, end );
		if( !Lib_Comply.checkEventName( event ) ) throw new ParseError( "Invalid event name", "Got: " + event, parser.getDebugInfo() );

		String rem = rem0.substring( end );
		Call[] args = null;
		if( rem.length() > 0 && rem.charAt( 0 ) == '(' ) {
			final String inner = Lib_Parser.group( '(', ')', rem, parser.getDebugInfo() );
			args = Parser_Call.parseArguments( parser, current, inner );
			// The +2 skips the two parentheses around the inner text; without a '(' the arguments
			// stay null.
			rem = rem.substring( inner.length() + 2 );
		}

		final Call c = new Call( current, obj, event, args, parser.getDebugInfo() );
		return new Group2<>( c, rem );
	}

}
