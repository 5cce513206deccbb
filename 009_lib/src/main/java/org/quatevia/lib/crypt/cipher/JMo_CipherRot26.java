/*
 * A rotation cipher object whose cipher hands back its input unchanged from compute, encrypt and
 * decrypt, ignoring any key it is given.
 */
package org.quatevia.lib.crypt.cipher;

import de.mn77.lib.crypt.cipher.I_RotStringCipher;

public class JMo_CipherRot26 extends A_RotCipher {

	// Rotating by 26 is the identity, so every operation returns its input unchanged
	private final I_RotStringCipher cipher = new I_RotStringCipher() {

		@Override
		public String compute(final String input) {
			return input;
		}

		@Override
		public byte[] decrypt(final byte[] data, final byte[] key) {
			return data;
		}

		@Override
		public byte[] encrypt(final byte[] data, final byte[] key) {
			return data;
		}

		// Because min and max are both 0, the length check in setKey lets only an empty byte array
		// be stored.
		@Override
		public int keyLengthMax() {
			return 0;
		}

		@Override
		public int keyLengthMin() {
			return 0;
		}
	};


	@Override
	protected I_RotStringCipher getCipher() {
		return this.cipher;
	}
}
