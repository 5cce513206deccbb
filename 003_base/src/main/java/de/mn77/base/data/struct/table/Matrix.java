/*
 * A fixed-size grid of cells of one element type, stored as an array of rows indexed
 * [row][column], with a row count that is set at construction and never changes. Cells are read
 * and written through bounds-checked get and set. Whole rows are handed out as copies made by
 * getRow, which the iterator and set(row, element) also use. Every method that would add or remove
 * rows throws through iErrorResize, so size() always returns the height given to the constructor.
 * Sorting by columns and random sorting are left to Sort, while sortLike and exchangeRows reorder
 * the row arrays in place.
 */
package de.mn77.base.data.struct.table;

import de.mn77.base.data.struct.I_List;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.sort.Sort;
import de.mn77.base.data.util.Lib_Array;
import de.mn77.base.data.util.Lib_Describe;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;
import de.mn77.base.sys.MOut;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

/**
 * A rectangular grid of values, that has a fixed size and is not resizable.
 */
public class Matrix<T> implements I_Table<T> {

	/**
	 * Element type, kept so that getRow can create arrays of it and copy can build a matrix of the
	 * same type.
	 */
	private final Class<T> clazz;
	/**
	 * Number of rows (the height); size() returns it and every row bounds check uses length - 1.
	 */
	private final int      length;
	/**
	 * Cells indexed as data[row][column]; each row is its own array, so exchangeRows and sortLike
	 * move whole rows by swapping references.
	 */
	private final T[][]    data;
	private final int      width;


	/**
	 * Arguments come as width then height, while the backing array is built height first to match
	 * the [row][column] layout; width 3 and height 2 give 2 rows of 3 cells.
	 */
	public Matrix(final Class<T> clazz, final int width, final int height) {
		this.clazz = clazz;
		this.data = Lib_Array.newArray2(clazz, height, width);
		this.width = width;
		this.length = height;
	}


	@Override
	public void add(final Collection<T> row) {
		throw this.iErrorResize();
	}

	@Override
	public void add(final int index, final T[] element) {
		throw this.iErrorResize();
	}

	@Override
	public boolean add(final T[] e) {
		throw this.iErrorResize();
	}

	@Override
	public boolean addAll(final Collection<? extends T[]> c) {
		throw this.iErrorResize();
	}

	@Override
	public boolean addAll(final int index, final Collection<? extends T[]> c) {
		throw this.iErrorResize();
	}

	@Override
	public boolean addRow(@SuppressWarnings("unchecked") final T... row) {
		throw this.iErrorResize();
	}

	/**
	 * Sets every cell to null but keeps all rows, so size() is unchanged and isEmpty() becomes
	 * true.
	 */
	@Override
	public void clear() {
		for(int x = 0; x < this.width; x++)
			for(int y = 0; y < this.length; y++)
				this.data[y][x] = null;
	}

	@Override
	public boolean contains(final Object o) {
		// Compares with Objects.equals, so a null argument finds any empty cell.
		for(int x = 0; x < this.width; x++)
			for(int y = 0; y < this.length; y++)
				if(Objects.equals(this.data[y][x], o)) return true;
		return false;
	}

	@Override
	public boolean containsAll(final Collection<?> c) {
		for(final Object o : c)
			if(!this.contains(o)) return false;
		return true;
	}

	/**
	 * The copy has the same element type and dimensions, but the cell values are shared
	 * references, not cloned objects.
	 */
	@Override
	public Matrix<T> copy() {
		final Matrix<T> m = new Matrix<>(this.clazz, this.width, this.length);
		for(int x = 0; x < this.width; x++)
			for(int y = 0; y < this.length; y++)
				m.set(x, y, this.get(x, y));
		return m;
	}

	@Override
	public void exchange(final int indexA, final int indexB) {
		this.exchangeRows(indexA, indexB);
	}

	public void exchangeRows(final int indexA, final int indexB) {
		Err.ifOutOfBounds(0, this.length - 1, indexA);
		Err.ifOutOfBounds(0, this.length - 1, indexB);

		// Swapping a row with itself only logs a warning and leaves the data as it is.
		if(indexA == indexB) {
			MOut.warning("Change of " + indexA + " and " + indexB + " not necessary!");
			return;
		}

		// Only the two row references are swapped; no cells are copied.
		final Object bu = this.data[indexA];
		this.data[indexA] = this.data[indexB];
		this.data[indexB] = (T[])bu;
	}

	@Override
	public T[] get(final int index) {
		return this.getRow(index);
	}

	/**
	 * Column comes first, then row; both are checked against the dimensions before
	 * data[row][column] is read.
	 */
	@Override
	public T get(final int column, final int row) {
		Err.ifOutOfBounds(0, this.width - 1, column);
		Err.ifOutOfBounds(0, this.length - 1, row);
		return this.data[row][column];
	}

	/**
	 * Builds a new list with one value from each row, top to bottom, so changing the list does not
	 * change the matrix.
	 */
	@Override
	public I_List<T> getColumn(final int index) {
		final SimpleList<T> list = new SimpleList<>(this.length);
		for(int i = 0; i < this.length; i++)
			list.add(this.data[i][index]);
		return list;
	}

	@Override
	public T[] getRow(final int index) {
		// Returns a fresh array of width cells, so writing to it does not change the matrix. Its
		// runtime type is an array of clazz.
		final T[] result = (T[])Array.newInstance(this.clazz, this.width);
		System.arraycopy(this.data[index], 0, result, 0, this.width);
		return result;
	}

	/**
	 * Scans rows from the top and returns the first row whose cell in the given column equals
	 * search (null matches null), or -1 when none does.
	 */
	@Override
	public int indexOf(final int column, final Object search) {
		int x = 0;
		for(final Object[] b : this.data) {
			if(Objects.equals(b[column], search)) return x;
			x++;
		}
		return -1;
	}

	@Override
	public int indexOf(final Object o) {
		throw Err.todo();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void insertRow(final int index, final T... row) {
		throw this.iErrorResize();
	}

	/**
	 * Empty means every cell is null, not that there are no rows; a 2x2 matrix with one non-null
	 * cell is not empty.
	 */
	@Override
	public boolean isEmpty() {
		for(int x = 0; x < this.width; x++)
			for(int y = 0; y < this.length; y++) {
				if(this.data[y][x] != null) return false;
			}
		return true;
	}

	@Override
	public Iterator<T[]> iterator() {
		// Hands out rows in order as copies from getRow, so writing to a returned array leaves the
		// matrix unchanged; remove throws like every other resizing call.
		return new Iterator<>() {

			private int nextRow = 0;


			@Override
			public boolean hasNext() {
				if(this.nextRow < Matrix.this.length)
					return true;
				return false;
			}

			@Override
			public T[] next() {
				return Matrix.this.getRow(this.nextRow++);
			}

			@Override
			public void remove() {
				throw Matrix.this.iErrorResize();
			}
		};
	}

	@Override
	public int lastIndexOf(final Object o) {
		throw Err.todo();
	}

	@Override
	public ListIterator<T[]> listIterator() {
		throw Err.todo();
	}

	@Override
	public ListIterator<T[]> listIterator(final int index) {
		throw Err.todo();
	}

	@Override
	@Deprecated
	public T[] remove(final int index) {
		throw this.iErrorResize();
	}

	@Override
	public boolean remove(final Object o) {
		throw this.iErrorResize();
	}

	@Override
	public boolean removeAll(final Collection<?> c) {
		throw this.iErrorResize();
	}

	@Override
	public T[] removeFirst() {
		throw this.iErrorResize();
	}

	@Override
	public T[] removeIndex(final int index) {
		throw this.iErrorResize();
	}

	@Override
	public T[] removeLast() {
		throw this.iErrorResize();
	}

	@Override
	public boolean retainAll(final Collection<?> c) {
		throw this.iErrorResize();
	}

	@Override
	public void reverse() {
		Err.todo("Tests needed");
		// Swaps rows from both ends toward the middle; with 5 rows, mid is 2, so rows 0 and 4,
		// then rows 1 and 3, are swapped and row 2 stays where it is.
		final int mid = this.length / 2;
		for(int i = 0; i < mid; i++) {
			this.exchangeRows(i, this.length - 1 - i);
		}
	}

	@Override
	public void set(final int column, final int row, final T object) {
		Err.ifOutOfBounds(0, this.width - 1, column);
		Err.ifOutOfBounds(0, this.length - 1, row);
		this.data[row][column] = object;
	}

	/**
	 * Requires element to hold exactly width values; the previous contents are returned as a copy,
	 * then the new values are copied into the existing row array.
	 */
	@Override
	public T[] set(final int row, final T[] element) {
		Err.todo("Tests needed");
		Err.ifNot(element.length, this.width, "Invalid argument length");
		final T[] bu = this.getRow(row);
		System.arraycopy(element, 0, this.data[row], 0, this.width);
		return bu;
	}

	@Override
	public int size() {
		return this.length;
	}

	@Override
	public void sort() {
		Sort.table(this);
	}

	@Override
	public void sort(final int... columnOrder) {
		Sort.table(this, columnOrder);
	}

	/**
	 * Afterwards row i holds what was row newIndexes[i], so {2, 0, 1} on rows A, B, C gives C, A,
	 * B. The rows are gathered into a separate array first, because writing straight into data
	 * would overwrite rows that have not been read yet.
	 */
	@Override
	public void sortLike(final int[] newIndexes) {
		Err.todo("Tests needed");
		final int size = this.data.length;
		Err.ifNot(size, newIndexes.length, "Matrix and order indexes have different length");
		final T[][] neu = (T[][])new Object[size][];

		for(int i = 0; i < size; i++)
			neu[i] = this.data[newIndexes[i]];
		for(int i = 0; i < size; i++)
			this.data[i] = neu[i];
	}

	@Override
	public void sortRandom() {
		Sort.sortableRandom(this);
	}

	@Override
	public List<T[]> subList(final int fromIndex, final int toIndex) {
		throw Err.todo();
	}

	/**
	 * Returns the row array of a fresh copy, so writes to the result do not reach this matrix.
	 */
	@Override
	public Object[] toArray() {
		final Matrix<T> copy = this.copy();
		return copy.data;
	}

	@Override
	public <T> T[] toArray(final T[] a) {
		throw Err.todo();
	}

	@Override
	public String toDescribe() {
		return this.toString();
	}

	@Override
	public String toIdent() {
		return Lib_Describe.toIdent(this, this.length);
	}

	/**
	 * Writes one line per row, with cells joined by commas, no comma after the last cell, and a
	 * newline ending each row.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for(int row = 0; row < this.length; row++) {
			for(int col = 0; col < this.width; col++) {
				sb.append(this.get(col, row));
				sb.append(col < this.width - 1 ? "," : "");
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	@Override
	public int width() {
		return this.width;
	}


	/**
	 * Throws the error itself, so the throw statements in the callers are never reached; the
	 * return type only lets those callers be written as throw statements.
	 */
	private Err_Runtime iErrorResize() {
		throw Err.impossible("A fixed size matrix can not resized!");
	}
}
