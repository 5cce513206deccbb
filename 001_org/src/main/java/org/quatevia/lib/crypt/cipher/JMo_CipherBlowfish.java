/*
 * Gives the shared cipher handling a Blowfish instance, fetched once per object and reused for
 * every call.
 */
package org.quatevia.lib.crypt.cipher;

import de.mn77.lib.crypt.cipher.JAVA_CIPHER;
import de.mn77.lib.crypt.cipher.JavaCipher;

public class JMo_CipherBlowfish extends A_Cipher {

  private final JavaCipher cipher = JAVA_CIPHER.BLOWFISH.getInstance();


  @Override
  protected JavaCipher getCipher() {
    return this.cipher;
  }
}
