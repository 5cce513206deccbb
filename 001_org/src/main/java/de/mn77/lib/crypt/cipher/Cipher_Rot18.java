package de.mn77.lib.crypt.cipher;

/**
 * ROT5 for digits and ROT13 for letters.
 */
public class Cipher_Rot18 implements I_RotStringCipher {

	private final Cipher_Rot5	rot5	= new Cipher_Rot5();
	private final Cipher_Rot13	rot13	= new Cipher_Rot13();


	public String compute( final String text ) {
		return this.rot13.compute( this.rot5.compute( text ) );
	}

}
