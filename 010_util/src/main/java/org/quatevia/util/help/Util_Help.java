package org.quatevia.util.help;

import de.mn77.base.error.Err;

public class Util_Help {

	private Util_Help() {}


	/**
	 * Search a token in another token using a specific search algorithm.
	 * @param align The search algorithm to be used
	 * @param base The token, in which will be searched
	 * @param search The search query
	 */
	public static boolean search( final SEARCHALIGN align, final String base, final String search ) {

		switch( align ) {
		case DEFAULT:
		case STARTS:
			// DEFAULT behaves exactly like STARTS.
			return base.startsWith( search );

		case CONTAINS:
			return base.contains( search );

		case ENDS:
			return base.endsWith( search );

		case COMPLEX:
			// Only '*' is translated, and the whole base must match, so "get*" matches "gettext"
			// but not "toget".
			final String regex = search.replaceAll( "\\*", ".*" );
			return base.matches( regex );

		default:
			throw Err.impossible( align );
		}
	}
}
