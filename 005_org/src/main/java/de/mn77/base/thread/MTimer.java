package de.mn77.base.thread;

import de.mn77.base.error.Err_Runtime;

import java.util.Timer;
import java.util.TimerTask;

public class MTimer {

	/**
	 * Daemon timer thread, so pending tasks never keep the JVM alive once all non-daemon threads
	 * have ended.
	 */
	private final Timer timer = new Timer(true);	// is a daemon!
	boolean closed = false;


	/**
	 * Add a REAL timer for execution all <millisec> until you terminate the MTimer.
	 */
	public void addCycle( final int cycle_ms, final TimerTask task ) {
		this.iCheck();
		// First run is immediate (delay 0). With schedule, each later run is timed from the actual
		// start of the previous run.
		this.timer.schedule( task, 0, cycle_ms ); // Run every [cycle_ms] milliseconds
	}


	public void addCycle( final int start_ms, final int cycle_ms, final TimerTask task ) {
		this.iCheck();
		this.timer.schedule( task, start_ms, cycle_ms ); // Run every [cycle_ms] milliseconds
	}


	/**
	 * Add a REAL timer for execution once after [start_ms] milliseconds.
	 */
	public void execLater( final int start_ms, final TimerTask task ) {
		this.iCheck();
		this.timer.schedule( task, start_ms );
	}


	public void stop() {
		// After cancel, java.util.Timer rejects any further schedule call with
		// IllegalStateException.
		this.timer.cancel();
		this.closed = true;
	}


	public Object isActive() {
		return !this.closed;
	}


	private void iCheck() {
		if( this.closed ) throw new Err_Runtime( "Timer is terminated!" );
	}
}
