/*
 * Base for tables whose columns each hold one declared type, with the types given as classes to
 * the constructor. The public mutators check row bounds, row width and each value's type through
 * isValid, then hand the change to the abstract p-hooks, which a subclass implements over its own
 * column storage. Reads go through getColumn and getRow from the subclass, so size, get(col, row)
 * and the text output are all derived from them. sortLike is the one method that reads the
 * subclass's live columns, through pGetColumn.
 */
package de.mn77.base.data.struct.table.type;

import de.mn77.base.data.convert.ConvertObject;
import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.I_Collection;
import de.mn77.base.data.struct.sort.Sort;
import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import java.util.Iterator;

abstract public class A_TypeTable<TG> implements I_TypeTable<TG> {

	private static final String ERR_ADD_WIDTH = "The number of items does not match the width of the table";

	/**
	 * One allowed type per column, in column order; isValid looks up classes[col].
	 */
	private final Class<?>[] classes;


	protected A_TypeTable(final Class<?>... classes) {
		this.classes = classes;
	}


	@Override
	public void add(final Object... row) {
		// Every value is checked against its column's type before pAdd stores the row.
		Err.ifNot(this.width(), row.length, A_TypeTable.ERR_ADD_WIDTH);
		for(int col = 0; col < this.width(); col++)
			this.isValid(col, row[col]);
		this.pAdd(row);
	}

	@SuppressWarnings("unchecked")
	@Override
	public I_TypeTable<TG> copy() {
		throw Err.todo();
	}

	@Override
	public void exchange(final int rowA, final int rowB) {
		Err.ifOutOfBounds(0, this.size() - 1, rowA);
		Err.ifOutOfBounds(0, this.size() - 1, rowB);
		// Exchanging a row with itself only logs a warning and does not call pExchange.
		if(rowA == rowB) {
			MOut.warning("Exchange of " + rowA + " and " + rowB + " not necessary!");
			return;
		}
		this.pExchange(rowA, rowB);
	}

	@Override
	public TG get(final int row) {
		return this.getRow(row);
	}

	/**
	 * Goes through getColumn, so a subclass that returns a column copy there copies the whole
	 * column for each cell read.
	 */
	@Override
	public Object get(final int col, final int row) {
		return this.getColumn(col).get(row);
	}

	@Override
	public void insert(final int row, final Object... objects) {
		Err.ifNot(this.width(), objects.length, A_TypeTable.ERR_ADD_WIDTH);
		for(int col = 0; col < this.width(); col++)
			this.isValid(col, objects[col]);
		this.pInsert(row, objects);
	}

	@Override
	public boolean isEmpty() {
		if(this.size() == 0) return true;
		return false;
	}

	@Override
	public Iterator<TG> iterator() {

		final A_TypeTable<TG> table = this;

		return new Iterator<TG>() {

			private int nextRow = 0;


			@Override
			public boolean hasNext() {
				if(this.nextRow < table.size()) return true;
				return false;
			}

			@Override
			public TG next() {
				// Reading past the last row is reported through Err.ifToBig before getRow is
				// called.
				Err.ifToBig(table.size() - 1, this.nextRow);
				return table.getRow(this.nextRow++);
			}

			@Override
			public void remove() {
				Err.forbidden();
			}
		};
	}

	@Override
	public TG remove(final int rowIndex) {
		// The row is read before pRemove so that it can still be returned after removal.
		final TG row = this.getRow(rowIndex);
		this.pRemove(rowIndex);
		return row;
	}

	@Override
	public TG removeLast() {
		final int last = this.size() - 1;
		final TG row = this.getRow(last);
		this.pRemove(last);
		return row;
	}

	@Override
	public void replace(final int row, final Object... objects) {
		Err.ifOutOfBounds(0, this.size() - 1, row);
		for(int s = 0; s < this.width(); s++)
			this.isValid(s, objects[s]);
		this.pReplace(row, objects);
	}

	@SuppressWarnings("null")
	@Override
	public void set(final int col, final int row, final Object object) {
		Err.ifOutOfBounds(0, this.size() - 1, row);
		Err.ifOutOfBounds(0, this.width() - 1, col);
		this.isValid(col, object);
		this.pSet(col, row, object);
	}

	/**
	 * The row count is taken from column 0, which relies on all columns having equal length.
	 */
	@Override
	public int size() {
		return this.getColumn(0).size();
	}

	@Override
	public void sort() {
		this.sort((int[])null);
	}

	@Override
	public void sort(final int... columnOrder) {
		Sort.table(this, columnOrder);
	}

	@Override
	public void sortLike(final int[] indexes) {
		// Works column by column: the values are first copied into buffer in the new order, then
		// written back through set, which checks them again. For indexes {1, 0}, row 0 receives
		// the old row 1 and row 1 receives the old row 0. Without the buffer, later reads would
		// see values that were already overwritten.
		for(int col = 0; col < this.width(); col++) {
			final I_Collection<?> data = this.pGetColumn(col);
			final int size = data.size();
			Err.ifNot(size, indexes.length, "Length of list and indexes must be equal");
			final Object[] buffer = new Object[size];
			for(int i = 0; i < size; i++)
				buffer[i] = data.get(indexes[i]);
			for(int i = 0; i < size; i++)
				this.set(col, i, buffer[i]);
		}
	}

	@Override
	public void sortRandom() {
		Sort.sortableRandom(this);
	}

	@Override
	public String toDescribe() {
		final StringBuilder sb = new StringBuilder();
		sb.append("\n");
		// The output starts with a newline. The first pass finds the longest ident string in each
		// column, so that each cell can be padded to its column's width in the second pass.
		final int[] width = new int[this.width()];
		int i = 0;
		for(i = 0; i < this.width(); i++)
			for(final Object o : this.getColumn(i)) {
				final int osl = ConvertObject.toStringIdent(o).length();
				if(osl > width[i]) width[i] = osl;
			}
		// Each row is framed as "| a | b |", with a newline between rows but none after the last
		// row.
		for(int y = 0; y < this.size(); y++) {
			sb.append("| ");
			for(int x = 0; x < this.width(); x++) {
				if(x > 0) sb.append(" | ");
				sb.append(FormString.width(width[x], "" + ConvertObject.toStringIdent(this.get(x, y)), false));
			}
			sb.append(" |");
			if(y != this.size() - 1) sb.append("\n");
		}
		return sb.toString();
	}

	@Override
	public String toIdent() {
		// Gives the simple class name followed by the row count, for example TypeTable2<3> for a
		// table with three rows.
		final StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName());
		sb.append('<');
		sb.append(this.size());
		sb.append('>');
		return sb.toString();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for(int row = 0; row < this.size(); row++) {
			for(int col = 0; col < this.width(); col++)
				sb.append(this.get(col, row) + (col < this.width() - 1 ? "," : ""));
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Null passes for every column; any other value's class must be the column type or a subtype,
	 * so an Integer fits a Number column but not a String column.
	 */
	protected void isValid(final int col, final Object o) {
		if(o != null && !this.classes[col].isAssignableFrom(o.getClass()))
			Err.invalid(o.getClass().getSimpleName());
	}

	abstract protected void pAdd(Object[] row);

	abstract protected void pExchange(int rowA, int rowB);

	abstract protected I_Collection<?> pGetColumn(int col);

	abstract protected void pInsert(int row, Object[] objects);

	abstract protected void pRemove(int row);

	abstract protected void pReplace(int row, Object[] objects);

	abstract protected void pSet(int col, int row, Object object);

}
