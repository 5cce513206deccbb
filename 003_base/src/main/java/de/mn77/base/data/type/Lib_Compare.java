package de.mn77.base.data.type;

public class Lib_Compare {

	/**
	 * True if s1 comes after s2 in lexicographic order.
	 */
	public static boolean isGreaterString( final String s1, final String s2 ) {
		return s1.compareTo( s2 ) > 0;
	}

}
