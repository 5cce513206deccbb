/*
 * Keeps a count per key in two parallel lists, keys and hits, where index i of one belongs to
 * index i of the other. Every method that adds, removes or reorders touches both lists so they
 * stay aligned. Lookups go through keys.indexOf, so each one is a linear scan. Missing keys read
 * as 0, inc starts a new key at 1, and sort reorders both lists by count.
 */
package de.mn77.base.data.struct;

import de.mn77.base.data.I_Copyable;
import de.mn77.base.data.I_Describe;
import de.mn77.base.data.constant.ALIGN;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.atomic.IntList;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.tablestyle.TableStyler;
import de.mn77.base.data.util.Lib_Describe;
import de.mn77.base.data.util.U_RadixSort;
import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import java.util.Collection;
import java.util.Iterator;

/**
 * Counts hits per key. Keys are kept in insertion order.
 */
public class CountingSet<T> implements I_Describe, I_Iterable<Group2<T, Integer>>, I_Copyable<CountingSet<T>> {

	/**
	 * Holds each distinct key once, in the order it was first added; its index links it to hits.
	 */
	private final SimpleList<T> keys;
	private final IntList       hits;


	public CountingSet() {
		this.keys = new SimpleList<>();
		this.hits = new IntList();
	}

	public CountingSet( final int initSize ) {
		this.keys = new SimpleList<>( initSize );
		this.hits = new IntList( initSize );
	}


	public void clear() {
		this.keys.clear();
		this.hits.clear();
	}
	public boolean contains( final T key ) {
		return this.keys.contains( key );
	}
	public boolean containsAll( final Collection<T> c ) {
		return this.keys.containsAll( c );
	}
	@Override
	public CountingSet<T> copy() {
		// Rebuilds the set through put, so the copy has its own lists but shares the key objects.
		final int size = this.keys.size();
		final CountingSet<T> result = new CountingSet<>( size );
		for( int i = 0; i < size; i++ )
			result.put( this.keys.get( i ), this.hits.get( i ) );
		return result;
	}
	/**
	 * Decrement
	 *
	 * The value never become less then 0!
	 */
	public int dec( final T key ) {
		// An absent key or a count of 0 returns 0 without change, so counts never drop below 0.
		final int keyIdx = this.keys.indexOf( key );
		if( keyIdx >= 0 ) {
			final int curValue = this.hits.get( keyIdx );
			if( curValue != 0 ) {
				final int newValue = curValue - 1;
				this.hits.set( keyIdx, newValue );
				return newValue;
			}
		}
		return 0;
	}
	public void describe() {
		MOut.print( this.toDescribe() );
	}
	@Override
	public Group2<T, Integer> get( final int index ) {
		// Builds a fresh pair on each call; changing the pair does not change the stored count.
		return new Group2<>( this.keys.get( index ), this.hits.get( index ) );
	}
	public int get( final T key ) {
		final int keyIdx = this.keys.indexOf( key );
		if( keyIdx < 0 ) return 0;
		return this.hits.get( keyIdx );
	}
	public void inc( final T key ) {
		final int keyIdx = this.keys.indexOf( key );
		// A known key is raised by one, and a new key is appended with 1, so calling inc("a")
		// twice gives 2.
		if( keyIdx >= 0 ) {
			final int curValue = this.hits.get( keyIdx );
			this.hits.set( keyIdx, curValue + 1 );
		}
		else {
			this.keys.add( key );
			this.hits.add( 1 );
		}
	}
	public void incAll( final Iterable<? extends T> c ) {
		for( final T t : c )
			this.inc( t );
	}
	@SuppressWarnings("unchecked")
	public void incMore( final T... ta ) {
		for( final T t : ta )
			this.inc( t );
	}
	@Override
	public boolean isEmpty() {
		return this.keys.isEmpty();
	}
	@Override
	public Iterator<Group2<T, Integer>> iterator() {
		return new Iterator<Group2<T, Integer>>() {

			// Index of the next pair; next() does not check it, so callers rely on hasNext.
			int next = 0;

			@Override
			public boolean hasNext() {
				if( this.next >= CountingSet.this.keys.size() ) return false;
				return true;
			}

			@Override
			public Group2<T, Integer> next() {
				return CountingSet.this.get( this.next++ );
			}
		};
	}
	public I_Series<T> keys() {
		// Returns the internal list itself; changes made through it are not mirrored in hits.
		return this.keys;
	}
	public void put( final T key, final int value ) {
		final int keyIdx = this.keys.indexOf( key );
		if( keyIdx >= 0 )
			this.hits.set( keyIdx, value );
		else {
			this.keys.add( key );
			this.hits.add( value );
		}
	}
	public int remove( final Object key ) {
		// Returns the removed count, or 0 when the key is absent; the same index is dropped from
		// both lists.
		final int keyIdx = this.keys.indexOf( key );
		if( keyIdx >= 0 ) {
			final int result = this.hits.get( keyIdx );
			this.keys.removeIndex( keyIdx );
			this.hits.removeIndex( keyIdx );
			return result;
		}
		return 0;
	}
	public void reset() {
		// Keeps every key but sets each count to 0, unlike clear.
		for( int i = 0; i < this.keys.size(); i++ )
			this.hits.set( i, 0 );
	}
	/**
	 * From the given values, returns the one that has the highest counter.
	 * If there is more than one, the first in the supplied array with the highest counter is returned.
	 */
	public T selectFirst( final T[] values ) {
		if( values == null || values.length == 0 ) Err.invalid( "Got empty array" );
		T result = null;
		// Starting at -1 lets a key with 0 hits still win, and the strict > keeps the earliest on
		// ties: with a=2, b=2 and values {b, a}, b is returned. Values absent from the set are
		// skipped, so the result is null if none of them is present.
		int amount = -1;
		for( final T value : values ) {
			final int keyIdx = this.keys.indexOf( value );
			if( keyIdx >= 0 ) {
				final int keyHits = this.hits.get( keyIdx );
				if( keyHits > amount ) {
					amount = keyHits;
					result = value;
				}
			}
		}

		return result;
	}
	@Override
	public int size() {
		return this.keys.size();
	}
	/**
	 * @param decrement  true = largest first
	 */
	public void sort( final boolean decrement ) {
		// The counts are copied to an array and passed to U_RadixSort.sortNumbers together with
		// keys; the resulting array then replaces hits.
		final int[] hitsArray = this.hits.toArray();
		U_RadixSort.sortNumbers( decrement, hitsArray, this.keys );
		this.hits.replace( hitsArray );
	}
	@Override
	public String toDescribe() {
		return Lib_Describe.toDescribe( this );
	}
	@Override
	public String toIdent() {
		return Lib_Describe.toIdent( this, this.keys.size() );
	}
	public T[] toKeyArray( final T[] arr ) {
		return this.keys.toArray( arr );
	}
	@Override
	public String toString() {
		// Renders a bordered two-column table with keys left-aligned and counts right-aligned.
		final ArrayTable<Object> table = new ArrayTable<>( 2 );
		for( final Group2<T, Integer> e : this )
			table.addRow( e.o1, e.o2 );
		final TableStyler styler = new TableStyler();
		styler.alignColumn( 0, ALIGN.LEFT );
		styler.alignColumn( 1, ALIGN.RIGHT );
		styler.setBorder( true );
		return styler.compute( table );
	}
	public int[] values() {
		return this.hits.toArray();
	}

}
