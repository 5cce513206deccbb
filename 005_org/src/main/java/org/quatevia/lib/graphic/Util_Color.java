package org.quatevia.lib.graphic;

/**
 * Helpers for color channels.
 */
public class Util_Color {

	/**
	 * Distance of two channel values, e.g. 200 and 50 give 150. Values of 0..255 give 0..255.
	 */
	public static int diffValue( final int a, final int b ) {
		return Math.abs( a - b );
	}

}
