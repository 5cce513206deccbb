package de.mn77.base.data.struct.set;

import de.mn77.base.data.struct.A_ListSet;

import java.util.Collections;

/**
 * A set with positions: each item once, in the order of adding. Positions count from 1.
 */
public class MSet<T> extends A_ListSet<T> implements I_Set<T> {

	/**
	 * @return false if an equal item is already in the set
	 */
	@Override
	public boolean add( final T o ) {
		if( this.data.contains( o ) ) return false;
		return this.data.add( o );
	}

	@Override
	public MSet<T> copy() {
		final MSet<T> result = new MSet<>();
		result.addAll( this );
		return result;
	}

	@Override
	public void insert( final int pos, final T o ) {
		if( !this.data.contains( o ) ) this.data.add( pos - 1, o );
	}

	@Override
	public boolean remove( final Object o ) {
		return this.data.remove( o );
	}

	@Override
	public void reverse() {
		Collections.reverse( this.data );
	}

	@Override
	public Integer searchPosition( final T o ) {
		return this.searchFirst( o );
	}

	@Override
	public void sort( final int[] newOrder ) {
		this.sortLike( newOrder );
	}

}
