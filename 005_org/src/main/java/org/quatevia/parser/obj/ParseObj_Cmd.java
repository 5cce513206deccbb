/*
 * Builds a Cmd object from a command literal between backticks or acute accents. The command line
 * becomes one Call: either a Str of the raw text, or, when the whole content is wrapped in
 * parentheses, the single expression parsed from inside. That Call is the only constructor
 * argument passed to ObjectManager.createNew, and the text after the closing accent is returned.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectManager;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;

/**
 * Command literal `ls -l` (or with acute accents). `(expr)` computes the command line.
 */
public class ParseObj_Cmd implements I_ParseObject {

	@Override
	public boolean hits( final char c0, final Block current, final String rem ) {
		return c0 == '`' || c0 == '\u00b4';
	}

	@Override
	public Group2<I_Object, String> parse( final Parser_Script parser, final Block current, final String rem ) {
		int end = -1;
		// The first backtick or acute accent after the opening one closes the literal, whichever
		// of the two opened it, and no escapes are recognised inside.
		for( int i = 1; i < rem.length(); i++ )
			if( rem.charAt( i ) == '`' || rem.charAt( i ) == '\u00b4' ) {
				end = i;
				break;
			}
		if( end < 0 ) throw new ParseError( "Invalid command", "Missing closing quote in: " + rem, parser.getDebugInfo() );
		final String content = rem.substring( 1, end );

		Call line;
		if( content.length() >= 2 && content.charAt( 0 ) == '(' && content.charAt( content.length() - 1 ) == ')' ) {
			final Call[] args = Parser_Call.parseArguments( parser, current, content.substring( 1, content.length() - 1 ) );
			// Content like '(a, b)' yields two arguments and is rejected, since the command takes
			// exactly one line value.
			if( args.length != 1 ) throw new ParseError( "Invalid command", "Need exactly one value in: " + rem.substring( 0, end + 1 ), parser.getDebugInfo() );
			line = args[0];
		}
		else
			line = new Call( current, new Str( content ), parser.getDebugInfo() );

		final I_Object cmd = ObjectManager.createNew( parser.app, current, "Cmd", new Call[]{ line }, parser.getDebugInfo() );
		return new Group2<>( cmd, rem.substring( end + 1 ) );
	}

}
