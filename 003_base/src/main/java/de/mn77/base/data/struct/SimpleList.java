/*
 * Adds the positional, searching and reordering operations of I_List on top of ArrayList. Indexes
 * count from 0 throughout, so they pass straight to the ArrayList methods. Removal goes through
 * super.remove, where an int argument removes by index and an Object argument removes the first
 * equal element.
 */
package de.mn77.base.data.struct;

import de.mn77.base.data.struct.atomic.IntList;
import de.mn77.base.data.util.Lib_Describe;
import de.mn77.base.error.Err;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * An ArrayList with the positional and sortable operations of I_List. Positions count from 0.
 */
public class SimpleList<T> extends ArrayList<T> implements I_List<T> {

	private static final long serialVersionUID = 1L;


	public SimpleList() {
		super();
	}

	public SimpleList( final int initSize ) {
		super( initSize );
	}


	@SuppressWarnings("unchecked")
	@Override
	public void addMore( final T... items ) {
		// Collections.addAll calls this list's add for each item, in order.
		Collections.addAll( this, items );
	}

	@Override
	public SimpleList<T> copy() {
		// A new list; the elements are shared.
		final SimpleList<T> result = new SimpleList<>( this.size() );
		result.addAll( this );
		return result;
	}

	@Override
	public void exchange( final int indexA, final int indexB ) {
		Collections.swap( this, indexA, indexB );
	}

	@Override
	public boolean insert( final int pos, final T element ) {
		this.add( pos, element );
		// An ArrayList takes every element, so the result is always true; a position outside the
		// list throws instead.
		return true;
	}

	@Override
	public int removeEvery( final Object obj ) {
		int count = 0;
		// Backward, so removing never shifts an index still to be checked.
		for( int i = this.size() - 1; i >= 0; i-- )
			if( Objects.equals( obj, this.get( i ) ) ) {
				// For [a, b, a] and a, index 2 and then index 0 are removed, and 2 is returned.
				super.remove( i );
				count++;
			}
		return count;
	}

	@Override
	public T removeFirst() {
		return super.remove( 0 );
	}

	@Override
	public T removeIndex( final int pos ) {
		return super.remove( pos );
	}

	@Override
	public T removeLast() {
		// On an empty list this asks for index -1, which ArrayList rejects with an exception.
		return super.remove( this.size() - 1 );
	}

	@Override
	public boolean removeOne( final Object o ) {
		return super.remove( o );
	}

	@Override
	public void reverse() {
		Collections.reverse( this );
	}

	@Override
	public IntList searchAll( final Object o ) {
		final IntList result = new IntList();
		for( int i = 0; i < this.size(); i++ )
			if( Objects.equals( o, this.get( i ) ) ) result.add( i );
		return result;
	}

	@Override
	public Integer searchFirst( final Object o ) {
		final int index = this.indexOf( o );
		// indexOf gives -1 when the object is absent, which is mapped to null; a hit is returned
		// as its 0-based index.
		return index < 0 ? null : index;
	}

	/**
	 * Natural order; the elements must be Comparable.
	 */
	@Override
	public void sort() {
		this.sort( null );
	}

	@SuppressWarnings("unchecked")
	@Override
	public void sortLike( final int[] newOrder ) {
		Err.ifNot( this.size(), newOrder.length, "List and order indexes have different length" );
		// The old order is read from a copy, so no element is overwritten before it is moved.
		final Object[] old = this.toArray();
		// newOrder holds old indexes from 0: on [a, b, c] the order {2, 0, 1} gives [c, a, b].
		for( int i = 0; i < old.length; i++ )
			this.set( i, (T)old[newOrder[i]] );
	}

	@Override
	public void sortRandom() {
		Collections.shuffle( this );
	}

	@SuppressWarnings("unchecked")
	@Override
	public T[] toArray( final Class<T> clazz ) {
		return this.toArray( (T[])Array.newInstance( clazz, this.size() ) );
	}

	@Override
	public String toDescribe() {
		return Lib_Describe.toDescribe( this );
	}

	@Override
	public String toIdent() {
		// For three elements this gives "SimpleList<3>".
		return Lib_Describe.toIdent( this, this.size() );
	}

}
