package org.quatevia.object;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Lap state of one running loop; the magic variable 'loop' gives it to the script.
 * Laps count from 1, startLap begins the next one.
 */
public class LoopHandle extends A_Object {

	private final I_Object	loopObject;
	private final String	method;
	private int				lap	= 0;


	public LoopHandle( final I_Object loopObject ) {
		this( loopObject, null );
	}

	public LoopHandle( final I_Object loopObject, final String method ) {
		this.loopObject = loopObject;
		this.method = method;
	}

	@Override
	public void init( final CallRuntime cr ) {}

	public void startLap() {
		this.lap++;
	}

	public int getLap() {
		return this.lap;
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "getLap":
				cr.argsNone();
				return A_Object.stdResult( new Int( this.lap ) );
			case "break":
				return A_Object.stdResult( this.mExit( cr, Return.LEVEL.BREAK ) );
			case "next":
				return A_Object.stdResult( this.mExit( cr, Return.LEVEL.NEXT ) );
			default:
				return null;
		}
	}

	/**
	 * The optional argument becomes the loop result (break) or the lap result (next).
	 */
	private Return mExit( final CallRuntime cr, final Return.LEVEL level ) {
		cr.getStrict().checkClearFlow( cr.getDebugInfo() );
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		return new Return( level, args.length == 1 ? args[0] : Nil.NIL );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		final String name = this.method != null ? this.method : this.loopObject == null ? "?" : this.loopObject.getTypeName();
		return type == STYPE.REGULAR ? "Loop" : "Loop<" + name + ":" + this.lap + ">";
	}

}
