/*
 * Parses a property assignment such as "echo=Hello" into a call of a setter named "set" plus the
 * property name passed through Lib_String.capitalize. The setter takes exactly one argument,
 * parsed from the text after the '='.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.util.Lib_String;
import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;

public class ParseFunc_PropertySet implements I_ParseFunc {

	// t  echo=Hello
	@Override
	public boolean hits(final char c0, final String rem) {
		if(c0 < 'a' || c0 > 'z')
			return false;
		// State 1 reads the name, state 2 skips spaces before '=', and state 3 checks the first
		// character after '='. So "a==b" and "a=>b" are refused, and so is "a=" with nothing after
		// it.
		int state = 1;
		for(char c : rem.toCharArray())
			if(state == 1) {
				if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_');
				else if(c == ' ')
					state = 2;
				else if(c == '=')
					state = 3;
				else
					return false;
			}
			else if(state == 2) {
				if(c == ' ');
				else if(c == '=')
					state = 3;
				else
					return false;
			}
			else if(state == 3) {
				if(c == '=' || c == '>')
					return false;
				else
					return true;
			}
		return false;
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String rem, final boolean argument) {
		final String m = rem.substring(0, rem.indexOf('=')).trim();
		final String m2 = "set" + Lib_String.capitalize(m, true);

		// When rem starts with the name, as in "echo = Hello", skipping m.length() characters and
		// trimming leaves the '=' first, and substring(1) drops it.
		final String arg = rem.substring(m.length()).trim().substring(1);
		final Call[] args = Parser_Call.parseArguments(parser, current, arg);
		if(args.length != 1)
			throw new CodeError("Invalid amount of arguments", "Only 1 argument is allowed, but got: " + args.length, parser.getDebugInfo());
		final Call c = new Call(current, obj, m2, args, parser.getDebugInfo());
		return new Group2<>(c, null);
	}

}
