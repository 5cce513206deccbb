package de.mn77.base.thread;

import de.mn77.base.data.struct.SimpleQueue;
import de.mn77.base.error.Err;

/**
 * Sorgt dafür, dass immer nur genau ein Thread auf einmal in der ThreadQueue ist (entrance - leave).
 * Achtung: Verschachtelte Wartefunktionen führen zu inneren Deadlocks (verursacht am innern Ende).
 */
public class ThreadQueue {

	private final SimpleQueue<ThreadQueue>	fifo	= new SimpleQueue<>();
	private Thread							current	= null;


	/**
	 * Returns true only if the calling thread already is current. In that case it neither queues
	 * nor waits.
	 */
	public synchronized boolean entrance() throws Exception {
		if(this.current != null && this.current.equals( Thread.currentThread() )) return true;

		if(this.fifo.isEmpty() && this.current == null)
			this.current = Thread.currentThread();
		else {
			// Every entry is this object, so each waiter blocks on this monitor. Each leave()
			// notifies this monitor once; the waiter that becomes current removes one entry.
			this.fifo.add( this );
			try {
				while(this.current != null)
					this.wait();
			}
			catch(final InterruptedException e) {
				this.fifo.next();
				throw Err.wrap( e, this.current, this.fifo );
			}
			this.fifo.next();
			this.current = Thread.currentThread();
		}
		return false;
	}

	public synchronized void leave() {
		this.current = null;
		if(!this.fifo.isEmpty()) this.notify();
	}

}
