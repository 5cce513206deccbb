/*
 * Pattern formatter for dates and times. format walks the style from left to right: quoted text is
 * copied as it is, and at every other position the first matching token is replaced with a value
 * from the date or the time. A token whose date or time is missing is written back unchanged, and
 * any character that starts no token is copied. iPad and iHour12 supply the zero-padded and
 * 12-hour forms.
 */
package org.quatevia.object.immute.datetime;

import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_Time;

import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;

/**
 * Formats date and time with a pattern. Date: YYYY YY MMMM MMM MM M DD D WWWW WW (weekday).
 * Time: hh h (0-23), ii i (1-12), mm m, ss s, SSS (milliseconds), p (am/pm), P (AM/PM).
 * Text in single quotes and every other character is taken as it is. Parts of a missing date or
 * time stay as written.
 */
public class Lib_DateTime_Format {

	private static final String[]	MONTHS		= { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
	private static final String[]	WEEKDAYS	= { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
	/**
	 * Tokens are tried in this order and the first match wins, so longer tokens come before their
	 * prefixes. MMMM matches as one token, not as MM twice, and a lone S matches nothing and is
	 * copied.
	 */
	private static final String[]	TOKENS		= { "YYYY", "MMMM", "WWWW", "MMM", "SSS", "YY", "MM", "DD", "WW", "hh", "ii", "mm", "ss", "M", "D", "h", "i", "m", "s", "p", "P" };


	public static Str format( final CallRuntime cr, final String style, final I_Date date, final I_Time time ) {
		final StringBuilder sb = new StringBuilder();
		int pos = 0;
		final int len = style.length();

		while( pos < len ) {
			final char c = style.charAt( pos );
			if( c == '\'' ) {
				// An unclosed quote takes the rest of the style as literal text and ends the loop.
				final int end = style.indexOf( '\'', pos + 1 );
				if( end == -1 ) {
					sb.append( style, pos + 1, len );
					break;
				}
				// Two quotes in a row give one quote.
				if( end == pos + 1 ) sb.append( '\'' );
				else sb.append( style, pos + 1, end );
				// Scanning resumes just past the closing quote, and text between quotes is never
				// read for tokens, so 'MM' in quotes stays MM.
				pos = end + 1;
				continue;
			}

			final String token = Lib_DateTime_Format.iToken( style, pos );
			if( token == null ) {
				sb.append( c );
				pos++;
				continue;
			}
			final String value = Lib_DateTime_Format.iValue( token, date, time );
			// Example: with no time, hh:mm stays hh:mm, while a time of 9:05 gives 09:05.
			sb.append( value == null ? token : value );
			pos += token.length();
		}
		return new Str( sb.toString() );
	}


	private static String iToken( final String style, final int pos ) {
		for( final String token : Lib_DateTime_Format.TOKENS )
			if( style.startsWith( token, pos ) ) return token;
		return null;
	}

	/**
	 * Null if the token needs a date or time that is missing.
	 */
	private static String iValue( final String token, final I_Date date, final I_Time time ) {
		switch( token ) {
			case "YYYY":
				return date == null ? null : Lib_DateTime_Format.iPad( date.getYear(), 4 );
			case "YY":
				// YY takes the last two digits of the absolute year, so year 2005 gives 05 and
				// year -45 gives 45.
				return date == null ? null : Lib_DateTime_Format.iPad( Math.abs( date.getYear() ) % 100, 2 );
			case "MMMM":
				// The month is taken as 1 to 12, so month 3 picks index 2, March.
				return date == null ? null : Lib_DateTime_Format.MONTHS[date.getMonth() - 1];
			case "MMM":
				return date == null ? null : Lib_DateTime_Format.MONTHS[date.getMonth() - 1].substring( 0, 3 );
			case "MM":
				return date == null ? null : Lib_DateTime_Format.iPad( date.getMonth(), 2 );
			case "M":
				return date == null ? null : "" + date.getMonth();
			case "DD":
				return date == null ? null : Lib_DateTime_Format.iPad( date.getDay(), 2 );
			case "D":
				return date == null ? null : "" + date.getDay();
			case "WWWW":
				// The weekday number is used directly as the index into WEEKDAYS, where index 0 is
				// Sunday.
				return date == null ? null : Lib_DateTime_Format.WEEKDAYS[date.getDayOfWeek()];
			case "WW":
				// WW keeps the first two letters, for example Mo for Monday.
				return date == null ? null : Lib_DateTime_Format.WEEKDAYS[date.getDayOfWeek()].substring( 0, 2 );

			case "hh":
				return time == null ? null : Lib_DateTime_Format.iPad( time.getHours(), 2 );
			case "h":
				return time == null ? null : "" + time.getHours();
			case "ii":
				return time == null ? null : Lib_DateTime_Format.iPad( Lib_DateTime_Format.iHour12( time ), 2 );
			case "i":
				return time == null ? null : "" + Lib_DateTime_Format.iHour12( time );
			case "mm":
				return time == null ? null : Lib_DateTime_Format.iPad( time.getMinutes(), 2 );
			case "m":
				return time == null ? null : "" + time.getMinutes();
			case "ss":
				return time == null ? null : Lib_DateTime_Format.iPad( time.getSeconds(), 2 );
			case "s":
				return time == null ? null : "" + time.getSeconds();
			case "SSS":
				return time == null ? null : Lib_DateTime_Format.iPad( time.getMilliSeconds(), 3 );
			case "p":
				// Hours 0 to 11 give am and hours 12 to 23 give pm.
				return time == null ? null : time.getHours() < 12 ? "am" : "pm";
			case "P":
				return time == null ? null : time.getHours() < 12 ? "AM" : "PM";
			default:
				return null;
		}
	}

	private static int iHour12( final I_Time time ) {
		// Example: hours 0 and 12 give 12, 13 gives 1 and 23 gives 11.
		final int h = time.getHours() % 12;
		return h == 0 ? 12 : h;
	}

	private static String iPad( final int value, final int digits ) {
		final StringBuilder sb = new StringBuilder();
		// The sign is dropped before padding and put back in front, so iPad(-5, 3) gives -005 and
		// iPad(12345, 4) keeps all five digits.
		sb.append( Math.abs( value ) );
		while( sb.length() < digits )
			sb.insert( 0, '0' );
		if( value < 0 ) sb.insert( 0, '-' );
		return sb.toString();
	}

}
