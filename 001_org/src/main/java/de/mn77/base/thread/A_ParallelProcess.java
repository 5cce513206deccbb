/*
 * Runs process exactly once on a daemon thread that the constructor starts, shows any Throwable
 * through Err, then marks itself finished and calls onFinished.
 */
package de.mn77.base.thread;

import de.mn77.base.error.Err;

/**
 * Daemon thread, which starts itself, runs 'process' once and then calls 'onFinished'.
 */
public abstract class A_ParallelProcess extends Thread {

	private volatile boolean finished = false;


	public A_ParallelProcess() {
		this.setDaemon( true );
		this.start();
	}


	@Override
	public final void run() {
		try {
			this.process();
		}
		catch( final Throwable t ) {
			Err.show( t );
		}

		// Set before onFinished, so isFinished already returns true while that hook runs.
		this.finished = true;

		try {
			this.onFinished();
		}
		catch( final Throwable t ) {
			Err.show( t );
		}
	}


	protected abstract void process();


	protected void onFinished() {}


	public final boolean isFinished() {
		return this.finished;
	}

}
