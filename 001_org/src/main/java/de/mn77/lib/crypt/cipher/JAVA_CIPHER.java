/*
 * Lists cipher algorithms with the name used to request them from Java and their allowed key
 * lengths; getInstance passes the constant to a new JavaCipher.
 */
package de.mn77.lib.crypt.cipher;

/**
 * Key lengths are in bytes.
 */
public enum JAVA_CIPHER {

	BLOWFISH( "Blowfish", 4, 56 ),
	DES( "DES", 8, 8 ),
	RC2( "RC2", 5, 128 ),
	RC4( "RC4", 5, 128 ),
	/**
	 * Rijndael is requested under the name AES, with keys of 16 to 32 bytes.
	 */
	RIJNDAEL( "AES", 16, 32 ),
	TRIPLE_DES( "DESede", 24, 24 );


	public final String	javaName;
	public final int	keyLengthMin;
	public final int	keyLengthMax;


	JAVA_CIPHER( final String javaName, final int keyLengthMin, final int keyLengthMax ) {
		this.javaName = javaName;
		this.keyLengthMin = keyLengthMin;
		this.keyLengthMax = keyLengthMax;
	}


	public JavaCipher getInstance() {
		return new JavaCipher( this );
	}

}
