/*
 * Runs the block and stream of a call as a timed loop. init checks the sandbox and reads the
 * interval and the optional lap limit, and rejects either one when it is negative. Both each and
 * the auto-block lead to mCycle. mCycle gives every lap a CallRuntime copied with a LoopHandle and
 * passes the lap number as 'it'. A times value of -1 means no limit.
 */
package org.quatevia.object;

import de.mn77.base.sys.Sys;

import org.quatevia.error.ExecError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;

/**
 * Timed loop: Cycle(ms) runs block and stream every ms milliseconds until a Break, Cycle(ms, n)
 * at most n times. 'it' is the lap number, starting with 1. A lap that takes longer than the
 * interval is followed at once by the next one.
 */
public class JMo_Cycle extends A_Object implements I_AutoBlockDo, I_ControlObject {

	private final ArgCallBuffer	cInterval;
	private final ArgCallBuffer	cTimes;
	private int					interval	= 0;
	private int					times		= -1;


	public JMo_Cycle( final Call interval ) {
		this( interval, null );
	}

	public JMo_Cycle( final Call interval, final Call times ) {
		this.cInterval = new ArgCallBuffer( 0, interval );
		this.cTimes = times == null ? null : new ArgCallBuffer( 1, times );
	}

	@Override
	public void init( final CallRuntime cr ) {
		cr.getStrict().checkSandbox( cr, "Cycle" );
		this.interval = Lib_Convert.getIntValue( cr, this.cInterval.init( cr, this, Int.class ) );
		if( this.interval < 0 ) throw new ExecError( cr, "Invalid interval for Cycle", "Milliseconds must be 0 or more, got: " + this.interval );
		if( this.cTimes != null ) {
			this.times = Lib_Convert.getIntValue( cr, this.cTimes.init( cr, this, Int.class ) );
			if( this.times < 0 ) throw new ExecError( cr, "Invalid amount for Cycle", "Amount of laps must be 0 or more, got: " + this.times );
		}
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "each":
				return this.mCycle( cr );
			default:
				return null;
		}
	}

	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		return this.mCycle( cr ).obj;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return "Cycle(" + this.interval + ( this.times >= 0 ? "," + this.times : "" ) + ")";
	}


	private ObjectCallResult mCycle( final CallRuntime crOld ) {
		crOld.argsNone();
		// Without a block and a stream nothing runs, not even the delay, and the object itself is
		// the result.
		if( crOld.getStream() == null && crOld.getCallBlock() == null ) return new ObjectCallResult( this, true );

		final LoopHandle handle = new LoopHandle( this );
		final CallRuntime crNew = crOld.copyLoop( handle );
		I_Object result = this;
		long next = System.currentTimeMillis();

		// With times 0 the loop body never runs, and the result is this object.
		while( this.times < 0 || handle.getLap() < this.times ) {
			// This is checked before every lap, so an app that is shutting down ends the loop with
			// nil.
			if( crOld.getApp().toBeTerminated() ) return new ObjectCallResult( Nil.NIL, true );
			final long wait = next - System.currentTimeMillis();
			if( wait > 0 ) Sys.sleep( (int)wait );
			// 'next' becomes the planned start of the following lap: this lap's planned start plus
			// the interval, but never earlier than now. Example: with interval 100, lap 1 is
			// planned at 0 and ends at 250. Lap 2 then starts at once, and the lap after it is
			// planned at max(200, 250) = 250, so missed laps are not made up in a burst.
			next = Math.max( next + this.interval, System.currentTimeMillis() );

			handle.startLap();
			result = Lib_Exec.execBlockStream( crNew, new Int( handle.getLap() ) );
			// A Return from loopResult ends the loop with its loop result; otherwise the value of
			// the last lap becomes the result.
			if( ( result = Lib_Exec.loopResult( result ) ) instanceof Return ) return ( (Return)result ).getLoopResult();
		}
		return new ObjectCallResult( result, true );
	}

}
