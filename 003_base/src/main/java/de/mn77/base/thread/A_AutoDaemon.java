/*
 * Runs a daemon thread, started by the constructor, that calls cycle() over and over until
 * finish() is called or the thread is interrupted. isActive and isFinished report that state.
 */
package de.mn77.base.thread;

import de.mn77.base.error.Err;

public abstract class A_AutoDaemon extends Thread {

	private boolean	finished	= false;
	private volatile boolean	toStop		= false;


	public A_AutoDaemon() {
		this.setDaemon( true );
		this.start();
	}


	public final void finish() {
		this.toStop = true;
	}

	public final boolean isActive() {
		if(this.finished || this.toStop || this.isInterrupted()) return false;
		return true;
	}

	public final boolean isFinished() {
		return this.finished;
	}


	@Override
	public final void run() {
		try {
			// cycle runs at least once, because the stop check comes after it.
			do
				this.cycle();
			while(!this.isInterrupted() && !this.toStop);
		}
		catch(Throwable t) {
			Err.show( t );
		}
		this.finished = true;
	}

	protected abstract void cycle();

}
