/*
 * Checks that every cipher in JAVA_CIPHER encrypts and decrypts a fixed text with keys of its
 * shortest and longest allowed length, and that JavaCipher handles byte arrays and streams
 * interchangeably. Key lengths outside a cipher's limits must throw Err_Runtime for both arrays
 * and streams.
 */
package de.mn77.lib.crypt.cipher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import de.mn77.base.error.Err_Runtime;

class JavaCipherTest {

	/**
	 * Sample text in UTF-8; its length also bounds the ciphertext prefix compared below.
	 */
	private static final byte[] TEXT = "The quick brown fox jumps over the lazy dog.".getBytes( StandardCharsets.UTF_8 );


	/**
	 * Builds a repeatable key of len bytes from the index, so encryption and decryption get
	 * identical keys; the cast keeps only the low eight bits.
	 */
	private static byte[] key( final int len ) {
		final byte[] key = new byte[len];
		for( int i = 0; i < len; i++ )
			key[i] = (byte)(i * 7 + 3);
		return key;
	}


	@Test
	void roundTripEveryCipher() {
		for( final JAVA_CIPHER type : JAVA_CIPHER.values() )
			for( final int len : new int[] { type.keyLengthMin, type.keyLengthMax } ) {
				final JavaCipher c = type.getInstance();
				final byte[] key = JavaCipherTest.key( len );
				final byte[] enc = c.encrypt( JavaCipherTest.TEXT, key );
				// Arrays.copyOf pads with zeros if the ciphertext is shorter, so the comparison
				// still covers the full text length.
				assertFalse( Arrays.equals( JavaCipherTest.TEXT, Arrays.copyOf( enc, JavaCipherTest.TEXT.length ) ), type + " " + len );
				assertArrayEquals( JavaCipherTest.TEXT, c.decrypt( enc, key ), type + " " + len );
			}
	}

	@Test
	void streamAndKeyLengthRules() throws Exception {
		final JavaCipher c = new JavaCipher( JAVA_CIPHER.RIJNDAEL );
		final byte[] key = JavaCipherTest.key( 24 );
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream output is decrypted with the array method, so both forms must use the same
		// data layout.
		c.encrypt( new ByteArrayInputStream( JavaCipherTest.TEXT ), out, key, true );
		assertArrayEquals( JavaCipherTest.TEXT, c.decrypt( out.toByteArray(), key ) );

		final ByteArrayOutputStream plain = new ByteArrayOutputStream();
		c.decrypt( new ByteArrayInputStream( out.toByteArray() ), plain, key, true );
		assertArrayEquals( JavaCipherTest.TEXT, plain.toByteArray() );

		// Keys of 15 and 33 bytes both fall outside the lengths allowed for this cipher, and 9
		// bytes below is refused for DES.
		assertThrows( Err_Runtime.class, () -> c.encrypt( JavaCipherTest.TEXT, JavaCipherTest.key( 15 ) ) );
		assertThrows( Err_Runtime.class, () -> c.decrypt( JavaCipherTest.TEXT, JavaCipherTest.key( 33 ) ) );
		assertThrows( Err_Runtime.class, () -> c.encrypt( new ByteArrayInputStream( JavaCipherTest.TEXT ), new ByteArrayOutputStream(), JavaCipherTest.key( 3 ), true ) );
		assertThrows( Err_Runtime.class, () -> new JavaCipher( JAVA_CIPHER.DES ).encrypt( JavaCipherTest.TEXT, JavaCipherTest.key( 9 ) ) );
	}

}
