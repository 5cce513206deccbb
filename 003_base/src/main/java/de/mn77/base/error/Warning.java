package de.mn77.base.error;

import de.mn77.base.sys.MOut;

public class Warning {

	/**
	 * Only prints warnings and never throws. The count is the 1-based position, and a null array
	 * itself throws.
	 */
	public static void ifNull( final Object... o ) {
		int count = 0;
		for(final Object settings : o) {
			count++;
			if( settings == null )
				MOut.warning( "Object " + count + " is null!" );
		}
	}

	/**
	 * A null bound skips that side. Bounds are inclusive, and value must be non-null whenever a
	 * bound is set.
	 */
	public static <T extends Comparable<? super T>> void ifOutOfLimit( final T min, final T max, final T value ) {
		if( min != null )
			if( value.compareTo( min ) < 0 )
				MOut.warning( "Value is under the limit! (" + value + " < " + min + ")" );
		if( max != null )
			if( value.compareTo( max ) > 0 )
				MOut.warning( "Value is over the limit! (" + value + " > " + max + ")" );
	}

	/**
	 * Prints a warning if the second value is bigger than the first one
	 */
	public static <T extends Comparable<? super T>> void ifOver( final T max, final T value ) {
		Warning.ifOutOfLimit( null, max, value );
	}

	/**
	 * Prints a warning if the second value is smaller than the first one
	 */
	public static <T extends Comparable<? super T>> void ifUnder( final T min, final T value ) {
		Warning.ifOutOfLimit( min, null, value );
	}

}
