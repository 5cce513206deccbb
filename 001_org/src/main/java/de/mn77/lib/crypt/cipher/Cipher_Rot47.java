/*
 * Shifts each char from '!' to '~' 47 places within that 94-char range; 'A' (offset 32) goes to
 * offset 79, which is 'p'.
 */
package de.mn77.lib.crypt.cipher;

/**
 * Rotates the printable ASCII chars '!' to '~' by 47.
 */
public class Cipher_Rot47 implements I_RotStringCipher {

	public String compute( final String text ) {
		final char[] ca = text.toCharArray();
		for( int i = 0; i < ca.length; i++ )
			if( ca[i] >= '!' && ca[i] <= '~' )
				ca[i] = (char)('!' + (ca[i] - '!' + 47) % 94);
		return new String( ca );
	}

}
