/*
 * Converts a tab-indented Tree into CSS text and compares it with the expected export.
 */
package org.quatevia.lib.css;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

class CssTest {

	@Test
	void export() throws Exception {
		final String out = ScriptRun.output( """
			t = Tree.parse("body\\n\\tcolor: red\\n\\tdiv\\n\\t\\tmargin: 0\\nh1\\n\\tfont-size: 2em")
			Css(t).export.print
			""" );
		// Nested nodes become nested blocks, and each closed block is followed by a blank line.
		assertEquals( "body {\n\tcolor: red;\n\tdiv {\n\t\tmargin: 0;\n\t}\n\n}\n\nh1 {\n\tfont-size: 2em;\n}\n\n\n", out );
	}

}
