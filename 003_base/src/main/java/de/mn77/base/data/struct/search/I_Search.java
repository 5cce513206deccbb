package de.mn77.base.data.struct.search;

import de.mn77.base.data.struct.atomic.IntList;

public interface I_Search {

	/**
	 * Indexes of all equal elements, ascending.
	 */
	public IntList searchAll( Object o );

	/**
	 * Index of the first equal element, or null if there is none.
	 */
	public Integer searchFirst( Object o );

}
