package de.mn77.base.data.filter;

import de.mn77.base.error.Err_Runtime;

/**
 * Cuts a string at the first place of a char. "till" and "from" keep the char, "before" and
 * "after" drop it.
 * When the char is missing, the text counts as all before it: before/till give the whole text,
 * after/from give "". With strict, a missing char is an error instead.
 */
public class CutString {

	/**
	 * ( "a(b)", '(', false ) gives "b)".
	 */
	public static String afterFirst( final String s, final char c, final boolean strict ) {
		final int i = CutString.iIndex( s, c, strict );
		return i < 0 ? "" : s.substring( i + 1 );
	}

	/**
	 * Before the first of any of the chars: ( "len(Int)§x", {'(','§'}, false ) gives "len".
	 */
	public static String before( final String s, final char[] chars, final boolean strict ) {
		for( int i = 0; i < s.length(); i++ )
			for( final char c : chars )
				if( s.charAt( i ) == c ) return s.substring( 0, i );
		if( strict ) throw new Err_Runtime( "Char not found", new String( chars ), s );
		return s;
	}

	/**
	 * ( "a(b)", '(', false ) gives "a".
	 */
	public static String beforeFirst( final String s, final char c, final boolean strict ) {
		final int i = CutString.iIndex( s, c, strict );
		return i < 0 ? s : s.substring( 0, i );
	}

	/**
	 * ( "a(b)", '(', false ) gives "(b)".
	 */
	public static String fromFirst( final String s, final char c, final boolean strict ) {
		final int i = CutString.iIndex( s, c, strict );
		return i < 0 ? "" : s.substring( i );
	}

	/**
	 * ( "a(b)", '(', false ) gives "a(".
	 */
	public static String tillFirst( final String s, final char c, final boolean strict ) {
		final int i = CutString.iIndex( s, c, strict );
		return i < 0 ? s : s.substring( 0, i + 1 );
	}

	private static int iIndex( final String s, final char c, final boolean strict ) {
		final int i = s.indexOf( c );
		if( i < 0 && strict ) throw new Err_Runtime( "Char not found", c, s );
		return i;
	}

}
