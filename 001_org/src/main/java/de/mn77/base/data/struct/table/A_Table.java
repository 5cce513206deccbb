/*
 * Implements the row, cell and iteration logic of a table numbered from 1, on top of five abstract
 * p-methods that subclasses back with real storage. The public methods check or map indices first
 * and then call a p-method, which does no checking of its own. In getRow, getCol and get, a
 * negative number counts from the end, so -1 is the last row or column. The row count comes from
 * the length of column 1, so subclasses must keep all columns the same length. Sorting, shuffling
 * and reversing are passed to Sort, which treats the table as a sortable sequence of rows.
 */
package de.mn77.base.data.struct.table;

import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.sort.Sort;
import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import java.util.Iterator;

abstract public class A_Table<T> implements I_Table<T> {

	@Override
	public I_List<T> getRow( int y ) {
		// A negative row is mapped from the end: with 5 rows, -1 becomes 5 and -5 becomes 1. The
		// row is then built by reading each cell through get.
		if( y < 0 )
			y = size() + y + 1;
		I_List<T> list = new MList<>();
		for( int x = 0; x < this.getWidth(); x++ )
			list.add( this.get( x + 1, y ) );
		return list;
	}

	@Override
	public I_List<T> getCol( int col ) {
		// The bound check sees the raw value before the negative mapping below, and 0 is rejected
		// separately because it names no column.
		Err.ifOutOfBounds( getWidth(), col );
		Err.ifEqual( col, 0 );
		if( col < 0 )
			col = this.getWidth() + col + 1;
		return this.pGetCol( col );
	}

	@Override
	public T get( int col, int row ) {
		// Here the mapping comes before the check: with width 3, a col of -1 becomes 3 and passes,
		// while -4 becomes 0 and falls outside 1..width.
		if( col < 0 )
			col = this.getWidth() + col + 1;
		Err.ifOutOfBounds( 1, this.getWidth(), col );
		return this.pGet( col, row );
	}

	@Override
	public I_Sequence<T> get( int index ) {
		return this.getRow( index );
	}

	@Override
	public Iterator<I_Sequence<T>> iterator() {
		I_Table<T> table = this;
		return new Iterator<I_Sequence<T>>() {

			private int nextRow = 1;

			@Override
			public boolean hasNext() {
				if( this.nextRow <= table.size() )
					return true;
				return false;
			}

			@Override
			public I_Sequence<T> next() {
				return table.getRow( this.nextRow++ );
			}

			@Override
			public void remove() {
				Err.forbidden();
			}

		};
	}

	@Override
	public int size() {
		// The row count is the length of column 1. In MTable each call copies that column, and
		// toString calls size repeatedly.
		return this.pGetCol( 1 ).size();
	}

	@Override
	public boolean isEmpty() {
		if( this.size() == 0 ) return true;
		return false;
	}

	@Override
	public void describe() {
		MOut.debugOffset( 1, this.toStringDebug() );
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for( int row = 1; row <= this.size(); row++ ) {
			for( int col = 1; col <= this.getWidth(); col++ )
				sb.append( this.get( col, row ) + (col != this.getWidth() ? "," : "") );
			if( row != this.size() ) sb.append( "\n" );
		}
		return sb.toString();
	}

	@Override
	public void set( int col, int row, T object ) {
		// Unlike get, set takes no negative indices: row and column must already lie in 1..size
		// and 1..width.
		Err.ifOutOfBounds( 1, this.size(), row );
		Err.ifOutOfBounds( 1, this.getWidth(), col );
		this.pSet( col, row, object );
	}

	@Override
	public void replace( int row, T... zeile ) {
		Err.ifOutOfBounds( this.size(), row );
		Err.ifEqual( row, 0 );
		for( int i = 1; i <= this.getWidth(); i++ )
			this.pSet( i, row, zeile[i - 1] );
	}

	@Override
	public void exchange( int a, int b ) {
		Err.ifEqual( a, 0 );
		Err.ifEqual( b, 0 );
		Err.ifOutOfBounds( 1, this.size(), Math.abs( a ) );
		Err.ifOutOfBounds( 1, this.size(), Math.abs( b ) );
		if( a == b ) {
			MOut.warning( "Exchange of " + a + " and " + b + " not necessary!" );
			return;
		}
		this.pExchange( a, b );
	}

	@Override
	public I_List<T> remove( int pos ) {
		// The row is read before pRemove, because afterwards that position holds the next row or
		// nothing.
		I_Sequence<T> row = this.getRow( pos );
		this.pRemove( pos );
		I_List<T> result = new MList<>();
		for( T o : row )
			result.add( o );
		return result;
	}

	@Override
	public I_List<T> removeFirst() {
		return this.remove( 1 );
	}

	@Override
	public I_List<T> removeLast() {
		return this.remove( this.size() );
	}

	@Override
	public void sort( int... nach ) {
		Sort.sort( this, nach );
	}

	@Override
	public void sortRandom() {
		Sort.random( this );
	}

	@Override
	public void sort() {
		Sort.sort( this, null );
	}

	@Override
	public void reverse() {
		Sort.reverse( this );
	}

	// ----------------------------------------------------------------------------------------------------


	/*
	 * Direct access to the underlying structure, without range checks.
	 */
	abstract protected T pGet( int col, int row );

	abstract protected I_List<T> pGetCol( int col );

	abstract protected void pSet( int col, int row, T object );

	abstract protected void pRemove( int row );

	abstract protected void pExchange( int a, int b );


}
