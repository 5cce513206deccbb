/*
 * Supplies a Cipher_Rot18 to A_RotCipher, so compute, encrypt and decrypt all use this one
 * instance.
 */
package org.quatevia.lib.crypt.cipher;

import de.mn77.lib.crypt.cipher.Cipher_Rot18;
import de.mn77.lib.crypt.cipher.I_RotStringCipher;

public class JMo_CipherRot18 extends A_RotCipher {

	private final Cipher_Rot18 cipher = new Cipher_Rot18();


	@Override
	protected I_RotStringCipher getCipher() {
		return this.cipher;
	}
}
