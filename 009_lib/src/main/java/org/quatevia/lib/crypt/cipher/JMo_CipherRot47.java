/*
 * Supplies a Cipher_Rot47 to A_RotCipher, so compute, encrypt and decrypt all use this one
 * instance.
 */
package org.quatevia.lib.crypt.cipher;

import de.mn77.lib.crypt.cipher.Cipher_Rot47;
import de.mn77.lib.crypt.cipher.I_RotStringCipher;

public class JMo_CipherRot47 extends A_RotCipher {

	private final Cipher_Rot47 cipher = new Cipher_Rot47();


	@Override
	protected I_RotStringCipher getCipher() {
		return this.cipher;
	}
}
