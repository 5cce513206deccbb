/*
 * Gives the shared cipher handling a DES instance, fetched once per object and reused for every
 * call.
 */
package org.quatevia.lib.crypt.cipher;

import de.mn77.lib.crypt.cipher.JAVA_CIPHER;
import de.mn77.lib.crypt.cipher.JavaCipher;

public class JMo_CipherDES extends A_Cipher {

  private final JavaCipher cipher = JAVA_CIPHER.DES.getInstance();


  @Override
  protected JavaCipher getCipher() {
    return this.cipher;
  }
}
