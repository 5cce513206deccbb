/*
 * Reads Emoji constants and builds strings from char codes, and a Dec argument is rejected.
 */
package org.quatevia.lib.emoji;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

class EmojiTest {

	@Test
	void emoji() throws Exception {
		final String out = ScriptRun.output( """
			Emoji.heart.print
			Emoji.heart.len.print
			(Emoji.get(0xD83D, 0xDE0E) == Emoji.cool).print
			Emoji.get(72, 105).print
			Try
				Emoji.get(1.5)
			.catch
				it.message.print
			""" );
		// The heart has length 2, a base character plus a variation selector. get joins UTF-16
		// code units, so 72 and 105 give "Hi".
		assertEquals( "\u2764\uFE0F\n2\ntrue\nHi\nInvalid type of argument: Got <Dec> 1.5 for '.get', expected: <Integer>\n", out );
	}

}
