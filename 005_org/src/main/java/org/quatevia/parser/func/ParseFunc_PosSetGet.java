/*
 * Parses bracket access after an object into a method call: "[pos]" becomes get, "[pos]?" becomes
 * pull, and "[pos] = value" becomes set, or put when the '?' is present. The bracket content gives
 * the position arguments, and for writes the value is placed before them. Three-character forms
 * such as "=++" are rewritten as an ordinary assignment that repeats the element. This needs the
 * object to be a variable or constant whose name can be written out again.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;
import de.mn77.base.error.Err;

import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.passthrough.I_VarConst;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Parser;

public class ParseFunc_PosSetGet implements I_ParseFunc {

	// Possible because of implicit equivalent of get
	@Override
	public boolean hits(final char c0, final String rem) {
		return c0 == '[';
	}


	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String rem0, final boolean argument) {
		String rem = Lib_Parser.group('[', ']', rem0, parser.getDebugInfo());
		// The 2 accounts for the two brackets, so z is the text after the closing bracket.
		String z = rem0.substring(rem.length() + 2);
		// The '?' must follow the bracket directly; any whitespace in between leaves it in z.
		final boolean pull = z.length() >= 1 && z.charAt(0) == '?';
		if(pull)
			z = z.substring(1).trim();
		rem = rem.trim();
		final String z2 = z.trim();
		// A second '=' marks a comparison such as "[0] == 1", which is read as get with " == 1" as
		// the remainder; a lone "=" is too short to count as set.
		final boolean set = z2.length() >= 2 && z2.charAt(0) == '=' && z2.charAt(1) != '=';

		// Shortcuts for set methods
		if(set && !pull && obj != null && z2.length() == 3) {
			if(!(obj instanceof I_VarConst))
				throw new ParseError("Invalid object type", "Got " + obj.toString() + ", but need variable or constant for: [" + rem + "]" + z2, parser.getDebugInfo());
			final char rc1 = z2.charAt(1);
			final char rc2 = z2.charAt(2);
			if(rc1 == rc2)
				switch(rc1) {
					// For example, with variable a and "[2] =++", the value text becomes "a[2]++",
					// so the call is a.set(a[2]++, 2).
					case '+': return iSet(parser, current, obj, rem, "=" + ((I_VarConst)obj).getName() + "[" + rem + "]++", false);
					case '-': return iSet(parser, current, obj, rem, "=" + ((I_VarConst)obj).getName() + "[" + rem + "]--", false);
					case '/': return iSet(parser, current, obj, rem, "=" + ((I_VarConst)obj).getName() + "[" + rem + "]//", false);
					case '*': return iSet(parser, current, obj, rem, "=" + ((I_VarConst)obj).getName() + "[" + rem + "]**", false);
				}
		}

		return set ? this.iSet(parser, current, obj, rem, z, pull) : this.iGet(parser, current, obj, rem, z, pull);
	}

	private Group2<Call, String> iGet(final Parser_Script parser, final Block current, final I_Object obj, final String rem, String z, final boolean pull) {
		// array[0] ::=> array.get(0)
		final Call[] aPos = Parser_Call.parseArguments(parser, current, rem);
		final String m = pull ? "pull" : "get";
		Lib_Error.ifArgs(aPos.length, 0, null, m, parser.getDebugInfo());
		final Call c = new Call(current, obj, m, aPos, parser.getDebugInfo());
		// Unlike set, get leaves the text after the bracket as the remainder for further parsing;
		// that text is trimmed only after a '?'.
		return new Group2<>(c, z);
	}

	private Group2<Call, String> iSet(final Parser_Script parser, final Block current, final I_Object obj, final String rem, final String z, final boolean pull) {
		// array[0] =   5   ::=> array.set(5, 0)
		final String arg = z.substring(z.indexOf('=') + 1).trim();
		final Call[] aPar = Parser_Call.parseArguments(parser, current, arg);
		Err.ifNot(1, aPar.length);
		final Call cPar = aPar[0];

		final Call[] aPos = Parser_Call.parseArguments(parser, current, rem);
		final String m = pull ? "put" : "set";
		Lib_Error.ifArgs(aPos.length, 0, null, m, parser.getDebugInfo());

		final Call[] ca = new Call[aPos.length + 1];
		System.arraycopy(aPos, 0, ca, 1, aPos.length);
		ca[0] = cPar;

		final Call c = new Call(current, obj, m, ca, parser.getDebugInfo());
		return new Group2<>(c, null);
	}

}
