package de.mn77.base.data.container;

/**
 * Holds one value that may be set and read from different threads.
 */
public class SyncBox<T> {

	private T value = null;


	public synchronized T get() {
		return this.value;
	}

	public synchronized void set( final T value ) {
		this.value = value;
	}

}
