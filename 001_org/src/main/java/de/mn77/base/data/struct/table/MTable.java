/*
 * Stores a table column by column: each column is its own list. The columns stay the same length
 * because every add, insert, remove and exchange touches each column in the same way. The width is
 * fixed when the table is built and is checked against 1. A_Table calls the p-methods after its
 * own index checks, and this class adds length checks for new rows and renders a padded text grid
 * for debugging.
 */
package de.mn77.base.data.struct.table;

import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.error.Err;

import java.util.ArrayList;

public class MTable<T> extends A_Table<T> {
	
	// ----------------------------------------------------------------------------------------------------
	
	private static final String ERR_ADD_WIDTH = "Count of items don't fit to the width of the table";
	
	/**
	 * Holds one list per column, index 0 for column 1; the array length is the table width.
	 */
	private final I_List<T>[]   cols;
	
	
	@SuppressWarnings( "unchecked" )
	public MTable( int width ) {
		Err.ifToSmall( 1, width );
		this.cols = new I_List[width];
		for( int i = 0; i < width; i++ )
			this.cols[i] = new MList<>();
	}
	
	// ====================================================================================================
	
	@Override
	public int getWidth() {
		return this.cols.length;
	}
	
	@Override
	public MTable<T> copy() {
		MTable<T> result = new MTable<>( this.getWidth() );
		// Rows are added one by one to a fresh table of the same width; the cell objects
		// themselves are shared, not duplicated.
		for( I_Sequence<T> row : this )
			result.add( row );
		return result;
	}
	
	@Override
	public String toStringDebug() {
		StringBuilder sb = new StringBuilder();
		sb.append( "\n" );
		
		// Calculate width
		int[] width = new int[this.getWidth()];
		// A first pass finds the longest text in each column so that every cell can be padded to
		// it; a null cell counts as the four characters of "null".
		for( int i = 0; i < this.getWidth(); i++ )
			for( Object o : this.getCol( i + 1 ) )
				if( ("" + o).length() > width[i] ) width[i] = ("" + o).length();
		
		// Loop rows
		for( int y = 1; y <= this.size(); y++ ) {
			sb.append( "| " );
			for( int x = 1; x <= this.getWidth(); x++ ) {
				if( x > 1 ) sb.append( " | " );
				sb.append( FormString.width( width[x - 1], "" + this.get( x, y ), false ) );
			}
			sb.append( " |" );
			if( y != this.size() ) sb.append( "\n" );
		}
		return sb.toString();
	}
	
	@Override
	public void sortLike( int[] nach ) {
		// The same order array is applied to every column, which moves whole rows and keeps the
		// columns aligned.
		for( I_List<T> col : this.cols )
			col.sortLike( nach );
	}
	
	@Override
	public void add( T... row ) {
		Err.ifNot( this.getWidth(), row.length, ERR_ADD_WIDTH );
		int z = 0;
		for( T t : row )
			this.cols[z++].add( t );
	}
	
	@Override
	public void add( I_Sequence<? extends T> row ) {
		Err.ifNot( this.getWidth(), row.size(), ERR_ADD_WIDTH );
		int z = 0;
		for( T t : row )
			this.cols[z++].add( t );
	}
	
	@Override
	public void insert( int row, T... objects ) {
		Err.ifNot( this.getWidth(), objects.length, ERR_ADD_WIDTH );
		Err.ifEqual( row, 0 );
		for( int i = 1; i <= this.getWidth(); i++ )
			this.cols[i - 1].insert( row, objects[i - 1] );
	}
	
	@Override
	public void insert( int row, I_Sequence<? extends T> objects ) {
		Err.ifNot( this.getWidth(), objects.size(), ERR_ADD_WIDTH );
		Err.ifEqual( row, 0 );
		for( int i = 1; i <= this.getWidth(); i++ )
			this.cols[i - 1].insert( row, objects.get( i ) );
	}
	
	// ----------------------------------------------------------------------------------------------------
	
	@Override
	protected T pGet( int col, int row ) {
		return this.cols[col - 1].get( row );
	}
	
	@Override
	protected I_List<T> pGetCol( int col ) {
		// Returns a fresh list filled from the column, so changes to it do not reach the table;
		// the initial capacity is only a size hint.
		ArrayList<T> copy = new ArrayList<>( this.getWidth() );
		for( T t : this.cols[col - 1] )
			copy.add( t );
		return new MList<>( copy );
	}
	
	@Override
	protected void pSet( int col, int row, T object ) {
		this.cols[col - 1].set( row, object );
	}
	
	@Override
	protected void pExchange( int a, int b ) {
		for( I_List<T> col : this.cols )
			col.exchange( a, b );
	}
	
	@Override
	protected void pRemove( int row ) {
		for( I_List<T> col : this.cols )
			col.removePosition( row );
	}
	
}
