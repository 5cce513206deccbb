package de.mn77.base.data.search;

import de.mn77.base.data.struct.I_List;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.struct.table.type.I_TypeTable;
import de.mn77.base.error.Err;

public class SearchTable {

	/**
	 * RegEx supported!
	 */
	public static <T> I_Table<T> filter( final I_Table<T> tab, final int col, String regex, final boolean case_sensitiv ) {
		Err.ifNull( tab, regex );
		Err.ifOutOfBounds( 0, tab.width() - 1, col );
		Err.ifTooSmall( 0, tab.width() - 1 );
		final I_Table<T> result = new ArrayTable<>( tab.width() );
		// The "(?i)" prefix makes the whole pattern case-insensitive.
		if( !case_sensitiv ) regex = "(?i)" + regex;
		for( final Object[] ta : tab ) {
			// matches() must cover the whole cell text, not just a part. A null cell becomes
			// "null" and can match.
			if( ("" + ta[col]).matches( regex ) ) result.add( ta );
		}
		return result;
	}

	public static <TG> I_List<TG> filterColumn( final I_TypeTable<TG> tab, final int col, String regex, final boolean case_sensitiv ) {
		Err.ifNull( tab, regex );
		Err.ifOutOfBounds( 0, tab.width() - 1, col );
		Err.ifTooSmall( 1, tab.width() );
		final I_List<TG> result = new SimpleList<>();
		if( !case_sensitiv ) regex = "(?i)" + regex;
		for( int row = 0; row < tab.size(); row++ ) {
			final Object cell = tab.get( col, row );
			// Null cells are skipped here, unlike in filter.
			if( cell != null && cell.toString().matches( regex ) ) result.add( tab.get( row ) );
		}
		return result;
	}

}
