package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;

/**
 * Parses the object at the start of a statement or argument. The returned text is what remains
 * after the object.
 */
public interface I_ParseObject {

	boolean hits( char c0, Block current, String rem );

	Group2<I_Object, String> parse( Parser_Script parser, Block current, String rem );

}
