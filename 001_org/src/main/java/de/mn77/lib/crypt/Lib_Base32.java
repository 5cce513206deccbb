/*
 * Converts bytes to and from Base32 text with an integer bit buffer. Encoding adds 8 bits per byte
 * and writes a char for each full 5-bit group; decoding adds 5 bits per char and writes a byte for
 * each full 8 bits. The public methods only choose one of the two alphabets and pass it to the
 * shared encoder or decoder.
 */
package de.mn77.lib.crypt;

import de.mn77.base.error.Err;

import java.io.ByteArrayOutputStream;

/**
 * Base32 after RFC 4648, with '=' padding. The "Hex" variants use the extended hex alphabet.
 */
public class Lib_Base32 {

	private static final String	ALPHABET	= "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
	private static final String	ALPHABET_HEX	= "0123456789ABCDEFGHIJKLMNOPQRSTUV";


	public static String encode( final byte[] data ) {
		return Lib_Base32.iEncode( data, Lib_Base32.ALPHABET );
	}

	public static String encodeHex( final byte[] data ) {
		return Lib_Base32.iEncode( data, Lib_Base32.ALPHABET_HEX );
	}

	public static byte[] decodeToBytes( final String text ) {
		return Lib_Base32.iDecode( text, Lib_Base32.ALPHABET );
	}

	public static byte[] decodeToBytesHex( final String text ) {
		return Lib_Base32.iDecode( text, Lib_Base32.ALPHABET_HEX );
	}


	private static String iEncode( final byte[] data, final String alphabet ) {
		// The capacity is 8 chars for each started block of 5 bytes, so 6 bytes give (6+4)/5*8 =
		// 16.
		final StringBuilder sb = new StringBuilder( (data.length + 4) / 5 * 8 );
		int buffer = 0;
		int bits = 0;
		for( final byte b : data ) {
			buffer = buffer << 8 | b & 0xFF;
			bits += 8;
			while( bits >= 5 ) {
				bits -= 5;
				sb.append( alphabet.charAt( buffer >> bits & 0x1F ) );
			}
		}
		// Leftover bits are shifted left to fill a last 5-bit group: one byte writes one char and
		// keeps 3 bits, which are shifted by 2.
		if( bits > 0 )
			sb.append( alphabet.charAt( buffer << 5 - bits & 0x1F ) );
		// Padding fills up the last group of 8 characters.
		while( sb.length() % 8 != 0 )
			sb.append( '=' );
		return sb.toString();
	}

	/**
	 * Letters are read case-insensitive; padding and whitespace are skipped.
	 */
	private static byte[] iDecode( final String text, final String alphabet ) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream( text.length() * 5 / 8 );
		int buffer = 0;
		int bits = 0;
		for( int i = 0; i < text.length(); i++ ) {
			// Upper-casing lets lower-case input decode in both alphabets, since their letters are
			// upper case.
			final char c = Character.toUpperCase( text.charAt( i ) );
			if( c == '=' || Character.isWhitespace( c ) )
				continue;
			final int value = alphabet.indexOf( c );
			if( value < 0 )
				throw Err.invalid( "Invalid Base32 character", c );
			buffer = buffer << 5 | value;
			bits += 5;
			if( bits >= 8 ) {
				bits -= 8;
				// Bits short of a whole byte stay in the buffer, so trailing partial bits at the
				// end are dropped.
				out.write( buffer >> bits & 0xFF );
			}
		}
		return out.toByteArray();
	}

}
