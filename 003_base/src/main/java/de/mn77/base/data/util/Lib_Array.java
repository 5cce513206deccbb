package de.mn77.base.data.util;

import de.mn77.base.data.search.SearchArray;

import java.lang.reflect.Array;
import java.util.Arrays;

public class Lib_Array {

	/**
	 * The items from index to the end, as a new array: (["a","b","c"], 1) gives ["b","c"].
	 */
	public static <T> T[] cutFrom( final T[] array, final int index ) {
		return Arrays.copyOfRange( array, index, array.length );
	}

	/**
	 * The first value that occurs a second time, or null if all are different.
	 */
	public static Integer getNextDuplicate( final int[] values ) {
		for( int i = 1; i < values.length; i++ )
			for( int j = 0; j < i; j++ )
				if( values[i] == values[j] )
					return values[i];
		return null;
	}

	/**
	 * True if one item equals the search.
	 */
	public static boolean knows( final Object[] array, final Object search ) {
		return SearchArray.contains( array, search );
	}

	@SuppressWarnings( "unchecked" )
	public static <T> T[] newArray( final Class<T> type, final int size ) {
		return (T[])Array.newInstance( type, size );
	}

	/**
	 * Gnome sort in place, ascending or with decrement = true descending.
	 */
	public static void sortGnome( final int[] values, final boolean decrement ) {
		int i = 1;
		while( i < values.length )
			if( i == 0 || (decrement ? values[i - 1] >= values[i] : values[i - 1] <= values[i]) )
				i++;
			else {
				final int tmp = values[i];
				values[i] = values[i - 1];
				values[i - 1] = tmp;
				i--;
			}
	}

}
