package de.mn77.base.data.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stable LSD radix sort of int values, byte by byte.
 */
public class U_RadixSort {

	/**
	 * Sorts the numbers in place, ascending or with decrement = true descending. The items of
	 * parallel (same size) are moved along, so each keeps its number. Equal numbers keep their order.
	 */
	public static <T> void sortNumbers( final boolean decrement, final int[] numbers, final List<T> parallel ) {
		final int len = numbers.length;
		int[] order = new int[len];
		int[] next = new int[len];
		for( int i = 0; i < len; i++ )
			order[i] = i;

		for( int shift = 0; shift < 32; shift += 8 ) {
			final int[] count = new int[257];
			for( int i = 0; i < len; i++ )
				count[U_RadixSort.iDigit( numbers[order[i]], shift, decrement ) + 1]++;
			for( int d = 0; d < 256; d++ )
				count[d + 1] += count[d];
			for( int i = 0; i < len; i++ )
				next[count[U_RadixSort.iDigit( numbers[order[i]], shift, decrement )]++] = order[i];
			final int[] tmp = order;
			order = next;
			next = tmp;
		}

		final int[] sortedNumbers = new int[len];
		final List<T> sortedItems = new ArrayList<>( len );
		for( int i = 0; i < len; i++ ) {
			sortedNumbers[i] = numbers[order[i]];
			sortedItems.add( parallel.get( order[i] ) );
		}
		System.arraycopy( sortedNumbers, 0, numbers, 0, len );
		for( int i = 0; i < len; i++ )
			parallel.set( i, sortedItems.get( i ) );
	}

	/**
	 * The byte of the key at shift. The sign bit is flipped so negative numbers come first, and
	 * all bits for a descending order.
	 */
	private static int iDigit( final int number, final int shift, final boolean decrement ) {
		int key = number ^ Integer.MIN_VALUE;
		if( decrement )
			key = ~key;
		return (key >>> shift) & 0xFF;
	}

}
