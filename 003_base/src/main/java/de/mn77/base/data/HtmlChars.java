/*
 * Converts between chars and HTML entities with two maps filled once in the static block: NAMES
 * from char to entity name and CHARS from name to char. Encoding looks each char up in NAMES and
 * otherwise escapes only the five special chars. Decoding scans for spans from '&' to ';' and
 * resolves them by name through CHARS or as a decimal or hex number.
 */
package de.mn77.base.data;

import java.util.HashMap;

/**
 * HTML entities, like PHP's htmlspecialchars, htmlentities and html_entity_decode.
 */
public class HtmlChars {

	/**
	 * Names in char order from 160 upward, so index plus 160 is the char; the 96 names end at 255.
	 */
	private static final String[] LATIN1 = { // 160 - 255
		"nbsp", "iexcl", "cent", "pound", "curren", "yen", "brvbar", "sect", "uml", "copy", "ordf", "laquo", "not", "shy", "reg", "macr",
		"deg", "plusmn", "sup2", "sup3", "acute", "micro", "para", "middot", "cedil", "sup1", "ordm", "raquo", "frac14", "frac12", "frac34", "iquest",
		"Agrave", "Aacute", "Acirc", "Atilde", "Auml", "Aring", "AElig", "Ccedil", "Egrave", "Eacute", "Ecirc", "Euml", "Igrave", "Iacute", "Icirc", "Iuml",
		"ETH", "Ntilde", "Ograve", "Oacute", "Ocirc", "Otilde", "Ouml", "times", "Oslash", "Ugrave", "Uacute", "Ucirc", "Uuml", "Yacute", "THORN", "szlig",
		"agrave", "aacute", "acirc", "atilde", "auml", "aring", "aelig", "ccedil", "egrave", "eacute", "ecirc", "euml", "igrave", "iacute", "icirc", "iuml",
		"eth", "ntilde", "ograve", "oacute", "ocirc", "otilde", "ouml", "divide", "oslash", "ugrave", "uacute", "ucirc", "uuml", "yacute", "thorn", "yuml" };

	/**
	 * Pairs of char and name, which the static block reads two at a time.
	 */
	private static final Object[] OTHER = {
		'\u0152', "OElig", '\u0153', "oelig", '\u0160', "Scaron", '\u0161', "scaron", '\u0178', "Yuml", '\u0192', "fnof",
		'\u2013', "ndash", '\u2014', "mdash", '\u2018', "lsquo", '\u2019', "rsquo", '\u201A', "sbquo", '\u201C', "ldquo",
		'\u201D', "rdquo", '\u201E', "bdquo", '\u2020', "dagger", '\u2021', "Dagger", '\u2022', "bull", '\u2026', "hellip",
		'\u2030', "permil", '\u2039', "lsaquo", '\u203A', "rsaquo", '\u20AC', "euro", '\u2122', "trade" };

	private static final HashMap<Character, String> NAMES = new HashMap<>();
	private static final HashMap<String, Character> CHARS = new HashMap<>();

	static {
		for( int i = 0; i < HtmlChars.LATIN1.length; i++ )
			HtmlChars.iPut( (char)(160 + i), HtmlChars.LATIN1[i] );
		for( int i = 0; i < HtmlChars.OTHER.length; i += 2 )
			HtmlChars.iPut( (Character)HtmlChars.OTHER[i], (String)HtmlChars.OTHER[i + 1] );
		// These five names are only decoded; they are not in NAMES, so htmlEntities escapes these
		// chars through iSpecial.
		HtmlChars.CHARS.put( "amp", '&' );
		HtmlChars.CHARS.put( "lt", '<' );
		HtmlChars.CHARS.put( "gt", '>' );
		HtmlChars.CHARS.put( "quot", '"' );
		HtmlChars.CHARS.put( "apos", '\'' );
	}


	/**
	 * Like htmlSpecialChars, and every char with a named entity becomes that entity: "ä" gives "&auml;".
	 */
	public static String htmlEntities( final String s ) {
		final StringBuilder sb = new StringBuilder( s.length() );
		// Works per UTF-16 unit; chars found in neither map, surrogate halves included, pass
		// through unchanged.
		for( final char c : s.toCharArray() ) {
			final String name = HtmlChars.NAMES.get( c );
			if( name != null )
				sb.append( '&' ).append( name ).append( ';' );
			else
				HtmlChars.iSpecial( sb, c );
		}
		return sb.toString();
	}

	/**
	 * Named entities and numeric ones (&#228; or &#xE4;) become chars again. Unknown ones are kept.
	 */
	public static String htmlEntitiesDecode( final String s ) {
		final StringBuilder sb = new StringBuilder( s.length() );
		int i = 0;
		while( i < s.length() ) {
			final char c = s.charAt( i );
			final int end = c == '&' ? s.indexOf( ';', i ) : -1;
			// An entity needs 1 to 9 chars between '&' and ';'; "&auml;" has end - i = 5, and
			// longer spans are copied as plain text.
			if( end > i + 1 && end - i <= 10 ) {
				final String name = s.substring( i + 1, end );
				final Integer cp = HtmlChars.iDecode( name );
				if( cp != null ) {
					// appendCodePoint lets numeric entities above U+FFFF produce a surrogate pair.
					sb.appendCodePoint( cp );
					i = end + 1;
					continue;
				}
			}
			// Unknown or malformed entities keep their '&', and the scan goes on with the next
			// char.
			sb.append( c );
			i++;
		}
		return sb.toString();
	}

	/**
	 * & < > " ' become &amp; &lt; &gt; &quot; &#039;
	 */
	public static String htmlSpecialChars( final String s ) {
		final StringBuilder sb = new StringBuilder( s.length() );
		for( final char c : s.toCharArray() )
			HtmlChars.iSpecial( sb, c );
		return sb.toString();
	}

	private static Integer iDecode( final String name ) {
		if( name.charAt( 0 ) != '#' ) {
			final Character c = HtmlChars.CHARS.get( name );
			return c == null ? null : (int)c;
		}
		try {
			// '#x' or '#X' selects hex, so "&#xE4;" and "&#228;" both give 228.
			final boolean hex = name.length() > 1 && (name.charAt( 1 ) == 'x' || name.charAt( 1 ) == 'X');
			final int cp = hex ? Integer.parseInt( name.substring( 2 ), 16 ) : Integer.parseInt( name.substring( 1 ) );
			// Numbers outside the Unicode range give null and the text is kept; an empty number
			// after '#' or '#x' throws NumberFormatException, which also gives null.
			return Character.isValidCodePoint( cp ) ? cp : null;
		}
		catch( final NumberFormatException e ) {
			return null;
		}
	}

	/**
	 * Fills both directions at once, keeping the two maps in step.
	 */
	private static void iPut( final char c, final String name ) {
		HtmlChars.NAMES.put( c, name );
		HtmlChars.CHARS.put( name, c );
	}

	private static void iSpecial( final StringBuilder sb, final char c ) {
		switch( c ) {
			case '&': sb.append( "&amp;" ); break;
			case '<': sb.append( "&lt;" ); break;
			case '>': sb.append( "&gt;" ); break;
			case '"': sb.append( "&quot;" ); break;
			// The apostrophe is written in the numeric form &#039;.
			case '\'': sb.append( "&#039;" ); break;
			default: sb.append( c );
		}
	}

}
