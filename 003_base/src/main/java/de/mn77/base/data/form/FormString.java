package de.mn77.base.data.form;

import de.mn77.base.data.constant.ALIGN;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;

public class FormString {

	/**
	 * Escapes backslashes and NUL chars, see FormChar.escapeNul.
	 */
	public static String escapeSlashes( final String s ) {
		final StringBuilder sb = new StringBuilder( s.length() );
		for( final char c : s.toCharArray() )
			sb.append( FormChar.escapeNul( c ) );
		return sb.toString();
	}

	/**
	 * Escapes control chars, backslashes and chars above 255, see FormChar.escapeSpecialChar.
	 *
	 * @param singleQuote Also escape '
	 * @param doubleQuote Also escape "
	 */
	public static String escapeSpecialChars( final String s, final boolean singleQuote, final boolean doubleQuote ) {
		final StringBuilder sb = new StringBuilder( s.length() );
		for( final char c : s.toCharArray() )
			if( singleQuote && c == '\'' || doubleQuote && c == '"' ) sb.append( '\\' ).append( c );
			else sb.append( FormChar.escapeSpecialChar( c ) );
		return sb.toString();
	}

	/**
	 * Same as width( len, s, cut ).
	 */
	public static String length( final int len, final String s, final boolean cut ) {
		return FormString.width( len, s, cut );
	}

	/**
	 * Puts the text between two quote chars. A quote char within is escaped with the escape char,
	 * or doubled when both are the same: ( ab"c, '"', '"' ) gives "ab""c".
	 * Without escapeSpecial, only the escape char itself is escaped too, otherwise all special
	 * chars.
	 */
	public static String quote( final String s, final char quote, final char escape, final boolean escapeSpecial ) {
		final StringBuilder sb = new StringBuilder( s.length() + 2 );
		sb.append( quote );
		for( final char c : s.toCharArray() )
			if( c == quote ) sb.append( escape ).append( c );
			else if( escapeSpecial ) sb.append( FormChar.escapeSpecialChar( c ) );
			else if( c == escape ) sb.append( escape ).append( c );
			else sb.append( c );
		sb.append( quote );
		return sb.toString();
	}

	/**
	 * Reverse of escapeSpecialChars, see FormChar.unescapeSpecialChar.
	 */
	public static String unescapeSpecialChars( final String s ) {
		final StringBuilder sb = new StringBuilder( s.length() );
		int i = 0;
		while( i < s.length() )
			i += FormChar.unescapeSpecialChar( s, i, sb );
		return sb.toString();
	}

	/**
	 * Left aligned, filled with spaces.
	 */
	public static String width( final int len, final String s, final boolean cut ) {
		return FormString.width( len, ' ', s, ALIGN.LEFT, cut );
	}

	/**
	 * Fills the text up to len chars, e.g. ( 5, '.', "ab", ALIGN.RIGHT, false ) gives "...ab".
	 * Centered, an odd fill puts the extra char on the right.
	 *
	 * @param cut With true, a longer text is cut to len chars at the side it is not aligned to:
	 *          aligned right it keeps its end, otherwise its start.
	 */
	public static String width( final int len, final char fill, final String s, final ALIGN align, final Boolean cut ) {
		final int missing = len - s.length();
		if( missing < 0 ) {
			if( !cut ) return s;
			return align == ALIGN.RIGHT ? s.substring( -missing ) : s.substring( 0, len );
		}
		final int before = align == ALIGN.RIGHT ? missing : align == ALIGN.CENTER ? missing / 2 : 0;
		final StringBuilder sb = new StringBuilder( len );
		for( int i = 0; i < before; i++ )
			sb.append( fill );
		sb.append( s );
		for( int i = before; i < missing; i++ )
			sb.append( fill );
		return sb.toString();
	}

	/**
	 * As width with ALIGN; every position that is not LEFT or RIGHT centers the text.
	 */
	public static String width( final int len, final char fill, final String s, final POSITION_H align, final boolean cut ) {
		final ALIGN a = align == POSITION.LEFT ? ALIGN.LEFT : align == POSITION.RIGHT ? ALIGN.RIGHT : ALIGN.CENTER;
		return FormString.width( len, fill, s, a, cut );
	}

}
