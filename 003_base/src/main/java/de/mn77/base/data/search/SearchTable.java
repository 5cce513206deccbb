/*
 * Row filters that keep rows whose chosen cell, as text, fully matches a regex. filter uses
 * zero-based columns on an ArrayTable, and filterColumn uses one-based columns and rows on an
 * I_TypeTable.
 */
package de.mn77.base.data.search;

import de.mn77.base.data.struct.I_List;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.struct.table.type.I_TypeTable;
import de.mn77.base.error.Err;

public class SearchTable {

	/**
	 * RegEx supported!
	 */
	public static <T> ArrayTable<T> filter( final ArrayTable<T> tab, final int col, String regex, final boolean case_sensitiv ) {
		Err.ifNull( tab, regex );
		Err.ifOutOfBounds( 0, tab.width() - 1, col );
		Err.ifTooSmall( 0, tab.width() - 1 );
		final ArrayTable<T> result = new ArrayTable<>( tab.width() );
		// The inline (?i) flag makes the whole pattern case-insensitive.
		if( !case_sensitiv ) regex = "(?i)" + regex;
		for( final T[] ta : tab ) {
			// String.matches needs the whole text to match, so the pattern "ab" rejects "xaby"; a
			// null cell is tested as the text "null".
			if( ("" + ta[col]).matches( regex ) ) result.add( ta );
		}
		return result;
	}

	public static <TG> I_List<TG> filterColumn( final I_TypeTable<TG, ?> tab, final int col, String regex, final boolean case_sensitiv ) {
		Err.ifNull( tab, regex );
		Err.ifOutOfBounds( 1, tab.getWidth(), col );
		Err.ifTooSmall( 1, tab.getWidth() );
		final I_List<TG> result = new SimpleList<>();
		if( !case_sensitiv ) regex = "(?i)" + regex;
		for( int row = 1; row <= tab.size(); row++ ) {
			final Object cell = tab.get( col, row );
			// Null cells are skipped here, unlike in filter.
			if( cell != null && cell.toString().matches( regex ) ) result.add( tab.get( row ) );
		}
		return result;
	}

}
