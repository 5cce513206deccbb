/*
 * Keeps a three-column typed table as three parallel lists and returns rows as Group3 triples.
 * Every p-method applies the same operation at the same position in all three lists, so their
 * lengths stay equal and a row is the set of values that share an index. The index checks and
 * isValid calls happen in A_TypeTable before these methods run. getCol1 to getCol3 and getCol
 * return copies, while getColDirect returns the stored lists so that sortLike can reorder them.
 */
package de.mn77.base.data.struct.table.type;

import de.mn77.base.data.group.Group3;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.error.Err;

import java.util.Objects;

/**
 * @param <TA>
 *          Typ der ersten Spalte
 * @param <TB>
 *          Typ der zweiten Spalte
 * @param <TC>
 *          Typ der dritten Spalte
 */
public class TypeTable3<TA,TB,TC> extends A_TypeTable<Group3<TA,TB,TC>,I_List<?>> {

	/**
	 * col1 to col3 hold columns 1 to 3, and size in A_TypeTable counts the values in col1.
	 */
	private final I_List<TA> col1 = new MList<>();
	private final I_List<TB> col2 = new MList<>();
	private final I_List<TC> col3 = new MList<>();


	public TypeTable3( Class<TA> class1, Class<TB> class2, Class<TC> class3 ) {
		super( class1, class2, class3 );
	}

	// ----------------------------------------------------------------------------------------------------

	@Override
	public int getWidth() {
		return 3;
	}

	public I_List<TA> getCol1() {
		return this.col1.copy();
	}

	public I_List<TB> getCol2() {
		return this.col2.copy();
	}

	public I_List<TC> getCol3() {
		return this.col3.copy();
	}

	@Override
	public Group3<TA,TB,TC> getRow( int y ) {
		// Builds the row from position y of each column; a y outside the table is left to the
		// lists to handle.
		return new Group3<>( this.col1.get( y ), this.col2.get( y ), this.col3.get( y ) );
	}

	@Override
	public I_List<?> getCol( int col ) {
		if( col == 1 ) return this.getCol1();
		if( col == 2 ) return this.getCol2();
		if( col == 3 ) return this.getCol3();
		throw Err.invalid( col );
	}

	@Override
	public I_List<?> getColDirect( int col ) {
		if( col == 1 ) return this.col1;
		if( col == 2 ) return this.col2;
		if( col == 3 ) return this.col3;
		throw Err.invalid( col );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public <T> I_List<T> getCol( int col, Class<T> type ) {
		// The cast only changes the static element type; the list still holds whatever the column
		// holds.
		if( col == 1 ) return (I_List<T>)this.getCol1();
		if( col == 2 ) return (I_List<T>)this.getCol2();
		if( col == 3 ) return (I_List<T>)this.getCol3();
		throw Err.invalid( col );
	}

	// ----------------------------------------------------------------------------------------------------

	public boolean knows( TA obj_col1, TB obj_col2, TC obj_col3 ) {
		// Scans rows from 1 upward and stops at the first row whose three values all match; an
		// empty table returns false.
		for( int p = 1; p <= this.size(); p++ ) {
			Group3<TA,TB,TC> g = this.getRow( p );
			// Compares with Objects.equals on the stored values, so null cells are compared
			// without throwing.
			if( Objects.equals( g.o1, obj_col1 ) && Objects.equals( g.o2, obj_col2 ) && Objects.equals( g.o3, obj_col3 ) ) return true;
		}
		return false;
	}

	// ----------------------------------------------------------------------------------------------------

	@Override
	protected void pSet( int col, int row, Object object ) {
		if( col == 1 ) this.col1.set( row, (TA)object );
		if( col == 2 ) this.col2.set( row, (TB)object );
		if( col == 3 ) this.col3.set( row, (TC)object );
	}

	@Override
	protected void pReplace( int row, Object[] zeile ) {
		// zeile holds one value per column in order, with zeile[0] for column 1; A_TypeTable has
		// passed each value to isValid beforehand.
		this.col1.set( row, (TA)zeile[0] );
		this.col2.set( row, (TB)zeile[1] );
		this.col3.set( row, (TC)zeile[2] );
	}

	@Override
	protected void pExchange( int a, int b ) {
		this.col1.exchange( a, b );
		this.col2.exchange( a, b );
		this.col3.exchange( a, b );
	}

	@Override
	protected void pAdd( Object[] row ) {
		this.col1.add( (TA)row[0] );
		this.col2.add( (TB)row[1] );
		this.col3.add( (TC)row[2] );
	}

	@Override
	protected void pInsert( int row, Object[] objects ) {
		this.col1.insert( row, (TA)objects[0] );
		this.col2.insert( row, (TB)objects[1] );
		this.col3.insert( row, (TC)objects[2] );
	}

	@Override
	protected void pRemove( int row ) {
		this.col1.removePosition( row );
		this.col2.removePosition( row );
		this.col3.removePosition( row );
	}

}
