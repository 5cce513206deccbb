/*
 * Supplies a Cipher_Rot13 to A_RotCipher, so compute, encrypt and decrypt all use this one
 * instance.
 */
package org.quatevia.lib.crypt.cipher;

import de.mn77.lib.crypt.cipher.Cipher_Rot13;
import de.mn77.lib.crypt.cipher.I_RotStringCipher;

public class JMo_CipherRot13 extends A_RotCipher {

	private final Cipher_Rot13 cipher = new Cipher_Rot13();


	@Override
	protected I_RotStringCipher getCipher() {
		return this.cipher;
	}
}
