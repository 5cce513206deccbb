/*
 * Shifts each digit five places modulo 10, so '7' becomes '2'; all other chars are unchanged.
 */
package de.mn77.lib.crypt.cipher;

/**
 * Rotates the digits 0-9 by 5.
 */
public class Cipher_Rot5 implements I_RotStringCipher {

	public String compute( final String text ) {
		final char[] ca = text.toCharArray();
		for( int i = 0; i < ca.length; i++ )
			if( ca[i] >= '0' && ca[i] <= '9' )
				ca[i] = (char)('0' + (ca[i] - '0' + 5) % 10);
		return new String( ca );
	}

}
