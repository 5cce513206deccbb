/*
 * Common contract for ciphers that take byte data and a byte key, with the allowed key length
 * range.
 */
package de.mn77.lib.crypt.cipher;

public interface I_Cipher {

	byte[] encrypt( byte[] data, byte[] key );

	byte[] decrypt( byte[] data, byte[] key );

	int keyLengthMin();

	int keyLengthMax();

}
