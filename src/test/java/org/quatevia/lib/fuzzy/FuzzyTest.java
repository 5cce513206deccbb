/*
 * Compares string similarity scores for equal, close, prefix and unrelated strings.
 */
package org.quatevia.lib.fuzzy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

class FuzzyTest {

	@Test
	void compute() throws Exception {
		final String out = ScriptRun.output( """
			Fuzzy.compute("Hello", "Hello").print
			Fuzzy.compute("Hello", "Hallo").print
			Fuzzy.compute("Hel", "Hello").print
			Fuzzy.computeLimited("Hel", "Hello").print
			Fuzzy.compute("abc", "xyz").print
			""" );
		// The prefix "Hel" scores 0.93 with compute but 1.0 with computeLimited.
		assertEquals( "1.0\n0.84\n0.93\n1.0\n0.0\n", out );
	}

}
