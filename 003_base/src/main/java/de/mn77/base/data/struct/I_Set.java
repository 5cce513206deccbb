package de.mn77.base.data.struct;

import java.util.Set;

/**
 * addStrict and insertStrict add only when the element is absent.
 */
public interface I_Set<T> extends Set<T>, I_Collection<T> {

	/**
	 * Add all items of the given iterable (Collection, List etc.).
	 */
	public boolean addAll( Iterable<? extends T> iterat );


	@Override
	public void addMore( T... items );


	/**
	 * Add element only if the Object is not yet in the set.
	 */
	public void addStrict( T pkg );


	@Override
	public I_Set<T> copy();


	@Override
	public void ensureCapacity( int wanted );


	public void insertStrict( int pos, T element );


	/**
	 * Takes any Iterable, next to Collection.removeAll.
	 */
	public boolean removeAll( Iterable<?> c );

}
