package de.mn77.base.data.convert;

import de.mn77.base.data.form.FormNumber;
import de.mn77.base.data.numsys.Hex;

public class ConvChar {

	/**
	 * The escape form of the char: backslash, 'u' and four upper case hex digits. 'A' gives "\\u0041".
	 */
	public static String getUnicode( final char c ) {
		return "\\u" + FormNumber.width( 4, Hex.toHex( c ), false );
	}

	/**
	 * Reverse of getUnicode: "\\u0041" (or "0041") gives 'A'.
	 */
	public static char parseUnicode( final String unicode ) {
		final String hex = unicode.startsWith( "\\u" ) ? unicode.substring( 2 ) : unicode;
		return (char)Integer.parseInt( hex, 16 );
	}

}
