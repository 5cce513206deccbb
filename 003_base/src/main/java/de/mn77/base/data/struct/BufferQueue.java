package de.mn77.base.data.struct;

import java.util.LinkedList;

/**
 * Queue that keeps all its elements; a pointer marks the next element to return.
 */
public class BufferQueue<T> {

	private final LinkedList<T> cache;
	private int                 pointer = 0;
	private T                   current = null;


	public BufferQueue() {
		this.cache = new LinkedList<>();
	}

	@SafeVarargs
	public BufferQueue( final T... packages ) {
		this.cache = new LinkedList<>();
		for( final T p : packages )
			this.add( p );
	}


	/**
	 * Add a package to the end of the queue.
	 */
	public synchronized void add( final T pkg ) {
		this.cache.addLast( pkg );
	}

	/**
	 * Removes all packages and resets the pointer.
	 */
	public synchronized void clear() {
		this.cache.clear();
		// reset also clears current, so current() returns null after clear.
		this.reset();
	}

	/**
	 * Returns the package last returned by "next", or null.
	 */
	public synchronized T current() {
		return this.current;
	}

	public boolean isEmpty() {
		// next never removes elements. The queue is empty once the pointer has passed the last
		// element.
		return this.cache.isEmpty() || this.pointer >= this.cache.size();
	}

	/**
	 * @return The number of remaining packages in the queue.
	 */
	public int length() {
		// Counts the elements not yet returned, not all stored elements.
		return this.cache.size() - this.pointer;
	}

	/**
	 * Returns the next package and moves the pointer forward. Returns null if no package remains.
	 */
	public synchronized T next() {
		if( this.isEmpty() ) {
			this.current = null;
			return null;
		}
		// LinkedList.get walks the list, so each call costs time in proportion to the pointer.
		this.current = this.cache.get( this.pointer );
		this.pointer++;
		return this.current;
	}

	/**
	 * Moves the pointer back to the first package. The packages are kept.
	 */
	public synchronized void reset() {
		this.pointer = 0;
		this.current = null;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for( final T o : this.cache ) {
			if( sb.length() > 0 ) sb.append( ',' );
			sb.append( o );
		}
		return sb.toString();
	}

}
