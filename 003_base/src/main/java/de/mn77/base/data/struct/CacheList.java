package de.mn77.base.data.struct;

import java.util.LinkedList;

/**
 * First in, first out: getNext removes and returns the oldest item.
 */
public class CacheList<T> {

	private final LinkedList<T> data = new LinkedList<>();


	public void add( final T o ) {
		this.data.add( o );
	}

	/**
	 * @return null if the list is empty
	 */
	public T getNext() {
		return this.data.poll();
	}

	public boolean isEmpty() {
		return this.data.isEmpty();
	}

}
