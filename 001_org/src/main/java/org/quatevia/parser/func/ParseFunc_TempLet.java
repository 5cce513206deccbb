/*
 * Recognises a ':' at the current parse position and turns it into a call of toTempLet on the
 * current object, recording the parser's debug info. The remaining code after that single
 * character is handed back for further parsing.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;

/**
 * Parses ':' as a call of "toTempLet"
 */
public class ParseFunc_TempLet implements I_ParseFunc {

	@Override
	public boolean hits(final char c0, final String code) {
		return
			c0 == ':';
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object currentObj, final String code, final boolean isArgument) {
		final Call c = new Call( current, currentObj, "toTempLet", null, parser.getDebugInfo() );
		// Only the colon is consumed, e.g. ':abc' leaves 'abc' for the next parse step.
		return new Group2<Call, String>( c, code.substring( 1 ) );
	}

}
