/*
 * Linear membership and index lookups over arrays. Every method scans from index 0 and stops at
 * the first hit. The String variants share indexOf.
 */
package de.mn77.base.data.search;

public class SearchArray {

	public static boolean contains( final char[] data, final char search ) {
		for( final char s : data )
			if( s == search ) return true;
		return false;
	}

	public static boolean contains( final int[] sa, final int search ) {
		for( final int t : sa )
			if( t == search ) return true;
		return false;
	}

	/**
	 * Delegates to indexOf, so the case-insensitive check lower-cases both sides the same way.
	 */
	public static boolean contains( final String[] sa, final String search, final boolean case_sensitiv ) {
		if( SearchArray.indexOf( sa, search, case_sensitiv ) != null ) return true;
		return false;
	}

	public static <T> boolean contains( final T[] array, final T search ) {
		for( final T t : array )
			if( t != null && search != null && t.equals( search ) || t == null && search == null ) return true;
		return false;
	}

	/**
	 * An empty search array yields true here, while containsAny yields false for it.
	 */
	public static <T> boolean containsAll( final T[] pool, final T[] search ) {
		for( final T s : search )
			if( !SearchArray.contains( pool, s ) ) return false;
		return true;
	}

	public static <T> boolean containsAny( final T[] pool, final T[] search ) {
		for( final T s : search )
			if( SearchArray.contains( pool, s ) ) return true;
		return false;
	}

	/**
	 * Gibt null zurück wenn search nicht enthalten ist!
	 */
	public static Integer indexOf( final String[] sa, String search, final boolean case_sensitiv ) {
		// The index comes back boxed, so callers must test for null rather than -1.
		if( case_sensitiv ) {
			for( int i = 0; i < sa.length; i++ )
				if( sa[i].equals( search ) ) return i;
			return null;
		}
		search = search.toLowerCase();
		for( int i = 0; i < sa.length; i++ )
			if( sa[i].toLowerCase().equals( search ) ) return i;
		return null;
	}

}
