/*
 * Recognizes an event definition by a leading '@' and turns the given name into an Event after two
 * checks: names listed in BLOCKED.EVENT_NAMES are refused, then Lib_Comply.checkEventName must
 * accept the name.
 */
package org.quatevia.parser.event;

import org.quatevia.error.ParseError;
import org.quatevia.model.Event;
import org.quatevia.model.Type;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.BLOCKED;
import org.quatevia.util.Lib_Comply;

public class ParseEvDef_Direct implements I_ParseEvDef {

	@Override
	public boolean hits(final String rem) {
		// rem must not be empty, since charAt(0) throws on an empty string.
		if(rem.charAt(0) == '@')
			return true;
		return false;
	}


	@Override
	public Event parse(final Parser_Script parser, final Type evCopyType, final String name) {

		// Verboten?
		for(final String e : BLOCKED.EVENT_NAMES)
			if(e.equals(name))
				throw new ParseError("Invalid event definition", "This event-name is forbidden: " + name, parser.getDebugInfo());

		// Ivalid?
		if(!Lib_Comply.checkEventName(name)) {
			// Later checks overwrite earlier messages, so a name that contains a dot reports the
			// stream message even when it is also two characters long.
			String detail = "This event name is invalid: " + name;
			if(name.length() == 2)
				detail = "This event name is too short: " + name;
			if(name.indexOf('.') > -1)
				detail = "No attached stream allowed, but got: " + name;
			throw new ParseError("Invalid event definition", detail, parser.getDebugInfo());
		}

		// Event
		return new Event(name);
	}
}
