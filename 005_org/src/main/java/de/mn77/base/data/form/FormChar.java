/*
 * Converts single characters to and from backslash escape text. escapeSpecialChar writes one char
 * as an escape, and unescapeSpecialChar reads one escape starting at a given index and reports how
 * many chars it used.
 */
package de.mn77.base.data.form;

import de.mn77.base.data.convert.ConvChar;
import de.mn77.base.error.Err_Runtime;
import de.mn77.base.sys.MOut;

public class FormChar {

	public static void main( String[] args ) {
		String v = "";


		String s = FormString.quote( "", '"', '\\', true );
		MOut.print( s );
	}


	/**
	 * Escape a null character.
	 */
	public static String escapeNul(final char in) {
		switch( in ) {
			case 0x00:
				return "\\0";
			case '\\':
				return "\\\\";
		}
		return "" + in;
	}

	public static String escapeSpecialChar( final char in ) {
		// Every char above 255 goes to ConvChar.getUnicode before the named escapes are checked.
		if( in > 255 ) return ConvChar.getUnicode( in );

		switch( in ) {
			case 0x00:
				return "\\0";
			case 0x08:
				return "\\b";
			case 0x09:
				return "\\t";
			case 0x0A:
				return "\\n";
			case 0x0C:
				return "\\f";
			case 0x0D:
				return "\\r";
			case '\\':
				return "\\\\";
		}

		// Control chars below 32 that have no named escape above fall back to the unicode form.
		if( in < 32 ) return ConvChar.getUnicode( in );
		return "" + in;
	}

	/**
	 * Appends the decoded char to out and returns how many input chars it used, 1, 2 or 6, so a
	 * caller can advance its index by that amount.
	 */
	public static int unescapeSpecialChar( final String in, final int index, final StringBuilder out ) {
		// A backslash as the last char has no follower, so it is copied literally.
		if( in.charAt( index ) != '\\' || index == in.length() - 1 ) {
			out.append( in.charAt( index ) );
			return 1;
		}

		switch( in.charAt( index + 1 ) ) {
			case '0':
				out.append( '\0' );
				return 2;
			case 'b':
				out.append( '\b' );
				return 2;
			case 't':
				out.append( '\t' );
				return 2;
			case 'n':
				out.append( '\n' );
				return 2;
			case 'f':
				out.append( '\f' );
				return 2;
			case 'r':
				out.append( '\r' );
				return 2;
			case '\\':
				out.append( '\\' );
				return 2;
			case '\'':
				out.append( '\'' );
				return 2;
			case '"':
				out.append( '"' );
				return 2;
			case 'u':
				// A unicode escape needs six chars from index, the backslash and 'u' included, and
				// all six are passed to parseUnicode.
				if( index + 5 > in.length() - 1 ) throw new Err_Runtime( "Invalid unicode sentence", in );
				final String hex = in.substring( index, index + 6 );
				final char num = ConvChar.parseUnicode( hex );
				out.append( num );
				return 6;

			default:
				throw new Err_Runtime( "Unknown escape sequence", in.substring( index ) );
		}
	}

}
