/*
 * Checks JavaDigest against a known SHA-1 value, feeding the input either at once through
 * calculate(byte[]) or piece by piece through add followed by calculate(), and checks the text
 * from toString.
 */
package de.mn77.lib.crypt.digest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class JavaDigestTest {

	/**
	 * The lower-case hex digest expected for the five bytes of "hello", as the first test asserts.
	 */
	private static final String HELLO_SHA1 = "aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d";


	@Test
	void sha1OfText() {
		final JavaDigest d = new JavaDigest( JAVA_DIGEST.SHA1 );
		assertEquals( JavaDigestTest.HELLO_SHA1, HexFormat.of().formatHex( d.calculate( "hello".getBytes() ) ) );
		// calculate resets, so the same input gives the same hash again
		assertEquals( JavaDigestTest.HELLO_SHA1, HexFormat.of().formatHex( d.calculate( "hello".getBytes() ) ) );
	}

	@Test
	void addedPartsAndBase64() {
		final JavaDigest d = new JavaDigest( JAVA_DIGEST.SHA1 );
		d.add( "he".getBytes() );
		d.add( (byte)'l' );
		// Offset 2 and length 2 of "xxlox" give "lo", so the parts together spell "hello".
		d.add( "xxlox".getBytes(), 2, 2 );
		assertArrayEquals( HexFormat.of().parseHex( JavaDigestTest.HELLO_SHA1 ), d.calculate() );

		// Only these five bytes are added after the calculate() call above; toString must render
		// the digest as the fixed text below.
		d.add( "hello".getBytes() );
		assertEquals( "qvTGHdzF6KLavt4PO0gs2a6pQ00=", d.toString() );
	}

}
