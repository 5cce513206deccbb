/*
 * Parses a bracketed literal such as '[1, 2, 3]' by splitting the text between the brackets into
 * argument calls and creating a List from them through ObjectManager.createNew.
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
 * "[1, 2, 3]" is List(1, 2, 3).
 */
public class ParseObj_List implements I_ParseObject {

	@Override
	public boolean hits( final char c0, final Block current, final String rem ) {
		return c0 == '[';
	}

	@Override
	public Group2<I_Object, String> parse( final Parser_Script parser, final Block current, final String rem ) {
		final String inner = Lib_Parser.group( '[', ']', rem, parser.getDebugInfo() );
		final Call[] args = Parser_Call.parseArguments( parser, current, inner );
		final I_Object list = ObjectManager.createNew( parser.app, current, "List", args, parser.getDebugInfo() );
		// The +2 skips both brackets, so '[1, 2].len' leaves '.len' for the caller.
		return new Group2<>( list, rem.substring( inner.length() + 2 ) );
	}

}
