package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;

/**
 * Parses the function part of a call. The returned text is what remains of the line; null means
 * the rest of the line was consumed.
 */
public interface I_ParseFunc {

	boolean hits( char c0, String rem );

	Group2<Call, String> parse( Parser_Script parser, Block current, I_Object obj, String rem, boolean argument );

}
