/*
 * Stores a three-column table of different types as three parallel lists, where row i is the i-th
 * element of each list. Each p-hook applies the same change to all three lists, so they stay equal
 * in length and aligned by row. The typed column getters return copies. pGetColumn is public here
 * and returns the live lists, so writes through it go straight into the table without the type
 * checks of A_TypeTable.
 */
package de.mn77.base.data.struct.table.type;

import de.mn77.base.data.group.Group3;
import de.mn77.base.data.struct.I_Collection;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;

/**
 * Table of three columns of different types.<br>
 * {@link String} and {@link String} and {@link Integer} -> Firstname and
 * Lastname and Age
 */
public class TypeTable3<TA, TB, TC> extends A_TypeTable<Group3<TA, TB, TC>> {

	private final SimpleList<TA> column0 = new SimpleList<>();
	private final SimpleList<TB> column1 = new SimpleList<>();
	private final SimpleList<TC> column2 = new SimpleList<>();


	public TypeTable3(final Class<TA> class0, final Class<TB> class1, final Class<TC> class2) {
		super(class0, class1, class2);
	}


	@Override
	public I_Collection<?> getColumn(final int col) {
		if(col == 0)
			return this.getColumn0();
		else if(col == 1)
			return this.getColumn1();
		else if(col == 2)
			return this.getColumn2();
		else
			throw Err.invalid(col);
	}

	/**
	 * Only casts the column to the requested element type; type is never compared with the stored
	 * values.
	 */
	@Override
	public <T> I_Collection<T> getColumn(final int col, final Class<T> type) {
		if(col == 0)
			return (I_Collection<T>)this.getColumn0();
		else if(col == 1)
			return (I_Collection<T>)this.getColumn1();
		else if(col == 2)
			return (I_Collection<T>)this.getColumn2();
		else
			throw Err.invalid(col);
	}

	/**
	 * Each of the numbered column getters returns a copy, so changes to the result do not reach
	 * the table.
	 */
	public SimpleList<TA> getColumn0() {
		return this.column0.copy();
	}

	public SimpleList<TB> getColumn1() {
		return this.column1.copy();
	}

	public SimpleList<TC> getColumn2() {
		return this.column2.copy();
	}

	/**
	 * Reads all three lists at the same index to assemble one row.
	 */
	@Override
	public Group3<TA, TB, TC> getRow(final int row) {
		return new Group3<>(this.column0.get(row), this.column1.get(row), this.column2.get(row));
	}

	/**
	 * A row matches when all three stored values are equal to the arguments by equals; rows are
	 * scanned from the top, and the scan stops at the first match.
	 */
	public boolean knows(final TA obj_col1, final TB obj_col2, final TC obj_col3) {
		for(int row = 0; row < this.size(); row++) {
			final Group3<TA, TB, TC> g = this.getRow(row);
			if(g.o1.equals(obj_col1) && g.o2.equals(obj_col2) && g.o3.equals(obj_col3))
				return true;
		}
		return false;
	}

	/**
	 * Returns the live list, unlike getColumn; A_TypeTable.sortLike reads the values to reorder
	 * through it.
	 */
	@Override
	public I_Collection<?> pGetColumn(final int col) {
		if(col == 0)
			return this.column0;
		else if(col == 1)
			return this.column1;
		else if(col == 2)
			return this.column2;
		else
			throw Err.invalid(col);
	}

	/**
	 * All three lists are reversed so that the rows stay aligned.
	 */
	@Override
	public void reverse() {
		this.column0.reverse();
		this.column1.reverse();
		this.column2.reverse();
	}

	@Override
	public int width() {
		return 3;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void pAdd(final Object[] row) {
		this.column0.add((TA)row[0]);
		this.column1.add((TB)row[1]);
		this.column2.add((TC)row[2]);
	}

	@Override
	protected void pExchange(final int rowA, final int rowB) {
		this.column0.exchange(rowA, rowB);
		this.column1.exchange(rowA, rowB);
		this.column2.exchange(rowA, rowB);
	}

	/**
	 * Inserts at the same index in all three lists so that the new row stays aligned.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void pInsert(final int row, final Object[] objects) {
		this.column0.insert(row, (TA)objects[0]);
		this.column1.insert(row, (TB)objects[1]);
		this.column2.insert(row, (TC)objects[2]);
	}

	@Override
	protected void pRemove(final int row) {
		this.column0.removeIndex(row);
		this.column1.removeIndex(row);
		this.column2.removeIndex(row);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void pReplace(final int row, final Object[] objects) {
		this.column0.set(row, (TA)objects[0]);
		this.column1.set(row, (TB)objects[1]);
		this.column2.set(row, (TC)objects[2]);
	}

	/**
	 * Each index is tested separately, and at most one branch can apply; an index outside 0 to 2
	 * changes nothing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void pSet(final int col, final int row, final Object object) {
		if(col == 0) this.column0.set(row, (TA)object);
		if(col == 1) this.column1.set(row, (TB)object);
		if(col == 2) this.column2.set(row, (TC)object);
	}

}
