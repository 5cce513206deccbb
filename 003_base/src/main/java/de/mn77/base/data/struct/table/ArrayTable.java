package de.mn77.base.data.struct.table;

import de.mn77.base.error.Err;

import java.util.ArrayList;

/**
 * A table of fixed width; each row is an array of width cells. Rows and columns count from 0.
 */
public class ArrayTable<T> extends ArrayList<T[]> {

	private static final long	serialVersionUID	= 1L;
	private final int			width;


	public ArrayTable( final int width ) {
		super();
		this.width = width;
	}

	public ArrayTable( final int width, final int initRows ) {
		super( initRows );
		this.width = width;
	}


	/**
	 * The row array is stored as given, not copied.
	 */
	@Override
	public boolean add( final T[] row ) {
		Err.ifNot( this.width, row.length, "The number of items does not match the width of the table" );
		return super.add( row );
	}

	@SuppressWarnings("unchecked")
	public boolean addRow( final T... row ) {
		return this.add( row );
	}

	public T get( final int column, final int row ) {
		return this.get( row )[column];
	}

	public int width() {
		return this.width;
	}

}
