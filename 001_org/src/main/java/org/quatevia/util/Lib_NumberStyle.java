/*
 * Renders a number as text using a pattern string. The pattern is split at its first unescaped
 * separator ('.', ',', ':' or ';'), and '~' escapes the following character. The part before the
 * separator is filled right to left with integer digits, and the part after it is filled left to
 * right with fraction digits. The separator also decides whether the number is read as a double or
 * as an int.
 */
package org.quatevia.util;

import de.mn77.base.data.group.Group3;

import java.math.BigDecimal;

import org.quatevia.object.atom.A_Number;
import org.quatevia.object.atom.I_Decimal;
import org.quatevia.runtime.CallRuntime;

public class Lib_NumberStyle {
	
	public static String style( final CallRuntime cr, final A_Number number, final String format ) {
		final Group3<Integer, Boolean, String> formatDotIndex = iFormatDotIndex( format );
		// '.' and ',' force decimal output, while ':' and ';' use it only for I_Decimal numbers.
		// For example, the integer 5 with "0:00" prints "5", because the fraction part of the
		// pattern is dropped.
		final boolean useDot = formatDotIndex != null && (formatDotIndex.o2 || number instanceof I_Decimal);
		// iPlain keeps large or tiny doubles out of exponent notation, so the digit loops see only
		// digits and one '.'.
		final String nums = useDot ? iPlain( Lib_Convert.getDoubleValue( cr, number ) ) : "" + Lib_Convert.getIntValue( cr, number );
		final int numberDotIndex = iNumberDotIndex( nums );
		final String intPart = numberDotIndex == -1 ? nums : nums.substring( 0, numberDotIndex );
		final boolean negative = intPart.startsWith( "-" );
		final String numberLeft = negative ? intPart.substring( 1 ) : intPart;
		final String numberRight = numberDotIndex == -1 ? "" : nums.substring( numberDotIndex + 1 );
		final String formatLeft = formatDotIndex == null ? format : format.substring( 0, formatDotIndex.o1 );
		final String formatRight = !useDot ? "" : format.substring( formatDotIndex.o1 + 1 );
		final String dot = useDot ? formatDotIndex.o3 : "";
		
		
		String left = "";
		int nPos = numberLeft.length() - 1, fPos;
		char f;
		// '0' pads with zero, '#' pads with space, and '?' pads with nothing. '_' and '*' print a
		// space or '.' only while digits remain. For example, 1234 with "#*###" gives "1.234", and
		// 12 gives "  12".
		for( fPos = formatLeft.length() - 1; fPos >= 0; fPos-- ) {
			f = formatLeft.charAt( fPos );
			if( fPos > 0 && formatLeft.charAt( fPos - 1 ) == '~' ) {
				left = f + left;
				fPos--;
			}
			else
				switch( f ) {
					case '_':
						if( nPos >= 0 ) left = " " + left;
						break;
					case '0':
						if( nPos >= 0 ) left = numberLeft.charAt( nPos ) + left;
						else
							left = "0" + left;
						nPos--;
						break;
					case '#':
						if( nPos >= 0 ) left = numberLeft.charAt( nPos ) + left;
						else
							left = " " + left;
						nPos--;
						break;
					case '?':
						if( nPos >= 0 ) left = numberLeft.charAt( nPos ) + left;
						nPos--;
						break;
					case '*':
						if( nPos >= 0 ) left = "." + left;
						break;
					default:
						left = f + left;
				}
		}
		// Digits left over after the pattern is used up are prefixed, so the integer part is never
		// cut. For example, 12345 with "##" gives "12345".
		if( nPos >= 0 ) left = numberLeft.substring( 0, nPos + 1 ) + left;
		// The minus sign goes after any leading spaces, so it sits next to the digits: "  -12"
		// rather than "-  12".
		if( negative ) {
			int sPos = 0;
			while( sPos < left.length() && left.charAt( sPos ) == ' ' )
				sPos++;
			left = left.substring( 0, sPos ) + "-" + left.substring( sPos );
		}
		
		
		// '~' sets jump so the next character is copied literally. hasLeftNum turns true only once
		// a digit or a '0' pad has been written, and '_' and '*' print only after that. Extra
		// fraction digits are dropped without rounding, so 1.239 with "0.00" gives "1.23".
		boolean jump = false;
		StringBuilder right = new StringBuilder();
		nPos = 0;
		boolean hasLeftNum = false;
		final int nLen = numberRight.length();
		for( fPos = 0; fPos < formatRight.length(); fPos++ ) {
			f = formatRight.charAt( fPos );
			
			if( jump ) {
				right = right.append( f );
				jump = false;
			}
			else if( f == '~' ) {
				jump = true;
			}
			else {
				switch( f ) {
					case '0':
						if( nPos < nLen ) right = right.append( numberRight.charAt( nPos ) );
						else
							right = right.append( '0' );
						hasLeftNum = true;
						nPos++;
						break;
					case '#':
						if( nPos < nLen ) {
							right = right.append( numberRight.charAt( nPos ) );
							hasLeftNum = true;
						}
						else
							right = right.append( ' ' );
						nPos++;
						break;
					case '?':
						if( nPos < nLen ) {
							right = right.append( numberRight.charAt( nPos ) );
							hasLeftNum = true;
						}
						nPos++;
						break;
					case '*':
						if( hasLeftNum ) right = right.append( '.' );
						break;
					case '_':
						if( hasLeftNum ) right = right.append( ' ' );
						break;
					default:
						right = right.append( f );
				}
			}
		}
		
		return left + dot + right.toString();
	}


	/**
	 * Returns the separator index, whether it forces decimal output, and the character to print.
	 * It returns null when the pattern has no unescaped separator.
	 */
	private static Group3<Integer, Boolean, String> iFormatDotIndex( final String s ) {
		boolean jump = false;
		
		for( int i = 0; i < s.length(); i++ ) {
			if( jump ) {
				jump = false;
			}
			else {
				switch( s.charAt( i ) ) {
					case '.':
						return new Group3<>( i, true, "." );
					case ',':
						return new Group3<>( i, true, "," );
					case ':':
						return new Group3<>( i, false, "." );
					case ';':
						return new Group3<>( i, false, "," );
					case '~':
						jump = true;
				}
			}
		}
		return null;
	}


	/**
	 * Double.toString switches to exponent form for large or tiny values. For example, 1.0E7 is
	 * turned into "10000000" by BigDecimal.toPlainString.
	 */
	private static String iPlain( final double d ) {
		final String s = "" + d;
		return s.indexOf( 'E' ) == -1 ? s : new BigDecimal( s ).toPlainString();
	}


	/**
	 * Finds the first '.', which both iPlain output and int text use as the only possible dot.
	 */
	private static int iNumberDotIndex( final String s ) {
		for( int i = 0; i < s.length(); i++ )
			if( s.charAt( i ) == '.' ) return i;
		return -1;
	}
}
