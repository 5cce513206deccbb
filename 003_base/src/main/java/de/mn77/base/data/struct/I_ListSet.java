package de.mn77.base.data.struct;

/**
 * Common base of the list and the set. Positions count from 1.
 */
public interface I_ListSet<T> extends I_Sequence<T> {

	public boolean add( T o );

	public void addAll( Iterable<? extends T> items );

	public void insert( int pos, T o );

	public boolean remove( Object o );

	public void removePosition( int pos );

	public void set( int pos, T o );

}
