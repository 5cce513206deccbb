/*
 * A script random generator built on java.util.Random. init creates the generator and seeds it
 * when a seed argument was given, so the same seed gives the same sequence of results. The methods
 * int, dec, bool and pick all draw from this generator. toString shows the seed when there is one.
 */
package org.quatevia.object;

import java.util.List;
import java.util.Random;

import org.quatevia.error.ExecError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

/**
 * Random generator. Random() is seeded by time, Random(seed) repeats its sequence.
 */
public class JMo_Random extends A_Object {

	private final ArgCallBuffer	cSeed;
	private Random				random	= null;
	private Long				seed	= null;


	public JMo_Random() {
		this.cSeed = null;
	}

	public JMo_Random( final Call seed ) {
		this.cSeed = new ArgCallBuffer( 0, seed );
	}

	@Override
	public void init( final CallRuntime cr ) {
		if( this.cSeed != null ) {
			// Any integer kind is accepted and read as a long.
			this.seed = Lib_Convert.getLongValue( cr, this.cSeed.init( cr, this, A_IntNumber.class ) );
			this.random = new Random( this.seed );
		}
		else
			this.random = new Random();
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "int":
				return A_Object.stdResult( this.mInt( cr ) );
			case "dec":
				cr.argsNone();
				// The value is from 0 included to 1 excluded.
				return A_Object.stdResult( new Dec( this.random.nextDouble() ) );
			case "bool":
				cr.argsNone();
				return A_Object.stdResult( Bool.getObject( this.random.nextBoolean() ) );
			case "pick":
				return A_Object.stdResult( this.mPick( cr ) );
			default:
				return null;
		}
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return this.seed == null ? "Random" : "Random(" + this.seed + ")";
	}


	/**
	 * int: any Int; int(max): 1..max; int(min, max): min..max, both included.
	 */
	private Int mInt( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 0, 2 );
		// With no argument the result is any value nextInt gives, negative ones included.
		if( args.length == 0 ) return new Int( this.random.nextInt() );
		// With one argument that argument is the maximum, and the minimum is 1.
		final long min = args.length == 1 ? 1 : Lib_Convert.getIntValue( cr, cr.argType( args[0], Int.class ) );
		final long max = Lib_Convert.getIntValue( cr, cr.argType( args[args.length - 1], Int.class ) );
		if( max < min ) throw new ExecError( cr, "Invalid range for random number", "Maximum " + max + " is lower than minimum " + min );
		final long range = max - min + 1;
		// nextDouble is scaled over the range. Example: int(3, 5) gives a range of 3, and a draw
		// of 0.7 gives 3 + (long)2.1 = 5. Every draw stays within 3..5.
		return new Int( (int)( min + (long)( this.random.nextDouble() * range ) ) );
	}

	/**
	 * pick(a, b, c) or pick(list): one of the items; nil for an empty list.
	 */
	private I_Object mPick( final CallRuntime cr ) {
		final I_Object[] args = cr.argsVar( this, 1, 0 );
		if( args.length == 1 && args[0] instanceof JMo_List ) {
			final List<I_Object> items = ( (JMo_List)args[0] ).getInternalCollection();
			// An empty list gives nil and no draw is made.
			return items.isEmpty() ? Nil.NIL : items.get( this.random.nextInt( items.size() ) );
		}
		// Otherwise the result is one of the arguments themselves, so a single argument that is
		// not a list is always returned as it is.
		return args[this.random.nextInt( args.length )];
	}

}
