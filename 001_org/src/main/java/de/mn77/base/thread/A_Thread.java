package de.mn77.base.thread;

import de.mn77.base.error.Err;

/**
 * Thread, which runs 'task' and shows every occurring error.
 */
public abstract class A_Thread extends Thread {

	/**
	 * Errors from task are shown here and never reach the thread's uncaught handler.
	 */
	@Override
	public void run() {
		try {
			this.task();
		}
		catch( final Throwable t ) {
			Err.show( t );
		}
	}


	public abstract void task();

	@Override
	public void interrupt() {
		super.interrupt();
	}
}
