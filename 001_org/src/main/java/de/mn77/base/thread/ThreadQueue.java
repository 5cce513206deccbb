/*
 * A monitor-based gate that lets one thread at a time hold the queue: entrance claims it or waits,
 * and leave releases it and wakes a waiter.
 */
package de.mn77.base.thread;

import de.mn77.base.data.struct.CacheList;
import de.mn77.base.error.Err;

public class ThreadQueue {

	private final CacheList<ThreadQueue> stack   = new CacheList<>();
	private Thread                       current = null;
	private boolean                      handover = false;


	public synchronized void leave() {
		this.current = null;
		if( !this.stack.isEmpty() ) {
			// Stops a thread that arrives before the woken waiter resumes from taking the now free
			// slot.
			this.handover = true;
			this.stack.getNext().notify();
		}
	}


	/**
	 * @return true, if the current thread already holds this queue
	 */
	public synchronized boolean entrance() throws Exception {
		// Re-entry by the holder returns true without waiting; there is no count, so one leave
		// releases it.
		if( this.current != null && this.current.equals( Thread.currentThread() ) ) return true;

		if( this.stack.isEmpty() && this.current == null && !this.handover ) this.current = Thread.currentThread();
		else {
			this.stack.add( this );
			try {
				this.wait();
				this.handover = false;
				this.current = Thread.currentThread();
			}
			catch( final InterruptedException e ) {
				throw Err.wrap( e, this.current, this.stack );
			}
		}
		return false;
	}

}
