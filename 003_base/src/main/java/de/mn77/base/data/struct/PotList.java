/*
 * Stores a list of pots, each a separate SimpleList of elements, and exposes the pots as a
 * collection with extra element-level operations. Every pot passed in through add, addAll, insert
 * or set is copied into a new SimpleList by iMakePot, so later changes to the caller's iterable do
 * not reach the stored pot. Reordering and removal work on whole pots by delegating to the outer
 * list. contains, searchFirst and searchAll look inside the pots and report pot indexes.
 */
package de.mn77.base.data.struct;

import de.mn77.base.data.convert.ConvObject;
import de.mn77.base.data.form.FormNumber;
import de.mn77.base.data.struct.atomic.IntList;
import de.mn77.base.data.util.Lib_Describe;
import de.mn77.base.error.Err;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * A list of pots, each pot holding its own list of elements.
 */
public class PotList<TA> implements I_Collection<I_Iterable<TA>> {

	/**
	 * Outer list of pots; index y is the pot number returned by the search methods.
	 */
	private SimpleList<SimpleList<TA>> pots = new SimpleList<>();


	public PotList() {
		super();
	}

	/**
	 * Starts with length empty pots, so potAdd can target rows 0 to length-1 straight away.
	 */
	public PotList( final int length ) {
		this();
		Err.ifTooSmall( 0, length );
		for( int i = 0; i < length; i++ )
			this.pots.add( new SimpleList<TA>() );
	}


	@Override
	public boolean add( final I_Iterable<TA> pot ) {
		return this.pots.add( this.iMakePot( pot ) );
	}
	public boolean add( final Iterable<TA> objects ) {
		return this.pots.add( this.iMakePot( objects ) );
	}
	public boolean add( final TA... objects ) {
		return this.pots.add( this.iMakePot( objects ) );
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean addAll( final Collection<? extends I_Iterable<TA>> c ) {
		for( final I_Iterable<TA> s: c )
			this.pots.add( this.iMakePot( s ) );
		return true;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void addMore( final I_Iterable<TA>... ta ) {
		for( final I_Iterable<TA> pot: ta )
			this.add( pot );
	}
	@Override
	public void clear() {
		this.pots.clear();
	}
	@Override
	public boolean contains( final Object o ) {
		// The probe calls equals on o, so a null probe is rejected first.
		Err.ifNull( o );
		for( final I_Iterable<TA> pot: this.pots )
			for( final TA ta: pot )
				if( o.equals( ta ) ) return true;
		return false;
	}
	@Override
	public boolean containsAll( final Collection<?> c ) {
		throw Err.todo();
	}
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public PotList<TA> copy() {
		// Each pot is copied again through addAll, so the copy has its own pot lists but shares
		// the element objects.
		final PotList<TA> result = new PotList<>();
		result.addAll( (Collection)this.pots );
		return result;
	}
	@Override
	public void ensureCapacity( final int wanted ) {
		this.pots.ensureCapacity( wanted );
	}
	@Override
	public void exchange( final int indexA, final int indexB ) {
		this.pots.exchange( indexA, indexB );
	}
	@Override
	public I_Iterable<TA> get( final int row ) {
		// Returns the stored pot itself, not a copy, so adding to it changes this list.
		Err.ifOutOfSize( this.pots, row );
		return this.pots.get( row );
	}
	@Override
	public boolean insert( final int index, final I_Iterable<TA> pot ) {
		return this.pots.insert( index, this.iMakePot( pot ) );
	}
	@Override
	public boolean isEmpty() {
		return this.pots.isEmpty();
	}
	@Override
	public Iterator<I_Iterable<TA>> iterator() {
		return new Iterator<I_Iterable<TA>>() {

			private int next = 0;

			@Override
			public boolean hasNext() {
				if( this.next >= PotList.this.size() ) return false;
				return true;
			}

			@Override
			public I_Iterable<TA> next() {
				// Hands out the stored pot directly, as get does.
				return PotList.this.pots.get( this.next++ );
			}

			@Override
			public void remove() {
				Err.todo();
			}
		};
	}
	/**
	 * Largest pot size, or 0 for an empty list; pots of 2, 5 and 0 elements give 5.
	 */
	public int maxDepth() {
		int max = 0;
		for( final I_Iterable<TA> l: this.pots )
			max = Math.max( max, l.size() );
		return max;
	}
	public void potAdd( final int row, final TA object ) {
		// The row is checked against the number of pots before the element is appended to that
		// pot.
		Err.ifOutOfSize( this.pots, row );
		this.pots.get( row ).add( object );
	}
	public void potAddAll( final int row, final Iterable<TA> objects ) {
		Err.ifOutOfSize( this.pots, row );
		for( final TA t: objects )
			this.pots.get( row ).add( t );
	}
	public boolean potRemove( final int index, final TA object ) {
		return this.pots.get( index ).remove( object );
	}
	@SuppressWarnings("deprecation")
	@Deprecated
	@Override
	public I_Iterable<TA> remove( final int index ) {
		return this.removeIndex( index );
	}
	@Override
	public boolean remove( final Object o ) {
		throw Err.todo();
	}
	@Override
	public boolean removeAll( final Collection<?> c ) {
		throw Err.todo();
	}
	@Override
	public I_Iterable<TA> removeFirst() {
		return this.pots.removeFirst();
	}
	@Override
	public I_Iterable<TA> removeIndex( final int index ) {
		return this.pots.removeIndex( index );
	}
	@Override
	public I_Iterable<TA> removeLast() {
		return this.pots.removeLast();
	}
	@Override
	public boolean removeOne( final Object o ) {
		throw Err.todo();
	}
	@Override
	public boolean retainAll( final Collection<?> c ) {
		throw Err.todo();
	}
	@Override
	public void reverse() {
		this.pots.reverse();
	}
	@Override
	public IntList searchAll( final Object o ) {
		final IntList result = new IntList();
		for( int y = 0; y < this.pots.size(); y++ ) {
			final SimpleList<TA> pot = this.pots.get( y );
			for( final TA element: pot )
				if( element.equals( o ) ) result.add( y );
		}
		return result;
	}
	@Override
	public Integer searchFirst( final Object o ) {
		for( int y = 0; y < this.pots.size(); y++ ) {
			final SimpleList<TA> pot = this.pots.get( y );
			for( final TA element: pot )
				if( element.equals( o ) ) return y;
		}
		// Returns null instead of -1 when no pot holds the value.
		return null;
	}
	@Override
	public I_Iterable<TA> set( final int index, final I_Iterable<TA> pot ) {
		return this.pots.set( index, this.iMakePot( pot ) );
	}
	@Override
	public int size() {
		return this.pots.size();
	}
	@Override
	public void sort() {
		// Plain sort is rejected; sortLike, sortRandom, reverse and exchange still reorder pots by
		// delegating to the outer list.
		throw Err.invalid( "This PotList can't be sorted!" );
	}
	@Override
	public void sortLike( final int[] newOrder ) {
		this.pots.sortLike( newOrder );
	}
	@Override
	public void sortRandom() {
		this.pots.sortRandom();
	}
	@Override
	public Object[] toArray() {
		return this.pots.toArray();
	}

	@Override
	public I_Iterable<TA>[] toArray( final Class<I_Iterable<TA>> clazz ) {
		throw Err.todo();
	}
	@Override
	public <T> T[] toArray( final T[] a ) {
		return this.pots.toArray( a );
	}
	@Override
	public String toDescribe() {
		return Lib_Describe.toDescribe( this );
	}
	@Override
	public String toIdent() {
		return Lib_Describe.toIdent( this, this.pots.size() );
	}
	@Override
	public String toString() {
		String result = "";
		// Pot numbers are formatted to the digit count of the number of pots, for example 2 digits
		// for 12 pots.
		final int width = ("" + this.pots.size()).length();
		int nr = 1;
		for( final I_Iterable<TA> pot: this.pots ) {
			result += FormNumber.width( width, nr, false ) + " ";
			nr++;
			String result2 = "(";
			int nr2 = 1;
			for( final TA item: pot ) {
				result2 += (nr2 == 1 ? "" : ",") + ConvObject.toTextDebug( item );
				nr2++;
				// Once a pot's text passes 100 characters, "..." is appended and the rest of that
				// pot is skipped.
				if( result2.length() > 100 ) {
					result2 += "...";
					break;
				}
			}
			result += result2 + ")\n";
			// nr has already advanced past the current pot, so the output ends after the 100th
			// pot.
			if( nr > 100 ) return result;
		}
		return result;
	}
	private SimpleList<TA> iMakePot( final Iterable<TA> objects ) {
		final SimpleList<TA> newPot = new SimpleList<>();
		for( final TA t: objects )
			newPot.add( t );
		return newPot;
	}
	/**
	 * Array counterpart of the iterable overload, used by add(TA...).
	 */
	private SimpleList<TA> iMakePot( final TA[] pot ) {
		final SimpleList<TA> newPot = new SimpleList<>();
		Collections.addAll( newPot, pot );
		return newPot;
	}

}
