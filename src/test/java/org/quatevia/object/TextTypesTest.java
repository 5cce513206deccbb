package org.quatevia.object;

import static org.quatevia.object.NumberTypesTest.ERR;
import static org.quatevia.object.NumberTypesTest.check;

import org.junit.jupiter.api.Test;

/**
 * Str, Char, Bool, Nil from a script.
 */
class TextTypesTest {

	@Test
	void eachTextType() throws Exception {
		check( """
			s = "Hello"
			(s + " " + 5).print
			s.caseUp.print
			s[-1].describe
			"a,b".split(",").describe
			'a'.inc.describe
			('a' + 'b').describe
			(true && false).describe
			(true + 2).describe
			nil.describe
			nil.replaceNil("x").print
			""", """
			Hello 5
			HELLO
			'o'
			["a","b"]
			'b'
			"ab"
			false
			3i
			nil
			x
			""" );
	}

	@Test
	void positionsAndWrongTypes() throws Exception {
		check( ERR + """
			err(:{"abc"[4]})
			err(:{"abc".startsWith(5)})
			err(:{'a' - 'b'})
			err(:{true.and(5)})
			err(:{nil.add(1)})
			""", """
			Allowed is 1 to 3 or -1 to -3, got: 4
			Got <Int> 5 for '.startsWith', expected: <Chars>
			Subtraction from <Char>: 'a' - …
			Got <Int> 5 for '.and', expected: <Bool>
			<Nil>.add
			""" );
	}

}
