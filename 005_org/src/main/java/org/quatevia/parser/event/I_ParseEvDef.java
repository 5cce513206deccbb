package org.quatevia.parser.event;

import org.quatevia.model.Event;
import org.quatevia.model.Type;
import org.quatevia.parser.Parser_Script;

/**
 * Parses an event definition of a type, e.g. "::@tick".
 */
public interface I_ParseEvDef {

	boolean hits( String rem );

	Event parse( Parser_Script parser, Type evCopyType, String name );

}
