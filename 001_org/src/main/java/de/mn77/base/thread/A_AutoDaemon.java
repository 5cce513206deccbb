package de.mn77.base.thread;

import de.mn77.base.error.Err;

/**
 * Daemon thread, which starts itself and calls 'cycle' repeatedly until it gets interrupted or finished.
 */
public abstract class A_AutoDaemon extends Thread {

	private boolean finished = false;
	private volatile boolean toStop   = false;


	/**
	 * Starting here means cycle can run before a subclass constructor has finished, so cycle must
	 * not rely on fields set there.
	 */
	public A_AutoDaemon() {
		this.setDaemon( true );
		this.start();
	}


	@Override
	public void run() {

		try {
			// Cycle always runs at least once, even if finish was called before the thread got to
			// it.
			do
				this.cycle();

			while( !this.isInterrupted() && !this.toStop );
		}
		catch( final Throwable t ) {
			// Any error ends the loop for good; it is shown, not rethrown.
			Err.show( t );
		}
		this.finished = true;
	}


	protected abstract void cycle();


	public void finish() {
		// Takes effect only after the running cycle returns.
		this.toStop = true;
	}


	public boolean isFinished() {
		return this.finished;
	}

}
