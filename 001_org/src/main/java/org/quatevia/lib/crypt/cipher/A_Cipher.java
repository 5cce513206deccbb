/*
 * Wraps a library cipher for scripts: "setKey" checks the key length against the cipher's limits
 * and stores the key, then "encrypt" and "decrypt" run the cipher on a byte array with that key
 * and return the result as a new byte array. Subclasses only supply the cipher instance.
 */
package org.quatevia.lib.crypt.cipher;

import de.mn77.lib.crypt.cipher.I_Cipher;

import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

abstract public class A_Cipher extends A_ObjectSimple {

  /**
   * Stays null until setKey succeeds, and encrypt and decrypt pass it on unchanged, so calling
   * them first hands the cipher a null key.
   */
  private byte[] key = null;

  @Override
  protected I_Object call3( final CallRuntime cr, final String method ) {
    switch( method ) {
      case "setKey": {
        setKey( cr );
        return this;
      }

      case "encrypt": {
        final byte[] encrypted = encrypt( cr );
        return new JMo_ByteArray( encrypted );
      }

      case "decrypt": {
        final byte[] decrypted = decrypt( cr );
        return new JMo_ByteArray( decrypted );
      }

      default:
        return null;
    }
  }

  private void setKey( final CallRuntime cr ) {
    final JMo_ByteArray keyObj = (JMo_ByteArray)cr.args( this, JMo_ByteArray.class )[0];
    final byte[] keyBA = keyObj.getValue();
    // A key outside the allowed range is rejected before it is stored, so a failed setKey leaves
    // any earlier key in place.
    Lib_Error.ifNotBetween( cr, getCipher().keyLengthMin(), getCipher().keyLengthMax(), keyBA.length, "key length" );

    this.key = keyBA;
  }

  private byte[] encrypt( final CallRuntime cr ) {
    final JMo_ByteArray dataObj = (JMo_ByteArray)cr.args( this, JMo_ByteArray.class )[0];
    return getCipher().encrypt( dataObj.getValue(), this.key );
  }

  private byte[] decrypt( final CallRuntime cr ) {
    final JMo_ByteArray dataObj = (JMo_ByteArray)cr.args( this, JMo_ByteArray.class )[0];
    return getCipher().decrypt( dataObj.getValue(), this.key );
  }

  abstract protected I_Cipher getCipher();
}
