/*
 * Thin wrappers around the basic java.util.Base64 encoder and decoder, returning the encoded or
 * decoded bytes.
 */
package de.mn77.lib.crypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Lib_Base64 {

	public static byte[] encode( final byte[] data ) {
		return Base64.getEncoder().encode( data );
	}

	/**
	 * The text is encoded as UTF-8 bytes.
	 */
	public static byte[] encode( final String text ) {
		return Lib_Base64.encode( text.getBytes( StandardCharsets.UTF_8 ) );
	}

	public static byte[] decode( final byte[] data ) {
		return Base64.getDecoder().decode( data );
	}

	/**
	 * Chars outside the Base64 alphabet make the decoder throw IllegalArgumentException.
	 */
	public static byte[] decode( final String text ) {
		return Base64.getDecoder().decode( text );
	}

}
