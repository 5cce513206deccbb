package de.mn77.base.data.struct.sort;

import de.mn77.base.data.struct.keypot.A_KeyPot;
import de.mn77.base.data.struct.table.A_Table;
import de.mn77.base.data.struct.table.type.A_TypeTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BiFunction;

/**
 * Sorts tables by their columns. A column order lists column numbers from 1; a negative number sorts
 * that column descending. An empty order (or null) sorts by all columns from left to right.
 * Rows that are equal in all given columns keep their order.
 */
public class Sort {

	/**
	 * Shuffles the rows. Positions count from 1.
	 */
	public static void random( final I_Sortable<?> s ) {
		s.sortLike( Sort.iRandomOrder( s.size() ) );
	}

	/**
	 * Turns the order of the rows around. Positions count from 1.
	 */
	public static void reverse( final I_Sortable<?> s ) {
		final int size = s.size();
		final int[] order = new int[size];
		for( int i = 0; i < size; i++ )
			order[i] = size - i;
		s.sortLike( order );
	}

	public static void sort( final A_KeyPot<?, ?> pot, final int[] columnOrder ) {
		pot.sortLike( Sort.iOrder( pot.size(), pot.getWidth(), columnOrder, pot::get ) );
	}

	public static void sort( final A_Table<?> tab, final int[] columnOrder ) {
		tab.sortLike( Sort.iOrder( tab.size(), tab.getWidth(), columnOrder, tab::get ) );
	}

	public static void sort( final A_TypeTable<?, ?> tab, final int[] columnOrder ) {
		tab.sortLike( Sort.iOrder( tab.size(), tab.getWidth(), columnOrder, tab::get ) );
	}


	@SuppressWarnings( { "unchecked", "rawtypes" } )
	private static int iCompare( final Object a, final Object b ) {
		if( a == b ) return 0;
		if( a == null ) return -1;
		if( b == null ) return 1;
		if( a instanceof Comparable && a.getClass() == b.getClass() ) return ((Comparable)a).compareTo( b );
		return a.toString().compareTo( b.toString() );
	}

	/**
	 * @param cell  reads (column, row), both from 1
	 * @return the new order: at i the old position of the row that becomes row i + 1
	 */
	private static int[] iOrder( final int size, final int width, final int[] columnOrder, final BiFunction<Integer, Integer, Object> cell ) {
		int[] order = columnOrder;
		if( order == null || order.length == 0 ) {
			order = new int[width];
			for( int c = 0; c < width; c++ )
				order[c] = c + 1;
		}
		final int[] cols = order;

		// Each cell is read once; reading can be costly (A_TypeTable copies a column per cell).
		final Object[][] keys = new Object[size][cols.length];
		for( int row = 0; row < size; row++ )
			for( int k = 0; k < cols.length; k++ )
				keys[row][k] = cell.apply( Math.abs( cols[k] ), row + 1 );

		final Integer[] rows = new Integer[size];
		for( int i = 0; i < size; i++ )
			rows[i] = i;
		// Arrays.sort on objects is stable.
		Arrays.sort( rows, ( a, b ) -> {
			for( int k = 0; k < cols.length; k++ ) {
				final int result = Sort.iCompare( keys[a][k], keys[b][k] );
				if( result != 0 ) return cols[k] < 0 ? -result : result;
			}
			return 0;
		} );

		final int[] result = new int[size];
		for( int i = 0; i < size; i++ )
			result[i] = rows[i] + 1;
		return result;
	}

	private static int[] iRandomOrder( final int size ) {
		final ArrayList<Integer> list = new ArrayList<>( size );
		for( int i = 0; i < size; i++ )
			list.add( i + 1 );
		Collections.shuffle( list );
		final int[] result = new int[size];
		for( int i = 0; i < size; i++ )
			result[i] = list.get( i );
		return result;
	}

}
