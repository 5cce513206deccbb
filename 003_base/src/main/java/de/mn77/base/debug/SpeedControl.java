/*
 * Times repeated code sections: in() records a start time, and each following out() adds the
 * elapsed milliseconds to a running max, sum and count and prints them with an integer average.
 */
package de.mn77.base.debug;

import de.mn77.base.sys.MOut;

public class SpeedControl {

	private long start;
	private long max    = 0;
	private long sum    = 0;
	private int  amount = 0;


	public void in() {
		this.start = System.currentTimeMillis();
	}

	public void out() {
		final long end = System.currentTimeMillis();
		final long ms = end - this.start;
		if( ms > this.max ) this.max = ms;
		this.sum += ms;
		this.amount++;
		final long avg = this.sum / this.amount;
		MOut.print( "Speed-Control --> " + "Current: " + ms + " ms, " + "Max: " + this.max + " ms, " + "Avg: " + avg + " ms, " + "Amount: " + this.amount + ", " + "Sum: " + this.sum + " ms" );
	}

}
