/*
 * Measures elapsed wall-clock time in two spans: the total since construction, and the diff since
 * a movable mark. Both are offered as milliseconds, as seconds or as formatted strings. Every
 * print method goes through iPrint, which formats both spans, writes them with MOut and then moves
 * the mark to now. So successive prints report lap times while the total keeps growing.
 */
package de.mn77.base.debug;

import de.mn77.base.data.type.datetime.MTime;
import de.mn77.base.data.Lib_Math;
import de.mn77.base.sys.MOut;

public class Stopwatch {

	private final long	start	= System.currentTimeMillis();
	/**
	 * Mark for lap timing: it starts equal to start and moves to the current time on resetDiff,
	 * which every print call triggers.
	 */
	private Long		diff	= this.start;


	public long getDiffMillisec() {
		return System.currentTimeMillis() - this.diff;
	}

	public double getDiffSeconds() {
		return (System.currentTimeMillis() - this.diff) / 1000.0;
	}

	public long getMillisec() {
		return System.currentTimeMillis() - this.start;
	}

	public double getSeconds() {
		return (System.currentTimeMillis() - this.start) / 1000.0;
	}

	public String getStringDiffHHMMSS() {
		return new MTime( (int)this.getDiffMillisec() ).toString();
	}

	public String getStringDiffMillisec() {
		return this.getDiffMillisec() + " ms";
	}

	public String getStringDiffSeconds() {
		return Lib_Math.roundToString( this.getDiffSeconds(), 1 ) + " Sec";
	}

	public String getStringHHMMSS() {
		return new MTime( (int)this.getMillisec() ).toString();
	}

	public String getStringSeconds() {
		return Lib_Math.roundToString( this.getSeconds(), 1 ) + " Sec";
	}

	public String gStringMillisec() {
		return this.getMillisec() + " ms";
	}


	public void print() {
		this.iPrint( null, false );
	}

	public void print( final String info ) {
		this.iPrint( info, false );
	}

	public void printShort() {
		this.iPrint( null, true );
	}

	public void printShort( final String info ) {
		this.iPrint( info, true );
	}

	public void resetDiff() {
		this.diff = System.currentTimeMillis();
	}

	@Override
	public String toString() {
		return "Duration: " + this.getStringSeconds() + "   (" + this.gStringMillisec() + ")";
	}

	private void iPrint( final String info, final boolean compact ) {
		// The format depends on the total elapsed time. From 120 s on, both spans use the MTime
		// string form. Below that, they are seconds with one decimal place via
		// Lib_Math.roundToString.
		final boolean extended = this.getSeconds() >= 120;
		final String diffTime = extended ? this.getStringDiffHHMMSS() : this.getStringDiffSeconds();
		final String totalTime = extended ? this.getStringHHMMSS() : this.getStringSeconds();
		final String s1 = "Diff : " + diffTime + "   (" + this.getStringDiffMillisec() + ")";
		final String s2 = "Total: " + totalTime + "   (" + this.gStringMillisec() + ")";
		// The compact form is a single line "info:  diff / total", with an empty prefix when info
		// is null.
		if( compact )
			MOut.print( (info == null ? "" : info) + ":  " + diffTime + " / " + totalTime );
		else if( info == null )
			MOut.print( s1, s2 );
		else
			MOut.print( info, s1, s2 );

		// Resetting last makes the next print's Diff cover only the time since this print.
		this.resetDiff();
	}

}
