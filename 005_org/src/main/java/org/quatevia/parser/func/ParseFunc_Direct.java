/*
 * Parses a named call that starts with a letter or underscore and takes either a parenthesized
 * argument list or a single open argument after a space. Open arguments are refused inside nested
 * arguments and when they carry a block, stream or method; each of these errors suggests the
 * parenthesized form. Text the call does not consume, such as a following stream or operator, is
 * returned as the remainder.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

public class ParseFunc_Direct implements I_ParseFunc {

	private static final String NO_OPEN_ARG = "+-*/%!=<>&|^~\u00b6\\";


	@Override
	public boolean hits(final char c0, final String rem) {
		return c0 == '_' || c0 >= 'a' && c0 <= 'z' || c0 >= 'A' && c0 <= 'Z';
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String rem0, final boolean argument) {
		String m = Lib_Parser.getTypeName(rem0, parser);
		String rem = rem0.substring(m.length());
		Call[] arg = null;

		final String rem2 = rem.trim();
		if(rem2.length() > 0) {
			final char r0 = rem.charAt(0);
			if(r0 == '(') {	//< Normal Arguments
				final String args = Lib_Parser.group('(', ')', rem2, parser.getDebugInfo());
				// Skips past the closing parenthesis, so anything after the group, such as a
				// following stream, stays in the remainder.
				rem = rem2.substring(1 + args.length() + 1);
				arg = Parser_Call.parseArguments(parser, current, args);
			}
			else if(r0 == '\t')
				throw new ParseError("Invalid function call", "Please remove tab char before: " + rem2, parser.getDebugInfo());
			else {	//< Only outside of arguments allowed! Open Arguments
				final char rt0 = rem2.charAt(0);
				// Example: in "print 5", r0 is ' ' and rt0 is '5', so "5" becomes the open
				// argument. In "x + 1", rt0 is '+', so no argument is taken and " + 1" is
				// returned. A name followed directly by another character, such as '.', also takes
				// no argument.
				if(rt0 != '.' && r0 == ' ' && NO_OPEN_ARG.indexOf(rt0) == -1) {	// Followed by one of these chars, it might still be a statement and not only an argument!
					if(argument)
						throw new ParseError("Invalid use of open argument", "For nested argument, please try: ." + m + "( " + rem2 + " )", parser.getDebugInfo());
					parser.app.strict.checkOpenArg(parser.getDebugInfo());
					arg = Parser_Call.parseArguments(parser, current, rem2);
					if(arg.length != 1)
						throw new ParseError("Invalid use of open argument", "For more arguments, please try: ." + m + "( " + rem2 + " )", parser.getDebugInfo());
					if(parser.buffer.nextLevelDiff() > 0 || arg[0].hasBlock())
						throw new ParseError("Invalid use of open argument", "For using block, please try: ." + m + "( " + rem2 + " )", parser.getDebugInfo());

					if(arg[0].hasStream())
						throw new ParseError("Invalid use of open argument", "For using stream, please try: ." + m + "( " + rem2 + " )", parser.getDebugInfo());
					if(arg[0].method != null)
						throw new ParseError("Invalid use of open argument", "No method allowed, please try: ." + m + "( " + rem2 + " )", parser.getDebugInfo());
					// The open argument consumed the rest of the line, so nothing remains.
					rem = null;
				}
			}
		}


		final Call c = new Call(current, obj, m, arg, parser.getDebugInfo());
		return new Group2<>(c, rem);
	}
}
