/*
 * Holds the shared logic of tables in which each column has one Java class, given to the
 * constructor in column order. Every write path (set, replace, add, insert) first checks row
 * length or indices, then passes each value with its column to isValid, and then calls the
 * matching p-method. Reads go through getCol, which returns a copy in the subclasses. sortLike
 * uses getColDirect to reorder the stored columns. Rows and columns are numbered from 1.
 */
package de.mn77.base.data.struct.table.type;

import de.mn77.base.data.convert.ConvObject;
import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.I_ListSet;
import de.mn77.base.data.struct.sort.Sort;
import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import java.util.Iterator;

abstract public class A_TypeTable<TG, TART extends I_ListSet<?>> implements I_TypeTable<TG, TART> {

	// ----------------------------------------------------------------------------------------------------

	private static final String ERR_ADD_WIDTH = "Count of items don't fit to the width of the table";

	/**
	 * Holds the class of each column, index 0 for column 1; isValid reads it with col - 1.
	 */
	private final Class<?>[] classes;


	protected A_TypeTable( Class<?>... classes ) {
		this.classes = classes;
	}

	// ====================================================================================================

	@Override
	public abstract int getWidth();

	@Override
	public abstract TG getRow( int y );

	@Override
	public abstract TART getCol( int col );

	@Override
	public abstract <T> TART getCol( int col, Class<T> type );

	protected abstract TART getColDirect( int col );


	// ----------------------------------------------------------------------------------------------------

	@Override
	public Object get( int col, int row ) {
		// Each cell read goes through getCol, so in TypeTable2 and TypeTable3 a whole column is
		// copied on every call.
		return this.getCol( col ).get( row );
	}

	@Override
	public TG get( int index ) {
		return this.getRow( index );
	}

	@Override
	public Iterator<TG> iterator() {
		A_TypeTable<TG, ?> table = this;

		return new Iterator<TG>() {

			private int nextRow = 1;

			@Override
			public boolean hasNext() {
				if( this.nextRow <= table.size() )
					return true;
				return false;
			}

			@Override
			public TG next() {
				// Unlike the iterator in A_Table, next checks nextRow against size before it reads
				// the row.
				Err.ifToBig( table.size(), this.nextRow );
				return table.getRow( this.nextRow++ );
			}

			@Override
			public void remove() {
				Err.forbidden();
			}

		};
	}

	@Override
	public void describe() {
		MOut.debugOffset( 1, this.toStringDebug() );
	}

	@Override
	public String toStringDebug() {
		StringBuilder sb = new StringBuilder();
		sb.append( "\n" );

		// Calculate width
		int[] width = new int[this.getWidth()];
		for( int i = 0; i < this.getWidth(); i++ )
			for( Object o : this.getCol( i + 1 ) ) {
				// Widths are measured on the same ConvObject.toTextDebug text that is printed
				// below, so the padding matches the output.
				int osl = ConvObject.toTextDebug( o ).length();
				if( osl > width[i] ) width[i] = osl;
			}

		//Loop rows
		for( int y = 1; y <= this.size(); y++ ) {
			sb.append( "| " );
			for( int x = 1; x <= this.getWidth(); x++ ) {
				if( x > 1 ) sb.append( " | " );
				sb.append( FormString.width( width[x - 1], ConvObject.toTextDebug( this.get( x, y ) ) + "", false ) );
			}
			sb.append( " |" );
			if( y != this.size() ) sb.append( "\n" );
		}
		return sb.toString();
	}

	@Override
	public I_TypeTable<TG, TART> copy() {
		throw Err.todo();
	}

	@Override
	public int size() {
		return this.getCol( 1 ).size();
	}

	@Override
	public boolean isEmpty() {
		if( this.size() == 0 ) return true;
		return false;
	}

	@Override
	public void set( int col, int row, Object object ) {
		Err.ifOutOfBounds( 1, this.size(), row );
		Err.ifOutOfBounds( 1, this.getWidth(), col );
		this.isValid( col, object );
		this.pSet( col, row, object );
	}

	@Override
	public void replace( int row, Object... zeile ) {
		Err.ifOutOfBounds( this.size(), row );
		Err.ifEqual( row, 0 );
		// Every cell is passed to isValid before pReplace writes any of them; zeile needs at least
		// getWidth entries.
		for( int s = 1; s <= this.getWidth(); s++ )
			this.isValid( s, zeile[s - 1] );
		this.pReplace( row, zeile );
	}

	@Override
	public void exchange( int a, int b ) {
		Err.ifEqual( a, 0 );
		Err.ifEqual( b, 0 );
		Err.ifOutOfBounds( 1, this.size(), Math.abs( a ) );
		Err.ifOutOfBounds( 1, this.size(), Math.abs( b ) );
		if( a == b ) {
			MOut.warnung( "Exchange of " + a + " and " + b + " not necessary!" );
			return;
		}
		this.pExchange( a, b );
	}

	@Override
	public void add( Object... row ) {
		Err.ifNot( this.getWidth(), row.length, ERR_ADD_WIDTH );
		for( int i = 1; i <= this.getWidth(); i++ )
			this.isValid( i, row[i - 1] );
		this.pAdd( row );
	}

	@Override
	public void insert( int row, Object... objects ) {
		Err.ifNot( this.getWidth(), objects.length, ERR_ADD_WIDTH );
		Err.ifEqual( row, 0 );
		for( int i = 1; i <= this.getWidth(); i++ )
			this.isValid( i, objects[i - 1] );
		this.pInsert( row, objects );
	}

	@Override
	public TG remove( int row ) {
		// The row is read first, because after pRemove that position no longer holds it.
		TG row_dingsi = this.getRow( row );
		this.pRemove( row );
		return row_dingsi;
	}

	@Override
	public TG removeLast() {
		int p = this.size();
		TG row = this.getRow( p );
		this.pRemove( p );
		return row;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for( int row = 1; row <= this.size(); row++ ) {
			for( int col = 1; col <= this.getWidth(); col++ )
				sb.append( this.get( col, row ) + (col != this.getWidth() ? "," : "") );
			// Unlike A_Table.toString, every row here ends with a newline, the last one included.
			sb.append( "\n" );
		}
		return sb.toString();
	}

	@Override
	public void sort( int... columnOrder ) {
		Sort.sort( this, columnOrder );
	}

	@Override
	public void sortRandom() {
		Sort.random( this );
	}

	@Override
	public void sortLike( int[] like ) {
		// getColDirect returns the stored lists, so each column is reordered in place by the same
		// order array and the rows stay aligned.
		for( int col = 1; col <= this.getWidth(); col++ )
			this.getColDirect( col ).sortLike( like );
	}

	// ----------------------------------------------------------------------------------------------------

	protected abstract void pAdd( Object[] row );

	protected abstract void pInsert( int row, Object[] objects );

	protected abstract void pReplace( int row, Object[] zeile );

	protected abstract void pExchange( int a, int b );

	protected abstract void pSet( int col, int row, Object object );

	protected abstract void pRemove( int row );

	// ----------------------------------------------------------------------------------------------------

	protected void isValid( int col, Object o ) {
		// null fits every column. Otherwise the value's runtime class must be the column class or
		// a subtype of it; for example, an Integer passes a Number column.
		if( o == null ) return;
		if( !this.classes[col - 1].isAssignableFrom( o.getClass() ) )
			Err.invalid( o.getClass().getSimpleName() );
	}
}
