/*
 * Stores a two-column table of different types as one list per column, kept in parallel so that
 * row i is the i-th element of each list. Every p-hook changes both lists in the same way, which
 * keeps them equal in length, as size() in A_TypeTable requires. The public column getters hand
 * out copies, while pGetColumn gives A_TypeTable's sortLike the live lists.
 */
package de.mn77.base.data.struct.table.type;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.I_Collection;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;

/**
 * Table of two columns of different types.
 */
public class TypeTable2<TA, TB> extends A_TypeTable<Group2<TA, TB>> {

	private final SimpleList<TA> column0 = new SimpleList<>();
	private final SimpleList<TB> column1 = new SimpleList<>();


	public TypeTable2(final Class<TA> class0, final Class<TB> class1) {
		super(class0, class1);
	}


	/**
	 * Returns a copy of the column, so changing it does not change the table.
	 */
	@Override
	public I_Collection<?> getColumn(final int col) {
		if(col == 0)
			return this.getColumn0();
		else if(col == 1)
			return this.getColumn1();
		else
			throw Err.invalid(col);
	}

	/**
	 * The type argument is not checked; the column is only cast to the requested element type.
	 */
	@Override
	public <T> I_Collection<T> getColumn(final int col, final Class<T> type) {
		if(col == 0)
			return (I_Collection<T>)this.getColumn0();
		else if(col == 1)
			return (I_Collection<T>)this.getColumn1();
		else
			throw Err.invalid(col);
	}

	public SimpleList<TA> getColumn0() {
		return this.column0.copy();
	}

	public SimpleList<TB> getColumn1() {
		return this.column1.copy();
	}

	/**
	 * Assembles the row from both lists at the same index.
	 */
	@Override
	public Group2<TA, TB> getRow(final int row) {
		return new Group2<>(this.column0.get(row), this.column1.get(row));
	}

	/**
	 * Scans rows from the top and stops at the first row where both stored values are equal to the
	 * arguments, compared with equals.
	 */
	public boolean knows(final TA obj_col1, final TB obj_col2) {
		for(int row = 0; row < this.size(); row++) {
			final Group2<TA, TB> g = this.getRow(row);
			if(g.o1.equals(obj_col1) && g.o2.equals(obj_col2))
				return true;
		}
		return false;
	}

	@Override
	public void reverse() {
		this.column0.reverse();
		this.column1.reverse();
	}

	@Override
	public int width() {
		return 2;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void pAdd(final Object[] row) {
		this.column0.add((TA)row[0]);
		this.column1.add((TB)row[1]);
	}

	@Override
	protected void pExchange(final int rowA, final int rowB) {
		this.column0.exchange(rowA, rowB);
		this.column1.exchange(rowA, rowB);
	}

	@Override
	protected I_Collection<?> pGetColumn(final int col) {
		if(col == 0)
			return this.column0;
		else if(col == 1)
			return this.column1;
		else
			throw Err.invalid(col);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void pInsert(final int row, final Object[] objects) {
		this.column0.insert(row, (TA)objects[0]);
		this.column1.insert(row, (TB)objects[1]);
	}

	@Override
	protected void pRemove(final int row) {
		this.column0.removeIndex(row);
		this.column1.removeIndex(row);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void pReplace(final int row, final Object[] objects) {
		this.column0.set(row, (TA)objects[0]);
		this.column1.set(row, (TB)objects[1]);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void pSet(final int col, final int row, final Object object) {
		// A column index other than 0 or 1 changes nothing here; A_TypeTable.set has already
		// checked the range.
		if(col == 0) this.column0.set(row, (TA)object);
		if(col == 1) this.column1.set(row, (TB)object);
	}

}
