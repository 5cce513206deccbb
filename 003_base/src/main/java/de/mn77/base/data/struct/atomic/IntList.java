package de.mn77.base.data.struct.atomic;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;

import java.util.Iterator;
import java.util.RandomAccess;

/**
 * A resizable int[] in place of an ArrayList<Integer>, so no Integer objects are kept.
 */
public class IntList implements RandomAccess, Iterable<Integer> {

	/**
	 * Only the first size ints are content; the rest is spare capacity.
	 */
	private int[]	data;
	private int		size	= 0;


	public IntList() {
		this.data = new int[10];
	}

	public IntList( final int initSize ) {
		this.data = new int[initSize];
	}


	public void add( final int value ) {
		this.iCheckGrow( 1 );
		this.data[this.size] = value;
		this.size++;
	}

	public void clear() {
		this.size = 0;
	}

	public int get( final int idx ) {
		this.iCheckBounds( idx );
		return this.data[idx];
	}

	@Override
	public Iterator<Integer> iterator() {
		return new Iterator<Integer>() {

			private int next = 0;


			@Override
			public boolean hasNext() {
				return IntList.this.size > this.next;
			}

			@Override
			public Integer next() {
				return IntList.this.data[this.next++];
			}
		};
	}

	/**
	 * Removes the value at the index; the following values move forward.
	 */
	public void removeIndex( final int idx ) {
		this.iCheckBounds( idx );
		System.arraycopy( this.data, idx + 1, this.data, idx, this.size - idx - 1 );
		this.size--;
	}

	/**
	 * The whole content is replaced by the given array, which is taken without copying.
	 */
	public void replace( final int[] values ) {
		Err.ifNull( values );
		this.data = values;
		this.size = values.length;
	}

	public void set( final int idx, final int value ) {
		this.iCheckBounds( idx );
		this.data[idx] = value;
	}

	public int[] toArray() {
		// Always a new array holding exactly size ints.
		final int[] copy = new int[this.size];
		System.arraycopy( this.data, 0, copy, 0, this.size );
		return copy;
	}


	private void iCheckBounds( final int index ) {
		Err.ifOutOfBounds( 0, this.size - 1, index );
	}

	private void iCheckGrow( final int toAdd ) {
		if( this.size + toAdd <= this.data.length ) return;

		if( this.size > 1_073_741_823 ) throw new Err_Runtime( "Maximum size of list reached" );
		final int grow = this.size <= 20 ? 10 : this.size / 2;
		final int[] copy = new int[this.size + toAdd + grow];
		System.arraycopy( this.data, 0, copy, 0, this.size );
		this.data = copy;
	}

}
