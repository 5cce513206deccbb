/*
 * Keeps a two-column typed table as two parallel lists, one per column, and returns rows as Group2
 * pairs. Each p-method acts on both lists at the same position, which keeps them equal in length
 * and the rows aligned. A_TypeTable has already done the index checks and called isValid before
 * these methods run. The public column accessors hand out copies, while getColDirect returns the
 * stored lists for in-place sorting.
 */
package de.mn77.base.data.struct.table.type;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.error.Err;

import java.util.Objects;

/**
 * @param <TA>
 *          Typ der ersten Spalte
 * @param <TB>
 *          Typ der zweiten Spalte
 */
public class TypeTable2<TA,TB> extends A_TypeTable<Group2<TA,TB>,I_List<?>> {

	/**
	 * column1 and column2 have equal lengths as long as every change goes through the p-methods;
	 * size in A_TypeTable is read from column 1.
	 */
	private final I_List<TA> column1 = new MList<>();
	private final I_List<TB> column2 = new MList<>();


	public TypeTable2( Class<TA> class1, Class<TB> class2 ) {
		super( class1, class2 );
	}

	// ----------------------------------------------------------------------------------------------------

	@Override
	public int getWidth() {
		return 2;
	}

	public I_List<TA> getCol1() {
		return this.column1.copy();
	}

	public I_List<TB> getCol2() {
		return this.column2.copy();
	}

	@Override
	public Group2<TA,TB> getRow( int y ) {
		// Reads position y of both columns directly, with no range check of its own.
		return new Group2<>( this.column1.get( y ), this.column2.get( y ) );
	}

	@Override
	public I_List<?> getCol( int col ) {
		if( col == 1 ) return this.getCol1();
		if( col == 2 ) return this.getCol2();
		throw Err.invalid( col );
	}

	@Override
	public I_List<?> getColDirect( int col ) {
		if( col == 1 ) return this.column1;
		if( col == 2 ) return this.column2;
		throw Err.invalid( col );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public <T> I_List<T> getCol( int col, Class<T> type ) {
		if( col == 1 ) return (I_List<T>)this.getCol1();
		if( col == 2 ) return (I_List<T>)this.getCol2();
		throw Err.invalid( col );
	}

	// ----------------------------------------------------------------------------------------------------

	public boolean knows( TA obj_col1, TB obj_col2 ) {
		// Scans all rows in turn, building a Group2 for each, and returns at the first row that
		// matches both values.
		for( int p = 1; p <= this.size(); p++ ) {
			Group2<TA,TB> g = this.getRow( p );
			// Compares with Objects.equals, so null cells and null arguments are handled.
			if( Objects.equals( g.o1, obj_col1 ) && Objects.equals( g.o2, obj_col2 ) ) return true;
		}
		return false;
	}

	// ----------------------------------------------------------------------------------------------------

	@Override
	protected void pSet( int col, int row, Object object ) {
		// The casts are unchecked, and a col other than 1 or 2 changes nothing.
		if( col == 1 ) this.column1.set( row, (TA)object );
		if( col == 2 ) this.column2.set( row, (TB)object );
	}

	@Override
	protected void pReplace( int row, Object[] zeile ) {
		this.column1.set( row, (TA)zeile[0] );
		this.column2.set( row, (TB)zeile[1] );
	}

	@Override
	protected void pExchange( int a, int b ) {
		this.column1.exchange( a, b );
		this.column2.exchange( a, b );
	}

	@Override
	protected void pAdd( Object[] row ) {
		this.column1.add( (TA)row[0] );
		this.column2.add( (TB)row[1] );
	}

	@Override
	protected void pInsert( int row, Object[] objects ) {
		this.column1.insert( row, (TA)objects[0] );
		this.column2.insert( row, (TB)objects[1] );
	}

	@Override
	protected void pRemove( int row ) {
		this.column1.removePosition( row );
		this.column2.removePosition( row );
	}

}
