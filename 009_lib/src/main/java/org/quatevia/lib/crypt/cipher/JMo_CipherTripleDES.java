/*
 * Binds the shared cipher calls to a Triple DES instance from JAVA_CIPHER. call3 returns null for
 * any name beyond decrypt, encrypt and setKey.
 */
package org.quatevia.lib.crypt.cipher;

import de.mn77.lib.crypt.cipher.JAVA_CIPHER;
import de.mn77.lib.crypt.cipher.JavaCipher;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public class JMo_CipherTripleDES extends A_Cipher {

	/**
	 * Created once per object and reused by every call.
	 */
	private final JavaCipher cipher = JAVA_CIPHER.TRIPLE_DES.getInstance();


	@Override
	protected I_Object call3(final CallRuntime cr, final String call) {
		return null;
	}

	@Override
	protected JavaCipher getCipher() {
		return this.cipher;
	}
}
