/*
 * Implements the shared list and set operations over one ArrayList. Each 1-based position becomes
 * an index by subtracting 1 before every positional call. Subclasses such as MSet work on the
 * protected data list directly and decide in add whether an item is taken; addAll and addAllItems
 * pass every item through that add.
 */
package de.mn77.base.data.struct;

import de.mn77.base.data.struct.atomic.IntList;
import de.mn77.base.data.struct.sort.Sort;
import de.mn77.base.error.Err;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

/**
 * Base of MList and MSet, kept in an ArrayList. Positions count from 1, index = position - 1.
 */
public abstract class A_ListSet<T> implements I_ListSet<T> {

	/**
	 * sortLike swaps in a new list, so a reference to the old one taken earlier no longer reflects
	 * this object.
	 */
	protected ArrayList<T> data = new ArrayList<>();


	@Override
	public void addAll( final Iterable<? extends T> items ) {
		// Goes through the subclass's add, so an MSet skips items it already holds.
		for( final T item : items )
			this.add( item );
	}

	public void addAllItems( final T... items ) {
		for( final T item : items )
			this.add( item );
	}

	@Override
	public boolean contains( final Object o ) {
		return this.data.contains( o );
	}

	@Override
	public boolean containsAll( final Collection<?> c ) {
		return this.data.containsAll( c );
	}

	@Override
	public void exchange( final int a, final int b ) {
		Collections.swap( this.data, a - 1, b - 1 );
	}

	@Override
	public T get( final int pos ) {
		return this.data.get( pos - 1 );
	}

	@Override
	public boolean isEmpty() {
		return this.data.isEmpty();
	}

	@Override
	public Iterator<T> iterator() {
		return this.data.iterator();
	}

	@Override
	public void removePosition( final int pos ) {
		this.data.remove( pos - 1 );
	}

	/**
	 * Positions of all equal items, ascending.
	 */
	@Override
	public IntList searchAll( final Object o ) {
		final IntList result = new IntList();
		// Adds 1 to each matching index: for [x, y, x] and x the result is 1 and 3.
		for( int i = 0; i < this.data.size(); i++ )
			if( Objects.equals( o, this.data.get( i ) ) )
				result.add( i + 1 );
		return result;
	}

	/**
	 * Position of the first equal item, or null.
	 */
	@Override
	public Integer searchFirst( final Object o ) {
		final int index = this.data.indexOf( o );
		// indexOf gives -1 when the item is absent, which is mapped to null; a hit at index 0
		// becomes position 1.
		return index < 0 ? null : index + 1;
	}

	@Override
	public void set( final int pos, final T o ) {
		this.data.set( pos - 1, o );
	}

	@Override
	public int size() {
		return this.data.size();
	}

	/**
	 * Natural order; the items must be Comparable.
	 */
	@Override
	public void sort() {
		this.data.sort( null );
	}

	@Override
	public void sortLike( final int[] newOrder ) {
		Err.ifNot( this.data.size(), newOrder.length, "Count of positions doesn't fit to the size" );
		// newOrder lists old positions from 1: on [a, b, c] the order {3, 1, 2} gives [c, a, b].
		// Reading from the untouched old list means no item is overwritten while the new one is
		// filled.
		final ArrayList<T> neu = new ArrayList<>( newOrder.length );
		for( final int pos : newOrder )
			neu.add( this.data.get( pos - 1 ) );
		this.data = neu;
	}

	@Override
	public void sortRandom() {
		// Sort.random builds a shuffled order of the positions 1 to size and applies it through
		// sortLike.
		Sort.random( this );
	}

	@Override
	public Object[] toArray() {
		return this.data.toArray();
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public T[] toArray( final Class<T> clazz ) {
		// The array is created with exactly size slots, so ArrayList fills that array and returns
		// it.
		return this.data.toArray( (T[])Array.newInstance( clazz, this.data.size() ) );
	}

	@Override
	public <TI> TI[] toArray( final TI[] a ) {
		return this.data.toArray( a );
	}

	@Override
	public String toDescribe() {
		final StringBuilder sb = new StringBuilder();
		for( final T item : this.data )
			sb.append( item ).append( '\n' );
		return sb.toString();
	}

	@Override
	public String toIdent() {
		return this.getClass().getSimpleName() + "(" + this.data.size() + ")";
	}

	@Override
	public String toString() {
		return this.data.toString();
	}

}
