/*
 * Moves each ASCII letter 13 places within its own case, wrapping modulo 26, so applying it twice
 * restores the text.
 */
package de.mn77.lib.crypt.cipher;

/**
 * Rotates the letters a-z and A-Z by 13.
 */
public class Cipher_Rot13 implements I_RotStringCipher {

	public String compute( final String text ) {
		final char[] ca = text.toCharArray();
		for( int i = 0; i < ca.length; i++ )
			if( ca[i] >= 'a' && ca[i] <= 'z' )
				ca[i] = (char)('a' + (ca[i] - 'a' + 13) % 26);
			else if( ca[i] >= 'A' && ca[i] <= 'Z' )
				ca[i] = (char)('A' + (ca[i] - 'A' + 13) % 26);
		return new String( ca );
	}

}
