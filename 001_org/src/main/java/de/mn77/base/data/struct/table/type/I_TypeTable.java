/*
 * Declares a table with a fixed class per column: TG is the type a row is returned as, and TART is
 * the type of a column list. A_TypeTable implements the shared parts, and TypeTable2 and
 * TypeTable3 fix the width.
 */
package de.mn77.base.data.struct.table.type;

import de.mn77.base.data.I_Debug;
import de.mn77.base.data.struct.I_ListSet;
import de.mn77.base.data.struct.sort.I_Sortable;

public interface I_TypeTable<TG,TART extends I_ListSet<?>> extends I_Debug, I_Sortable<TG> {

	boolean isEmpty();

	int getWidth();

	Object get( int col, int row );

	void sort( int... columnOrder );

	TART getCol( int col );

	<T> TART getCol( int col, Class<T> type );

	/**
	 * Row numbers start at 1 here as well, so y = 1 is the first row.
	 */
	TG getRow( int y );

	void set( int col, int row, Object object );

	// ----------------------------------------------------------------------------------------------------
	/**
	 * Set the complete row.
	 *
	 * @param row
	 *            starting with 1
	 */
	void replace( int row, Object... zeile );

	void add( Object... row );

	void insert( int row, Object... objects );

	TG remove( int nr );

	// ----------------------------------------------------------------------------------------------------

	/**
	 * Removes the last row.
	 * 
	 * @return the removed row
	 */
	TG removeLast();

	// ----------------------------------------------------------------------------------------------------

	@Override
	I_TypeTable<TG,TART> copy();

}
