/*
 * Creates fonts in a script, changes their style, and prints both text forms. A Str where the size
 * is expected is rejected.
 */
package org.quatevia.lib.font;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

class FontTest {

	@Test
	void font() throws Exception {
		final String out = ScriptRun.output( """
			Font.print
			f = Font("Serif", 12).bold.italic
			f.print
			f.describe
			f.plain.print
			(Font.allFonts.len > 0).print
			Try
				Font("Serif", "big")
			.catch
				it.message.print
			""" );
		// The default font is SansSerif at 16. allFonts depends on the machine, so only its length
		// is checked.
		assertEquals( "SansSerif:16\nSerif:12:bold:italic\nFont(Serif,12,bold,italic)\nSerif:12\ntrue\nInvalid type of argument: Got <Str> \"big\" as argument 2 for 'Font', expected: <Integer>\n", out );
	}

}
