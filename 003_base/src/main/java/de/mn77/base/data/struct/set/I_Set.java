package de.mn77.base.data.struct.set;

import de.mn77.base.data.struct.I_ListSet;

/**
 * Holds each item once. Positions count from 1.
 */
public interface I_Set<T> extends I_ListSet<T> {

	@Override
	public I_Set<T> copy();

	/**
	 * @return the position of the item, or null if it is absent
	 */
	public Integer searchPosition( T o );

	/**
	 * Same as sortLike.
	 */
	public void sort( int[] newOrder );

}
