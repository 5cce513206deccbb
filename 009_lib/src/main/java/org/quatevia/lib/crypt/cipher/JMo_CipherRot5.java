/*
 * Supplies a Cipher_Rot5 to A_RotCipher, so compute, encrypt and decrypt all use this one
 * instance.
 */
package org.quatevia.lib.crypt.cipher;

import de.mn77.lib.crypt.cipher.Cipher_Rot5;
import de.mn77.lib.crypt.cipher.I_RotStringCipher;

public class JMo_CipherRot5 extends A_RotCipher {

	private final Cipher_Rot5 cipher = new Cipher_Rot5();


	@Override
	protected I_RotStringCipher getCipher() {
		return this.cipher;
	}
}
