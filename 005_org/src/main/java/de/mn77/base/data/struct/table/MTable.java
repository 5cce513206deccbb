/*
 * Stores a table as one MList per column, so a row exists only as the same position across all
 * column lists. Every row operation (add, insert, exchange, remove, sortLike) is applied to each
 * column in turn, which keeps all columns the same length. Rows and columns are counted from 1 in
 * the public methods, and the p* hooks turn a column number into an array index by subtracting 1.
 */
package de.mn77.base.data.struct.table;

import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.error.Err;

import java.util.ArrayList;

/**
 * Ein Multi Column Object.
 * The values are stored column by column.
 */
public class MTable<T> extends A_Table<T> {

	private static final String		ERR_ADD_WIDTH	= "The number of items does not match the width of the table";
	/**
	 * One list per column, indexed col-1; the array length is the table width and never changes
	 * after construction.
	 */
	private final I_List<T>[]		cols;


	public MTable(final int width) {
		// The width is checked against a minimum of 1 before the column array is sized from it.
		Err.ifTooSmall(1.0, width);
		this.cols = new I_List[width];
		for(int i = 0; i < width; i++)
			this.cols[i] = new MList<T>();
	}

	public MTable(final ArrayTable<T> tab) {
		this(tab.width());

		for(final T[] row : tab)
			this.add(row);
	}

	@Override
	public int getWidth() {
		return this.cols.length;
	}

	@Override
	public MTable<T> copy() {
		final MTable<T> result = new MTable<T>(this.getWidth());
		for(final I_Sequence<T> row : this)
			result.add(row);
		return result;
	}

	@Override
	public String toStringDebug() {
		final StringBuilder sb = new StringBuilder();
		sb.append("\n");
		// First pass finds, for each column, the longest string form of its values; the second
		// pass pads every cell to that length, e.g. values "a" and "bcd" pad both cells to 3
		// characters.
		final int width[] = new int[this.getWidth()];
		for(int i = 0; i < this.getWidth(); i++)
			for(final Object o : this.getCol(i + 1))
				if(("" + o).length() > width[i])
					width[i] = ("" + o).length();

		for(int y = 1; y <= this.size(); y++) {
			sb.append("| ");
			for(int x = 1; x <= this.getWidth(); x++) {
				if(x > 1) sb.append(" | ");
				sb.append(FormString.width(width[x - 1], "" + this.get(x, y), false));
			}
			sb.append(" |");
			// The output starts with a newline and has no newline after the last row.
			if(y != this.size()) sb.append("\n");
		}
		return sb.toString();
	}

	@Override
	public void sortLike(final int[] order) {
		// Passing the same order to every column moves whole rows together, so the columns stay
		// aligned.
		for(final I_List<T> col : this.cols)
			col.sortLike(order);
	}

	// *****************************************
	// **  Add
	// *****************************************

	@Override
	public void add(final T... row) {
		// The width check runs before any column is touched, so a wrong-length row adds nothing
		// and z never runs past the last column.
		Err.ifNot(this.getWidth(), row.length, MTable.ERR_ADD_WIDTH);
		int z = 0;
		for(final T t : row)
			this.cols[z++].add(t);
	}

	@Override
	public void add(final I_Sequence<? extends T> row) {
		Err.ifNot(this.getWidth(), row.size(), MTable.ERR_ADD_WIDTH);
		int z = 0;
		for(final T t : row)
			this.cols[z++].add(t);
	}

	@Override
	public void insert(final int row, final T... objects) {
		Err.ifNot(this.getWidth(), objects.length, MTable.ERR_ADD_WIDTH);
		Err.ifEqual(row, 0);
		for(int i = 1; i <= this.getWidth(); i++)
			this.cols[i - 1].insert(row, objects[i - 1]);
	}

	@Override
	public void insert(final int row, final I_Sequence<? extends T> objects) {
		Err.ifNot(this.getWidth(), objects.size(), MTable.ERR_ADD_WIDTH);
		Err.ifEqual(row, 0);
		// objects.get(i) is read with the same 1-based index as the column number, so column i
		// receives the i-th element.
		for(int i = 1; i <= this.getWidth(); i++)
			this.cols[i - 1].insert(row, objects.get(i));
	}

	// *****************************************
	// **  Basic
	// *****************************************

	@Override
	protected T pGet(final int col, final int row) {
		return this.cols[col - 1].get(row);
	}

	@Override
	protected I_List<T> pGetCol(final int col) {
		// Returns a new list filled from the stored column, so changes to the result do not reach
		// the table.
		final ArrayList<T> copy = new ArrayList<T>(this.getWidth());
		for(final T t : this.cols[col - 1])
			copy.add(t);
		return new MList<T>(copy);
	}

	@Override
	protected void pSet(final int col, final int row, final T object) {
		this.cols[col - 1].set(row, object);
	}

	@Override
	protected void pExchange(final int row_a, final int row_b) {
		for(final I_List<T> col : this.cols)
			col.exchange(row_a, row_b);
	}

	@Override
	protected void pRemove(final int pos) {
		for(final I_List<T> col : this.cols)
			col.removePosition(pos);
	}

}
