package org.quatevia.util.help;

/**
 * The search of "?Type.function": "Type" (whole name), "Type.function" (names starting so) or
 * ".function" (in all types). A '*' stands for any text. Case is ignored.
 */
public class HelpFilter {

	private final String      typeSearch;
	private final String      funcSearch;
	private final SEARCHALIGN funcAlign;


	public HelpFilter( final String search ) {
		final String s = search.trim().toLowerCase();
		final int dot = s.indexOf( '.' );
		final String type = dot < 0 ? s : s.substring( 0, dot );
		final String func = dot < 0 ? "" : s.substring( dot + 1 );

		// Without '*' a COMPLEX search matches the whole name; an empty type matches all.
		this.typeSearch = this.iPattern( type.length() == 0 ? "*" : type );
		// A '*' alone or among operator signs is the operator itself, e.g. "Int.*".
		final boolean complex = func.indexOf( '*' ) >= 0 && func.chars().anyMatch( Character::isLetterOrDigit );
		this.funcAlign = complex ? SEARCHALIGN.COMPLEX : SEARCHALIGN.DEFAULT;
		this.funcSearch = complex ? this.iPattern( func ) : func;
	}

	public SEARCHALIGN funcAlign() {
		return this.funcAlign;
	}

	public String funcSearch() {
		return this.funcSearch;
	}

	public boolean typeMatches( final String type ) {
		return Util_Help.search( SEARCHALIGN.COMPLEX, type.toLowerCase(), this.typeSearch );
	}

	/**
	 * Signs other than letters, digits, '_' and '*' are escaped, so only '*' acts in the pattern.
	 */
	private String iPattern( final String s ) {
		final StringBuilder sb = new StringBuilder( s.length() * 2 );
		for( final char c : s.toCharArray() ) {
			if( !Character.isLetterOrDigit( c ) && c != '_' && c != '*' ) sb.append( '\\' );
			sb.append( c );
		}
		return sb.toString();
	}

}
