package de.mn77.base.data.util;

public class Lib_String {

	/**
	 * Upper case for the first letter, or with onlyFirst = false for the first letter of every word.
	 * The other chars are kept: ("echo", true) gives "Echo", ("my little pony", false) gives "My
	 * Little Pony".
	 */
	public static String capitalize( final String s, final boolean onlyFirst ) {
		final char[] chars = s.toCharArray();
		boolean wordStart = true;
		for( int i = 0; i < chars.length; i++ ) {
			if( wordStart && !Character.isWhitespace( chars[i] ) ) {
				chars[i] = Character.toUpperCase( chars[i] );
				if( onlyFirst )
					break;
			}
			wordStart = Character.isWhitespace( chars[i] );
		}
		return new String( chars );
	}

	/**
	 * Every occurrence of the char is replaced by the string.
	 */
	public static String replace( final String s, final char search, final String replacement ) {
		return s.replace( String.valueOf( search ), replacement );
	}

	/**
	 * The char repeated: ('-', 3) gives "---". A count below 1 gives "".
	 */
	public static String sequence( final char c, final int count ) {
		return count < 1 ? "" : String.valueOf( c ).repeat( count );
	}

	/**
	 * The string repeated: ("ab", 3) gives "ababab". A count below 1 gives "".
	 */
	public static String sequence( final String s, final long count ) {
		final StringBuilder sb = new StringBuilder();
		for( long i = 0; i < count; i++ )
			sb.append( s );
		return sb.toString();
	}

	/**
	 * Removes one pair of enclosing quotes, " or ': "\"abc\"" gives "abc". Other strings are
	 * returned as they are.
	 */
	public static String unquote( final String s ) {
		final int len = s.length();
		if( len >= 2 ) {
			final char first = s.charAt( 0 );
			if( (first == '"' || first == '\'') && s.charAt( len - 1 ) == first )
				return s.substring( 1, len - 1 );
		}
		return s;
	}

}
