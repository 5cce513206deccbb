package de.mn77.lib.crypt.cipher;

import java.nio.charset.StandardCharsets;

/**
 * A rotation cipher needs no key and is its own inverse, so encrypt and decrypt both compute.
 * Bytes are mapped 1:1 to chars; only ASCII values are rotated, so UTF-8 text stays intact.
 */
public interface I_RotStringCipher extends I_Cipher {

	String compute( String text );

	default byte[] encrypt( final byte[] data, final byte[] key ) {
		return this.compute( new String( data, StandardCharsets.ISO_8859_1 ) ).getBytes( StandardCharsets.ISO_8859_1 );
	}

	default byte[] decrypt( final byte[] data, final byte[] key ) {
		return this.encrypt( data, key );
	}

	default int keyLengthMin() {
		return 0;
	}

	default int keyLengthMax() {
		return 0;
	}

}
