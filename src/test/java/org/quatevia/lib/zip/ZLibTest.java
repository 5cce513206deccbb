package org.quatevia.lib.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

class ZLibTest {

	@Test
	void roundTrip() throws Exception {
		final String out = ScriptRun.output( """
			z = ZLib
			b = z.compress("Hello Hello Hello Hello")
			b.len.print
			z.decompress(b).toStrUTF8.print
			(z.decode(z.encode(b)) == b).print
			Try
				z.decompress("abc")
			.catch
				it.message.print
			Try
				z.decompress(ByteArray(3))
			.catch
				it.message.print
			""" );
		assertEquals( "16\nHello Hello Hello Hello\ntrue\nInvalid type of argument: Got <Str> \"abc\" for '.decompress', expected: <ByteArray>\nDecompress error: unknown compression method\n", out );
	}

}
