/*
 * Checks the rot ciphers through scripts. compute rotates characters in one call, and the general
 * cipher methods from the base type are used on CipherRot13.
 */
package org.quatevia.lib.crypt.cipher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

class RotCipherTest {

	@Test
	void compute() throws Exception {
		final String out = ScriptRun.output( """
			CipherRot5.compute("Ab 09").print
			CipherRot13.compute("Hello, World 5").print
			CipherRot18.compute("Hello 5").print
			CipherRot26.compute("Hello 5").print
			CipherRot47.compute("Hello 5").print
			CipherRot13.compute(CipherRot13.compute("Round trip")).print
			""" );
		// Rot5 rotates only digits ("09" gives "54"), and Rot13 only letters. Rot18 does both, so
		// 5 becomes 0. Rot26 returns its input. Rot47 rotates printable ASCII, so H (72) gives 72
		// + 47 = 119, w.
		assertEquals( "Ab 54\nUryyb, Jbeyq 5\nUryyb 0\nHello 5\nw6==@ d\nRound trip\n", out );
	}

	@Test
	void cipherFunctionsOfTheBase() throws Exception {
		// setKey/encrypt/decrypt are not the rot ciphers' own: they come from A_Cipher; a rot cipher takes no key
		final String out = ScriptRun.output( """
			data = Base64().decode(Base64().encode("Hello"))
			c = CipherRot13()
			c.encrypt(data).toStrUTF8.print
			c.decrypt(c.encrypt(data)).toStrUTF8.print
			c.setKey(ByteArray(0)).encrypt(data).toStrUTF8.print
			Try
				c.setKey(ByteArray(1))
			.catch
				it.message.print
			""" );
		// Only an empty key is accepted, and encrypt then still gives the Rot13 output.
		assertEquals( "Uryyb\nHello\nUryyb\nValue out of bounds: The key length must be between 0 and 0, but got: 1\n", out );
	}

}
