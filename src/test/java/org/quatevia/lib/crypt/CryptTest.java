/*
 * Checks the crypt types through scripts. Base32 is tested in two alphabets and Base64 in both
 * directions. A SHA-1 digest is fed in parts and reset by get. Six block and stream ciphers each
 * encrypt and decrypt one text, and key lengths just outside each cipher's range are rejected.
 */
package org.quatevia.lib.crypt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

class CryptTest {

	@Test
	void base32() throws Exception {
		// The boolean picks the Base32 alphabet: with false "hello" encodes as NBSWY3DP, with true
		// as D1IMOR3F.
		final String out = ScriptRun.output( """
			b = Base32()
			b.encode(false, "hello").print
			b.encode(true, "hello").print
			b.decodeToStr(false, "NBSWY3DP").print
			b.decodeToBytes(true, "D1IMOR3F").toStrUTF8.print
			""" );
		assertEquals( "NBSWY3DP\nD1IMOR3F\nhello\nhello\n", out );
	}

	@Test
	void base64() throws Exception {
		final String out = ScriptRun.output( """
			b = Base64()
			e = b.encode("hello world")
			e.toStrUTF8.print
			b.decode(e).toStrUTF8.print
			b.decode("aGk=").toStrUTF8.print
			""" );
		assertEquals( "aGVsbG8gd29ybGQ=\nhello world\nhi\n", out );
	}

	@Test
	void digestSHA1() throws Exception {
		// SHA-1 of "hello" added in two parts, then of nothing (the digest starts anew after get)
		final String out = ScriptRun.output( """
			d = DigestSHA1()
			d.add("hel", "lo")
			Base64().encode(d.get).toStrUTF8.print
			Base64().encode(d.calc).toStrUTF8.print
			""" );
		assertEquals( "qvTGHdzF6KLavt4PO0gs2a6pQ00=\n2jmj7l5rSw0yVb/vlWAYkK/YBwk=\n", out );
	}

	@Test
	void cipherRoundTrips() throws Exception {
		// Sending the text through Base64 turns it into a byte array. Each list entry is [cipher,
		// key length] and is read as it[1] and it[2], since lists count from 1. key.left(n) takes
		// the first n bytes so that each cipher gets a length it accepts.
		final String out = ScriptRun.output( """
			data = Base64().decode(Base64().encode("secret text"))
			key = Base32().decodeToBytes(false, "MFRGGZDFMZTWQ2LKNNWG23TPOBYXE43UOV3HO6DZGIZTINJWG44DSMBR")
			[[CipherBlowfish(), 16], [CipherDES(), 8], [CipherRC2(), 5], [CipherRC4(), 16], [CipherRijndael(), 24], [CipherTripleDES(), 24]].each
				it[1].setKey(key.left(it[2]))
				e = it[1].encrypt(data)
				(it[1].type.toStr + " " + (e != data) + " " + it[1].decrypt(e).toStrUTF8).print
			""" );
		// true shows that the ciphertext differs from the input; the decrypted text shows the
		// round trip.
		assertEquals( """
			<CipherBlowfish> true secret text
			<CipherDES> true secret text
			<CipherRC2> true secret text
			<CipherRC4> true secret text
			<CipherRijndael> true secret text
			<CipherTripleDES> true secret text
			""", out );
	}

	@Test
	void cipherKeyLength() throws Exception {
		// tryKey prints the error text when setKey rejects a key of len bytes.
		final String out = ScriptRun.output( """
			::tryKey(c, Int len)
				Try
					c.setKey(ByteArray(len))
				.catch
					it.message.print
			tryKey(CipherDES(), 7)
			tryKey(CipherRijndael(), 33)
			tryKey(CipherBlowfish(), 3)
			tryKey(CipherTripleDES(), 16)
			""" );
		// Ciphers with one fixed key length show it as equal lower and upper bound, e.g. 8 and 8
		// for DES.
		assertEquals( """
			Value out of bounds: The key length must be between 8 and 8, but got: 7
			Value out of bounds: The key length must be between 16 and 32, but got: 33
			Value out of bounds: The key length must be between 4 and 56, but got: 3
			Value out of bounds: The key length must be between 24 and 24, but got: 16
			""", out );
	}
}
