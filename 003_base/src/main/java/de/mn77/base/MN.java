package de.mn77.base;

import java.net.URL;

/**
 * Small general helpers.
 */
public class MN {

	public static boolean isEmpty( final String s ) {
		return s == null || s.length() == 0;
	}

	/**
	 * Null-safe: two nulls are equal.
	 */
	public static boolean isEqual( final String a, final String b ) {
		return a == null ? b == null : a.equals( b );
	}

	/**
	 * True when this library runs from a jar, so it counts as deployed. Decided locally, no network.
	 */
	public static boolean online() {
		final URL url = MN.class.getResource( MN.class.getSimpleName() + ".class" );
		return url != null && url.getProtocol().equals( "jar" );
	}

	/**
	 * True when value equals one of the given items.
	 */
	public static boolean or( final Object value, final Object... items ) {
		for( final Object item : items )
			if( value == null ? item == null : value.equals( item ) )
				return true;
		return false;
	}

}
