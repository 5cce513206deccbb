/*
 * Keeps the elements in a private SimpleList and refuses duplicates by searching that list before
 * every add, insert and set, so each of these costs a linear scan. Reading, removing and
 * reordering are passed straight to the list. The list's iterator is also the set's, so the
 * methods inherited from AbstractSet see list order. The equals and hashCode inherited from
 * AbstractSet ignore that order.
 */
package de.mn77.base.data.struct;

import de.mn77.base.data.struct.atomic.IntList;
import de.mn77.base.data.util.Lib_Describe;
import de.mn77.base.error.Err;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A set that keeps its elements in order, so they can be reached by position (from 0).
 * Each element is held only once; adding an equal element changes nothing.
 */
public class SimpleSet<T> extends AbstractSet<T> implements I_Set<T> {

	private final SimpleList<T> data = new SimpleList<>();


	@Override
	public boolean add( final T element ) {
		// Adding a again to {a} finds it here and returns false, leaving size and order unchanged.
		if( this.data.contains( element ) ) return false;
		return this.data.add( element );
	}

	@Override
	public boolean addAll( final Iterable<? extends T> iterat ) {
		boolean changed = false;
		for( final T t : iterat )
			changed |= this.add( t );
		return changed;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addMore( final T... items ) {
		for( final T t : items )
			this.add( t );
	}

	@Override
	public void addStrict( final T pkg ) {
		// Same as add with its result dropped: an element already present is left as it is.
		this.add( pkg );
	}

	@Override
	public void clear() {
		this.data.clear();
	}

	@Override
	public boolean contains( final Object o ) {
		return this.data.contains( o );
	}

	@Override
	public SimpleSet<T> copy() {
		// A new set; the elements are shared.
		final SimpleSet<T> result = new SimpleSet<>();
		// The source holds no duplicates, so the elements are copied without the per-element check
		// that add would make.
		result.data.addAll( this.data );
		return result;
	}

	@Override
	public void ensureCapacity( final int wanted ) {
		this.data.ensureCapacity( wanted );
	}

	@Override
	public void exchange( final int indexA, final int indexB ) {
		this.data.exchange( indexA, indexB );
	}

	@Override
	public T get( final int index ) {
		return this.data.get( index );
	}

	/**
	 * Returns false and changes nothing, if the element is already in the set.
	 */
	@Override
	public boolean insert( final int pos, final T element ) {
		if( this.data.contains( element ) ) return false;
		return this.data.insert( pos, element );
	}

	@Override
	public void insertStrict( final int pos, final T element ) {
		this.insert( pos, element );
	}

	@Override
	public Iterator<T> iterator() {
		return this.data.iterator();
	}

	/**
	 * Like add, but tells whether the element was new.
	 */
	public boolean put( final T element ) {
		return this.add( element );
	}

	@Deprecated
	@Override
	public T remove( final int pos ) {
		return this.data.removeIndex( pos );
	}

	@Override
	public boolean remove( final Object o ) {
		// An element is held only once, so removing the first equal one leaves none behind.
		return this.data.removeOne( o );
	}

	@Override
	public boolean removeAll( final Iterable<?> c ) {
		boolean changed = false;
		for( final Object o : c )
			changed |= this.data.removeOne( o );
		return changed;
	}

	@Override
	public T removeFirst() {
		return this.data.removeFirst();
	}

	@Override
	public T removeIndex( final int pos ) {
		return this.data.removeIndex( pos );
	}

	@Override
	public T removeLast() {
		return this.data.removeLast();
	}

	@Override
	public boolean removeOne( final Object o ) {
		return this.data.removeOne( o );
	}

	@Override
	public void reverse() {
		this.data.reverse();
	}

	@Override
	public IntList searchAll( final Object o ) {
		return this.data.searchAll( o );
	}

	@Override
	public Integer searchFirst( final Object o ) {
		return this.data.searchFirst( o );
	}

	/**
	 * An element that is already in the set at another position is refused.
	 */
	@Override
	public T set( final int pos, final T element ) {
		// For {a, b}, set(0, b) finds b at index 1 and is refused, while set(1, b) finds it at the
		// same index and is allowed.
		final int known = this.data.indexOf( element );
		if( known >= 0 && known != pos ) throw Err.invalid( "Element is already in the set", element );
		return this.data.set( pos, element );
	}

	@Override
	public int size() {
		return this.data.size();
	}

	@Override
	public void sort() {
		this.data.sort();
	}

	@Override
	public void sortLike( final int[] newOrder ) {
		this.data.sortLike( newOrder );
	}

	@Override
	public void sortRandom() {
		this.data.sortRandom();
	}

	@Override
	public Object[] toArray() {
		return this.data.toArray();
	}

	@Override
	public T[] toArray( final Class<T> clazz ) {
		return this.data.toArray( clazz );
	}

	@Override
	public <TI> TI[] toArray( final TI[] a ) {
		return this.data.toArray( a );
	}

	@Override
	public String toDescribe() {
		// The ident line is followed by the bracketed list from AbstractSet: {a, b} gives
		// "SimpleSet<2>", then "[a, b]" on the next line.
		return Lib_Describe.toDescribe( this );
	}

	@Override
	public String toIdent() {
		return Lib_Describe.toIdent( this, this.data.size() );
	}

}
