package de.mn77.base.data.numsys;

/**
 * Hexadecimal numbers, also used for chars: Hex.toHex( 'A' ) gives "41".
 */
public class Hex {

	/**
	 * Upper case, without prefix, padded with '0' to an even count of digits: 0 gives "00", 255
	 * gives "FF", 256 gives "0100".
	 */
	public static String toHex( final int value ) {
		final String hex = Integer.toHexString( value ).toUpperCase();
		return hex.length() % 2 == 0 ? hex : '0' + hex;
	}

}
