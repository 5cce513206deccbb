/*
 * Turns help syntax starting with '?' into a new help object plus rewritten code: '??' becomes a
 * call to explain and a single '?' a call to quickly, with the remaining text quoted as the
 * argument.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.JMo_Help;
import org.quatevia.parser.Parser_Script;

/**
 * Parses ?xxx and ??xxx
 */
public class ParseObj_Help implements I_ParseObject {

	@Override
	public boolean hits(final char c0, final Block current, final String code) {
		return
			c0 == '?';
	}

	@Override
	public Group2<I_Object, String> parse(final Parser_Script parser, final Block current, final String code) {
		// The '??' test must come first because a double mark also starts with one; e.g. '??list'
		// yields .explain("list").
		return code.startsWith( "??" )
			? new Group2<>( new JMo_Help(), ".explain(\"" + code.substring( 2 ) + "\")" )
			: new Group2<>( new JMo_Help(), ".quickly(\"" + code.substring( 1 ) + "\")" );
	}

}
