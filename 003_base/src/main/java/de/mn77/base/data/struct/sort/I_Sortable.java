package de.mn77.base.data.struct.sort;

/**
 * Items in an order that can be changed. Positions count as in the implementing structure.
 */
public interface I_Sortable<T> extends Iterable<T> {

	public I_Sortable<T> copy();

	public void exchange( int a, int b );

	public T get( int index );

	public void reverse();

	public int size();

	public void sort();

	/**
	 * newOrder[i] names the old position that becomes position i.
	 */
	public void sortLike( int[] newOrder );

	public void sortRandom();

}
