/*
 * Declares a table whose rows and cells are numbered from 1, which can be iterated and sorted as a
 * sequence of rows; A_Table and MTable implement it.
 */
package de.mn77.base.data.struct.table;

import de.mn77.base.data.I_Debug;
import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.sort.I_Sortable;

public interface I_Table<T> extends I_Debug, I_Sortable<I_Sequence<T>> {
	
	boolean isEmpty();
	
	int getWidth();
	
	void sort( int... columnOrder );
	
	I_List<T> getCol( int col );
	
	I_List<T> getRow( int y );
	
	T get( int x, int y );
	
	void set( int x, int y, T object );
	
	void replace( int row, T... zeile );
	
	/**
	 * MTable rejects a row whose number of values differs from getWidth.
	 */
	void add( T... row );
	
	void add( I_Sequence<? extends T> row );
	
	void insert( int row, T... objects );
	
	void insert( int row, I_Sequence<? extends T> objects );
	
	I_List<T> remove( int pos );
	
	// ----------------------------------------------------------------------------------------------------
	
	I_List<T> removeFirst();
	
	I_List<T> removeLast();
	
	// ----------------------------------------------------------------------------------------------------
	
	I_Table<T> copy();
	
}
