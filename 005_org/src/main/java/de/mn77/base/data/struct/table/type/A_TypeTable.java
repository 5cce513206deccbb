/*
 * Base for tables whose columns each have a declared class; public mutators check width, row and
 * column bounds, and each value's class with isValid before handing the data to abstract p*
 * methods that subclasses implement for storage. Reading goes through the abstract getRow and
 * getCol, and size is taken from column 1. Rows and columns are counted from 1, and the iterator
 * walks rows 1 to size through getRow.
 */
package de.mn77.base.data.struct.table.type;

import de.mn77.base.data.convert.ConvObject;
import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.I_ListSet;
import de.mn77.base.data.struct.sort.Sort;
import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import java.util.Iterator;

/**
 * Table with typed columns.
 * Every value is checked against the class of its column.
 *
 * @param <TG> type of a row
 * @param <TART> type of a column
 */
public abstract class A_TypeTable<TG, TART extends I_ListSet<?>> implements I_TypeTable<TG, TART> {

	private static final String				ERR_ADD_WIDTH	= "The number of items does not match the width of the table";
	/**
	 * One class per column, read by isValid at index col-1, so it needs at least getWidth()
	 * entries; the constructor keeps the given array as it is.
	 */
	private final Class<?>					classes[];


	protected A_TypeTable(final Class<?>... classes) {
		this.classes = classes;
	}

	// *****************************************
	// **  Get-Methods
	// *****************************************

	@Override
	public abstract int getWidth();

	/**
	 * The row nr starts with 1.
	 *
	 * @return a list,Set etc. with one value or null, if it is out of bounds
	 */
	@Override
	public abstract TG getRow(int row);

	/**
	 * Returns all entries of the column.
	 * The col nr starts with 1.
	 *
	 * @return A new List,Set etc. with a copy of all column values
	 */
	@Override
	public abstract TART getCol(int col);


	@Override
	public abstract <T> TART getCol(int col, Class<T> type);

	/**
	 * Returns the internal column directly, not a copy.
	 * The col nr starts with 1.
	 */
	protected abstract TART getColDirect(int col);

	@Override
	public Object get(final int col, final int row) {
		// Each call fetches the whole column through getCol and then picks the row, and toString
		// and toStringDebug call this once per cell.
		return this.getCol(col).get(row);
	}

	@Override
	public TG get(final int row) {
		return this.getRow(row);
	}

	@Override
	public Iterator<TG> iterator() {
		final A_TypeTable<TG, ?> table = this;
		return new Iterator<TG>() {

			private int nextRow = 1;

			@Override
			public boolean hasNext() {
				if(this.nextRow <= table.size()) return true;
				return false;
			}

			@Override
			public TG next() {
				// Asking for a row past the end fails through Err.ifToBig instead of returning
				// null.
				Err.ifToBig(table.size(), this.nextRow);
				return table.getRow(this.nextRow++);
			}

			@Override
			public void remove() {
				Err.forbidden();
			}
		};
	}

	// *****************************************
	// **  Useful
	// *****************************************

	@Override
	public void describe() {
		MOut.debugOffset(1, this.toStringDebug());
	}

	@Override
	public String toStringDebug() {
		final StringBuilder sb = new StringBuilder();
		sb.append("\n");
		final int width[] = new int[this.getWidth()];
		for(int i = 0; i < this.getWidth(); i++)
			for(final Object o : this.getCol(i + 1)) {
				// Widths are measured with ConvObject.toTextDebug, the same conversion used when
				// printing, so padding matches the printed text.
				final int osl = ConvObject.toTextDebug(o).length();
				if(osl > width[i]) width[i] = osl;
			}

		for(int y = 1; y <= this.size(); y++) {
			sb.append("| ");
			for(int x = 1; x <= this.getWidth(); x++) {
				if(x > 1) sb.append(" | ");
				sb.append(FormString.width(width[x - 1], "" + ConvObject.toTextDebug(this.get(x, y)), false));
			}
			sb.append(" |");
			if(y != this.size()) sb.append("\n");
		}
		return sb.toString();
	}

	@Override
	public I_TypeTable<TG, TART> copy() {
		throw Err.todo();
	}

	@Override
	public int size() {
		// The row count comes from column 1 alone, so a table needs at least one column and relies
		// on all columns having the same length.
		return this.getCol(1).size();
	}

	@Override
	public boolean isEmpty() {
		if(this.size() == 0) return true;
		return false;
	}

	// *****************************************
	// **  SET
	// *****************************************

	@Override
	public void set(final int col, final int row, final Object object) {
		// Both bounds and the value type are checked before pSet, so a failing call writes
		// nothing.
		Err.ifOutOfBounds(1.0, this.size(), row);
		Err.ifOutOfBounds(1.0, this.getWidth(), col);
		this.isValid(col, object);
		this.pSet(col, row, object);
	}

	/**
	 * Replace an existing row.
	 */
	@Override
	public void replace(final int row, final Object... objects) {
		Err.ifOutOfBounds(this.size(), row);
		Err.ifEqual(row, 0);
		// Every value is checked before pReplace runs, so one value of the wrong class leaves the
		// whole row unchanged.
		for(int s = 1; s <= this.getWidth(); s++)
			this.isValid(s, objects[s - 1]);
		this.pReplace(row, objects);
	}

	/**
	 * Exchanges two rows.
	 */
	@Override
	public void exchange(final int row_a, final int row_b) {
		Err.ifEqual(row_a, 0);
		Err.ifEqual(row_b, 0);
		// Bounds are checked on the absolute value, so in a 3-row table -2 passes the check and is
		// handed to pExchange as -2; zero is rejected on both sides.
		Err.ifOutOfBounds(1.0, this.size(), Math.abs(row_a));
		Err.ifOutOfBounds(1.0, this.size(), Math.abs(row_b));

		// Equal row numbers only log a warning and return without calling pExchange.
		if(row_a == row_b) {
			MOut.warning("Exchange of " + row_a + " and " + row_b + " not necessary!");
			return;
		}
		this.pExchange(row_a, row_b);
	}

	// *****************************************
	// **  Add
	// *****************************************

	@Override
	public void add(final Object... row) {
		// Width check, then type checks for all values, then pAdd: a row is stored whole or not at
		// all.
		Err.ifNot(this.getWidth(), row.length, A_TypeTable.ERR_ADD_WIDTH);
		for(int i = 1; i <= this.getWidth(); i++)
			this.isValid(i, row[i - 1]);
		this.pAdd(row);
	}

	@Override
	public void insert(final int row, final Object... objects) {
		Err.ifNot(this.getWidth(), objects.length, A_TypeTable.ERR_ADD_WIDTH);
		Err.ifEqual(row, 0);
		for(int i = 1; i <= this.getWidth(); i++)
			this.isValid(i, objects[i - 1]);
		this.pInsert(row, objects);
	}

	@Override
	public TG remove(final int pos) {
		// The row is read before pRemove so the returned value still holds the removed data.
		final TG row = this.getRow(pos);
		this.pRemove(pos);
		return row;
	}

	@Override
	public TG removeLast() {
		final int size = this.size();
		final TG row = this.getRow(size);
		this.pRemove(size);
		return row;
	}

	// *****************************************
	// **  Change
	// *****************************************

	@Override
	public String toString() {
		// Values are joined with commas inside a row, and every row, the last one included, ends
		// with a newline.
		final StringBuffer sb = new StringBuffer();
		for(int row = 1; row <= this.size(); row++) {
			for(int col = 1; col <= this.getWidth(); col++)
				sb.append(this.get(col, row) + (col != this.getWidth() ? "," : ""));
			sb.append("\n");
		}
		return sb.toString();
	}

	@Override
	public void sort(final int... columnOrder)
	{
		Sort.sort(this, columnOrder);
	}

	@Override
	public void sortRandom()
	{
		Sort.random(this);
	}

	@Override
	public void sort()
	{
		Sort.sort(this, null);
	}

	@Override
	public void reverse()
	{
		Sort.reverse(this);
	}

	@Override
	public void sortLike(final int[] like)
	{
		for(int col = 1; col <= this.getWidth(); col++)
			this.getColDirect(col).sortLike(like);
	}

	// *****************************************
	// **  Basic
	// *****************************************

	protected abstract void pAdd(Object[] row);

	protected abstract void pInsert(int row, Object[] objects);

	protected abstract void pReplace(int row, Object[] objects);

	protected abstract void pExchange(int rowA, int rowB);

	protected abstract void pSet(int col, int row, Object object);

	protected abstract void pRemove(int pos);

	// *****************************************
	// **  Check data types
	// *****************************************

	protected void isValid(final int col, final Object o) {
		// Null passes in any column. Otherwise the value's class must be assignable to the column
		// class: an Integer passes in a Number column, while a String fails with Err.invalid
		// naming "String".
		if(o != null && !this.classes[col - 1].isAssignableFrom(o.getClass())) Err.invalid(o.getClass().getSimpleName());
	}

}
