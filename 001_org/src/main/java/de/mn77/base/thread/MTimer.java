/*
 * Wraps one daemon java.util.Timer for repeating and one-shot tasks; after stop the timer is
 * cancelled and every further add call throws Err_Runtime.
 */
package de.mn77.base.thread;

import de.mn77.base.error.Err_Runtime;

import java.util.Timer;
import java.util.TimerTask;

public class MTimer {

	private final Timer   timer  = new Timer( true );
	boolean               closed = false;


	public void addCycle( final int cycle_ms, final TimerTask task ) {
		this.iCheck();
		// Zero delay, so the first run is immediate; later runs are spaced cycle_ms apart with
		// fixed-delay scheduling.
		this.timer.schedule( task, 0L, cycle_ms );
	}


	public void addCycle( final int start_ms, final int cycle_ms, final TimerTask task ) {
		this.iCheck();
		this.timer.schedule( task, start_ms, cycle_ms );
	}


	public void execLater( final int start_ms, final TimerTask task ) {
		this.iCheck();
		this.timer.schedule( task, start_ms );
	}


	public void stop() {
		this.timer.purge();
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
