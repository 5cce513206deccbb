/*
 * Parses an event handler reference written as "::@name" into a call whose method is "::" followed
 * by the event name. Any text after the name is left as the trimmed remainder.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Comply;

public class ParseFunc_EventHandler implements I_ParseFunc {

	@Override
	public boolean hits(final char c0, final String rem) {
		if(c0 == ':' && rem.startsWith("::@"))
			return true;
		return false;
	}


	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String rem, final boolean argument) {
		int end = rem.length();
		// Scanning starts after "::", so the name keeps its '@'. For example, "::@click.x" stops
		// at the dot, which gives eventName "@click" and remainder ".x".
		for(int i = 2; i < rem.length(); i++) {
			final char c = rem.charAt(i);
			if(!(c == '@' || c == '_' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9')) {
				// If no other character occurs, end stays at rem.length() and the remainder is
				// empty.
				end = i;
				break;
			}
		}
		final String rem2 = rem.substring(end);
		final String eventName = rem.substring(2, end);
		// Ivalid?
		if(!Lib_Comply.checkEventName(eventName))
			throw new ParseError("Invalid event name", "Got: " + eventName, parser.getDebugInfo());
		// Arguments?
		if(rem2.startsWith("("))
			throw new ParseError("Invalid event handler definition", "No arguments allowed here. Got: " + rem.substring(2), parser.getDebugInfo());

		final Call c = new Call(current, obj, "::" + eventName, null, parser.getDebugInfo());
		return new Group2<>(c, rem2.trim());
	}
}
