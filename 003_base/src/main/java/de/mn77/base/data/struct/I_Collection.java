package de.mn77.base.data.struct;

import java.util.Collection;

/**
 * Adds positional and sortable operations on top of Collection. Use removeIndex, removeOne or
 * removeEvery in place of the deprecated remove methods.
 */
public interface I_Collection<T> extends I_Sequence<T>, Collection<T> {


	public void addMore( T... items );


	/**
	 * The narrowed return type means a copy is still an I_Collection.
	 */
	@Override
	public I_Collection<T> copy();


	/**
	 * Expand capacity if necessary.
	 *
	 * @param wanted  desired capacity
	 */
	public void ensureCapacity( int wanted );


	/**
	 * Insert element in the desired position. The following elements are pushed back.
	 *
	 * @param pos  position (0,1,...)
	 * @return Success
	 */
	public boolean insert( int pos, T element );


	/**
	 * @deprecated use removeIndex
	 */
	@Deprecated
	public T remove( int pos );


	/**
	 * @deprecated Use "removeIndex" to remove by position. Use "removeEvery" to remove by element.
	 */
	@Override
	@Deprecated
	boolean remove( Object o );

	public T removeFirst();

	/**
	 * Remove element at given position.
	 * The following elements are pushed forward.
	 */
	public T removeIndex( int pos );

	public T removeLast();

	/**
	 * Removes one element equal to the specified element.
	 *
	 * @return True if an element has been removed.
	 */
	public boolean removeOne( Object o );

	/**
	 * Changes an element in the desired position.
	 *
	 * @param pos  position (0,1,...)
	 * @return Previous element
	 */
	public T set( int pos, T element );

}
