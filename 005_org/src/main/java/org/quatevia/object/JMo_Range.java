/*
 * An integer or char range, used both as a script value and as a loop. init evaluates 'from', then
 * 'to' of the same kind. It picks step 1 or -1 by direction unless an explicit step is given, and
 * that step must not be 0. each, toList and contains test values with iInside, which checks them
 * against from and to in the direction of the step; len uses iSize, which follows the same rule. A
 * step that points away from 'to' therefore gives an empty range. Values are kept as longs and
 * turned back into Int or Char by iObject.
 */
package org.quatevia.object;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.SimpleList;

import org.quatevia.error.ExecError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Char;
import org.quatevia.object.atom.Int;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.pseudo.Return;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;

/**
 * Range(from, to) or Range(from, to, step) of integers or chars, both ends included. Without step
 * it runs up or down as needed.
 */
public class JMo_Range extends A_Immutable implements I_AutoBlockDo {

	private final ArgCallBuffer	cFrom;
	private final ArgCallBuffer	cTo;
	private final ArgCallBuffer	cStep;

	private long				from	= 0;
	private long				to		= 0;
	private long				step	= 1;
	private boolean				chars	= false;


	public JMo_Range( final Call from, final Call to ) {
		this( from, to, null );
	}

	public JMo_Range( final Call from, final Call to, final Call step ) {
		this.cFrom = new ArgCallBuffer( 0, from );
		this.cTo = new ArgCallBuffer( 1, to );
		this.cStep = step == null ? null : new ArgCallBuffer( 2, step );
	}

	@Override
	public void init( final CallRuntime cr ) {
		// 'from' decides the kind: a Char makes this a char range, and anything else must be an
		// integer.
		final I_Object oFrom = this.cFrom.initExt( cr, this, A_IntNumber.class, Char.class );
		this.chars = oFrom instanceof Char;
		// 'to' must then be of the same kind.
		final I_Object oTo = this.chars ? this.cTo.init( cr, this, Char.class ) : this.cTo.init( cr, this, A_IntNumber.class );
		this.from = this.iValue( cr, oFrom );
		this.to = this.iValue( cr, oTo );
		// Equal ends count as ascending, so Range(3,3) has step 1 and one value.
		this.step = this.from <= this.to ? 1 : -1;

		if( this.cStep != null ) {
			// An explicit step replaces the natural one even when it runs the other way, so
			// Range(1,5,-1) has no values.
			this.step = Lib_Convert.getLongValue( cr, this.cStep.init( cr, this, A_IntNumber.class ) );
			if( this.step == 0 ) throw new ExecError( cr, "Invalid step for Range", "The step must not be 0." );
		}
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "each":
				return this.mEach( cr );
			case "toList":
				cr.argsNone();
				return A_Object.stdResult( this.mToList() );
			case "contains":
				return A_Object.stdResult( this.mContains( cr ) );
			case "len":
				cr.argsNone();
				return A_Object.stdResult( new Int( (int)this.iSize() ) );
			case "getFrom":
				cr.argsNone();
				return A_Object.stdResult( this.iObject( this.from ) );
			case "getTo":
				cr.argsNone();
				return A_Object.stdResult( this.iObject( this.to ) );
			case "getStep":
				cr.argsNone();
				return A_Object.stdResult( new Int( (int)this.step ) );
			default:
				return null;
		}
	}

	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		return this.mEach( cr ).obj;
	}

	/**
	 * A range from..to, initialised.
	 */
	public static JMo_Range createNew( final CallRuntime cr, final I_Object from, final I_Object to ) {
		// The values are wrapped in Calls so that init can evaluate them like written arguments.
		final JMo_Range range = new JMo_Range( new Call( cr, from ), new Call( cr, to ) );
		range.initOnce( cr );
		return range;
	}

	/**
	 * Start and end of the range.
	 */
	public Group2<I_Object, I_Object> getInternalValues() {
		return new Group2<>( this.iObject( this.from ), this.iObject( this.to ) );
	}

	@Override
	public boolean equals( final Object o ) {
		if( !( o instanceof JMo_Range ) ) return false;
		final JMo_Range r = (JMo_Range)o;
		return r.from == this.from && r.to == this.to && r.step == this.step && r.chars == this.chars;
	}

	@Override
	public boolean equalsLazy( final Object o ) {
		return this.equals( o );
	}

	@Override
	public int hashCode() {
		return Long.hashCode( this.from * 31 + this.to * 7 + this.step );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		final StringBuilder sb = new StringBuilder();
		sb.append( "Range(" );
		sb.append( this.iObject( this.from ).toString( cr, STYPE.IDENT ) );
		sb.append( ',' );
		sb.append( this.iObject( this.to ).toString( cr, STYPE.IDENT ) );
		// The step is shown only when it is not the natural one.
		if( this.step != ( this.from <= this.to ? 1 : -1 ) ) {
			sb.append( ',' );
			sb.append( this.step );
		}
		sb.append( ')' );
		return sb.toString();
	}


	private ObjectCallResult mEach( final CallRuntime crOld ) {
		crOld.argsNone();
		// Without a block and a stream nothing runs, and the range returns itself.
		if( crOld.getStream() == null && crOld.getCallBlock() == null ) return new ObjectCallResult( this, true );

		final LoopHandle handle = new LoopHandle( this );
		final CallRuntime crNew = crOld.copyLoop( handle );
		I_Object result = this;
		// Example: Range(1,6,2) visits 1, 3 and 5; the next value, 7, lies beyond 'to' and ends
		// the walk.
		for( long i = this.from; this.iInside( i ); i += this.step ) {
			handle.startLap();
			result = Lib_Exec.execBlockStream( crNew, this.iObject( i ) );
			// A Return ends the walk with its loop result; otherwise the value of the last lap is
			// the result.
			if( ( result = Lib_Exec.loopResult( result ) ) instanceof Return ) return ( (Return)result ).getLoopResult();
		}
		return new ObjectCallResult( result, true );
	}

	private JMo_List mToList() {
		// The initial capacity is capped at one million, but the list still grows to the full
		// size.
		final SimpleList<I_Object> list = new SimpleList<>( (int)Math.min( this.iSize(), 1000000 ) );
		for( long i = this.from; this.iInside( i ); i += this.step )
			list.add( this.iObject( i ) );
		return new JMo_List( list );
	}

	private Bool mContains( final CallRuntime cr ) {
		final I_Object arg = cr.argsExt( this, new Class<?>[][]{ { A_IntNumber.class, Char.class } } )[0];
		// A char never matches an int range, and an integer never matches a char range.
		if( arg instanceof Char != this.chars ) return Bool.FALSE;
		final long v = this.iValue( cr, arg );
		if( !this.iInside( v ) ) return Bool.FALSE;
		// The value must also lie on the step grid. Example: Range(10,1,-3) holds 10, 7, 4 and 1.
		// For 4, (4-10) % -3 is 0, so the result is true; for 5, (5-10) % -3 is -2, so the result
		// is false.
		return Bool.getObject( ( v - this.from ) % this.step == 0 );
	}


	private boolean iInside( final long v ) {
		// The bounds swap with the sign of the step.
		return this.step > 0 ? v >= this.from && v <= this.to : v <= this.from && v >= this.to;
	}

	/**
	 * Number of values; 0 if the step runs away from 'to'.
	 */
	private long iSize() {
		final long diff = this.to - this.from;
		// Example: Range(1,6,2) gives diff 5 and 5/2+1 = 3 values. Range(1,5,-1) gives 0, because
		// diff and step differ in sign.
		if( diff != 0 && diff > 0 != this.step > 0 ) return 0;
		return diff / this.step + 1;
	}

	private long iValue( final CallRuntime cr, final I_Object o ) {
		// Chars are compared and stepped by their character value.
		if( o instanceof Char ) return ( (Char)o ).getValue();
		return Lib_Convert.getLongValue( cr, o );
	}

	private I_Object iObject( final long v ) {
		// Int values are cut to int and Char values are cut to char.
		return this.chars ? new Char( (char)v ) : new Int( (int)v );
	}

}
