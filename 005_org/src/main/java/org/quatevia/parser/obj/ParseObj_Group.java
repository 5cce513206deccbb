/*
 * Parses a parenthesised expression list into a Group object. The inner text is split into
 * argument calls by Parser_Call.parseArguments and handed to ObjectManager.createNew as the
 * Group's arguments.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectManager;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

/**
 * "(a + b)" is a Group of the inner calls.
 */
public class ParseObj_Group implements I_ParseObject {

	@Override
	public boolean hits( final char c0, final Block current, final String rem ) {
		return c0 == '(';
	}

	@Override
	public Group2<I_Object, String> parse( final Parser_Script parser, final Block current, final String rem ) {
		final String inner = Lib_Parser.group( '(', ')', rem, parser.getDebugInfo() );
		final Call[] args = Parser_Call.parseArguments( parser, current, inner );
		final I_Object group = ObjectManager.createNew( parser.app, current, "Group", args, parser.getDebugInfo() );
		// The +2 skips the opening and closing parenthesis that surround the inner text.
		return new Group2<>( group, rem.substring( inner.length() + 2 ) );
	}

}
