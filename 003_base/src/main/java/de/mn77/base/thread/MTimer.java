package de.mn77.base.thread;

import de.mn77.base.error.Err_Runtime;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Simples Interface zu Java-internen Timer.
 */
public class MTimer {

	/**
	 * The timer runs on a daemon thread, so pending tasks never keep the JVM alive.
	 */
	private final Timer		timer	= new Timer( true );
	boolean					closed	= false;


	/**
	 * @param start_ms - Time to wait to start the first cycle
	 * @param cycle_ms - Time between cycles
	 * @param task
	 */
	public void addCycle(final int start_ms, final int cycle_ms, final TimerTask task) {
		this.iCheck();
		this.timer.schedule( task, start_ms, cycle_ms );
	}

	public void addCycle(final int cycle_ms, final TimerTask task) {
		this.iCheck();
		this.timer.schedule( task, 0, cycle_ms );
	}

	public void execLater(final int start_ms, final TimerTask task) {
		this.iCheck();
		this.timer.schedule( task, start_ms );
	}

	public Object isActive() {
		return !this.closed;
	}

	/**
	 * Cancelling discards every scheduled task. After that, each add or exec call throws.
	 */
	public void stop() {
		this.closed = true;
		this.timer.cancel();
	}


	private void iCheck() {
		if(this.closed) throw new Err_Runtime( "Timer is terminated!" );
	}

}
