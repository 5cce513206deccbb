/*
 * Implements the shared integer behaviour of the interpreter's whole-number objects. call4 maps
 * method names and operator aliases to private implementations and hands any other name to call5
 * in a subclass. Bitwise and shift results take their width from the operands: BigInt wins over
 * Long, and Long wins over the 32-bit Int. The loop methods times, timesDown and for copy the call
 * runtime with a LoopHandle, run the attached block or stream once per lap, and stop early when a
 * Return comes back. When the number stands as an auto block, it repeats its block the way "times"
 * does.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.numsys.NumSys_Binary;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.Lib_Math;
import de.mn77.base.error.Err;

import java.math.BigInteger;

import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.pseudo.Return;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;

public abstract class A_IntNumber extends A_Number implements I_AutoBlockDo, I_Integer {

	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		// Only the object part of the loop result is passed on; the flag that mTimes sets is
		// dropped.
		return this.mTimes( cr, false ).obj;
	}

	@SuppressWarnings( { "fallthrough" })
	@Override
	protected final ObjectCallResult call4( final CallRuntime cr, final String method ) {

		// Several names share one implementation. Any name that no case matches falls through to
		// call5, which is how subclasses add their own methods.
		switch( method ) {
			case "divisible":
				return stdResult( this.mDivisible( cr ) );

			case "each":
			case "times":
			case "timesUp":
				return this.mTimes( cr, false );

			case "timesDown":
				return this.mTimes( cr, true );

			case "toByteArray":
			case "bytes":
				cr.argsNone();
				return stdResult( this.toByteArray( cr ) );

			case "^":
			case "bitXor":
				return stdResult( this.mBitwise( cr, BITWISE.XOR ) );

			case "|":
			case "bitOr":
				return stdResult( this.mBitwise( cr, BITWISE.OR ) );

			case "&":
			case "bitAnd":
				return stdResult( this.mBitwise( cr, BITWISE.AND ) );

			case "!":
			case "bitNot":
				return stdResult( this.mBitwiseNot( cr ) );

			case ">>":
			case "shiftRight":
				return stdResult( this.mShift( cr, true ) );

			case "<<":
			case "shiftLeft":
				return stdResult( this.mShift( cr, false ) );
			case "chr": return stdResult( this.mChr( cr ) );
			case "checksum": return stdResult( this.mChecksum( cr ) );
			case "for": return this.mFor( cr );
			case "isBetween": return stdResult( this.mIsBetween( cr ) );
			case "isEven": return stdResult( this.mIsEven( cr ) );
			case "isOdd": return stdResult( this.mIsOdd( cr ) );
			case "toBin": return stdResult( this.mToBin( cr ) );
			case "toHex": return stdResult( this.mToHex( cr ) );
		}
		return this.call5( cr, method );
	}

	protected abstract ObjectCallResult call5( final CallRuntime cr, final String method );


	@Override
	protected Int getLength( final CallRuntime cr ) {
		final String s = this.toString( cr, STYPE.REGULAR );
		return new Int( s.length() );
	}


	/**
	 * With neither a stream nor a block, the number comes back unchanged, or as a Long 1 for
	 * timesDown. Otherwise the block runs once per lap with the counter as its argument. For
	 * example, 3 counts 1, 2, 3 upward (end 4) or 3, 2, 1 downward (end 0).
	 */
	protected ObjectCallResult mTimes( final CallRuntime crOld, final boolean reverse ) {
		crOld.argsNone();

		if( crOld.getStream() == null && crOld.getCallBlock() == null )
			return new ObjectCallResult( reverse ? new JMo_Long( 1 ) : this, true );

		final int value = this.getIntValue( crOld );
		final int start = reverse ? value : 1;
		final int end = reverse ? 0 : value + 1;
		final int step = reverse ? -1 : 1;
		final LoopHandle handle = new LoopHandle( this, reverse ? "timesDown" : "timesUp" );
		final CallRuntime crNew = crOld.copyLoop( handle );
		I_Object result = this;

		// The value > 0 guard skips the loop for zero and negative numbers. Without it, an upward
		// loop for -2 would start at 1 and step away from its end of -1, so i would never equal
		// end.
		for( int i = start; value > 0 && i != end; i += step ) {
			handle.startLap();
			result = Lib_Exec.execBlockStream( crNew, new Int( i ) );
			result = Lib_Exec.loopResult( result );
			// A Return from the block ends the loop, and its loop result becomes the call result.
			if( result instanceof Return ) return ((Return)result).getLoopResult();
		}
		return new ObjectCallResult( result, true );
	}


	protected abstract JMo_ByteArray toByteArray( CallRuntime cr );


	/**
	 * The width is chosen from both operands: BigInteger if either is a BigInt, otherwise long if
	 * either is a Long, otherwise int. For example, Int 6 AND Long 3 takes the long path and gives
	 * Long 2.
	 */
	private I_Object mBitwise( final CallRuntime cr, final BITWISE op ) {
		final I_Object[] oArgs = cr.args( this, A_IntNumber.class );

		if( !(this instanceof JMo_BigInt) && !(oArgs[0] instanceof JMo_BigInt) ) {

			if( !(this instanceof JMo_Long) && !(oArgs[0] instanceof JMo_Long) ) {
				final int valInt = Lib_Convert.getIntValue( cr, this );
				final int pari = Lib_Convert.getIntValue( cr, oArgs[0] );

				switch( op ) {
					case AND:
						return new Int( valInt & pari );
					case OR:
						return new Int( valInt | pari );
					case XOR:
						return new Int( valInt ^ pari );
				}
			}
			else {
				final long valLong = Lib_Convert.getLongValue( cr, this );
				final long parl = Lib_Convert.getLongValue( cr, oArgs[0] );

				switch( op ) {
					case AND:
						return new JMo_Long( valLong & parl );
					case OR:
						return new JMo_Long( valLong | parl );
					case XOR:
						return new JMo_Long( valLong ^ parl );
				}
			}
		}
		else {
			final BigInteger valBig = Lib_Convert.getBigIntegerValue( cr, this );
			final BigInteger parBig = Lib_Convert.getBigIntegerValue( cr, oArgs[0] );

			switch( op ) {
				case AND:
					return new JMo_BigInt( valBig.and( parBig ) );
				case OR:
					return new JMo_BigInt( valBig.or( parBig ) );
				case XOR:
					return new JMo_BigInt( valBig.xor( parBig ) );
			}
		}
		// Reached only when op matches no case in the switch that was chosen.
		throw Err.impossible( op, this );
	}

	/**
	 * The result keeps the receiver's own width; for example, NOT 5 gives -6.
	 */
	private I_Object mBitwiseNot( final CallRuntime cr ) {
		cr.argsNone();

		if( this instanceof JMo_BigInt ) {
			final BigInteger valBig = Lib_Convert.getBigIntegerValue( cr, this );
			return new JMo_BigInt( valBig.not() );
		}
		else if( this instanceof JMo_Long ) {
			final long valLong = Lib_Convert.getLongValue( cr, this );
			return new JMo_Long( ~valLong );
		}
		else {
			final int valInt = Lib_Convert.getIntValue( cr, this );
			return new Int( ~valInt );
		}
	}

	private Int mChecksum( final CallRuntime cr ) {
		cr.argsNone();
		// The value is widened to long before the checksum, and the result is wrapped as an Int.
		final long l = ((Number)this.getValue()).longValue();
		return new Int( Lib_Math.checksum( l ) );
	}

	private A_Chars mChr( final CallRuntime cr ) {
		cr.argsNone();
		final long ln = ((Number)this.getValue()).longValue();

		// Values below 65536 fit in one char; for example, 65 gives 'A'.
		if( ln < 65536 )
			return new Char( (char)ln );

		// Larger values are split into a high and a low 16-bit part, which come back as a
		// two-character string. For example, 65537 gives high 1 and low 1.
		final int high = (int)(ln >> 16);
		final int low = (int)(ln - (high << 16));
		return new Str( "" + (char)high + (char)low );
	}

	/**
	 * Lists the positive divisors of the absolute value in ascending order. Candidates are tested
	 * up to half the value, and then the value itself is added, so 12 gives 1, 2, 3, 4, 6, 12 and
	 * 0 gives an empty list.
	 */
	private JMo_List mDivisible( final CallRuntime cr ) {
		cr.argsNone();
		final SimpleList<I_Object> list = new SimpleList<>();

		if( this instanceof JMo_Long ) {
			long value = ((Number)this.getValue()).longValue();
			value = Math.abs( value );
			for( int i = 1; i <= value / 2; i++ )
				if( value / (double)i == value / i )
					list.add( new JMo_Long( i ) );
			if( value != 0 ) list.add( new JMo_Long( value ) );
		}
		else {
			int value = ((Number)this.getValue()).intValue();
			value = Math.abs( value );
			for( int i = 1; i <= value / 2; i++ )
				if( value / (double)i == value / i )
					list.add( new Int( i ) );
			if( value != 0 ) list.add( new Int( value ) );
		}
		return new JMo_List( list );
	}

	/**
	 * Argument 0 is the condition and argument 1 the step; both are evaluated against the current
	 * result, which starts as this number. The step receives the block's loop result rather than a
	 * separate counter, so the block's output feeds the next condition test.
	 */
	private ObjectCallResult mFor( final CallRuntime crOld ) {
		final LoopHandle handle = new LoopHandle( this );
		final CallRuntime crNew = crOld.copyLoop( handle );
		I_Object result = this;

		I_Object runObj = crOld.argEach( this, 0, result, Bool.class );
		boolean run = Lib_Convert.getBoolValue( crOld, runObj );

		while( run ) {
			handle.startLap();
			result = Lib_Exec.execBlockStream( crNew, result );
			result = Lib_Exec.loopResult( result );
			if( result instanceof Return ) return ((Return)result).getLoopResult();

			// The step runs before the condition is re-evaluated, so the condition always sees the
			// stepped value.
			result = crOld.argEach( this, 1, result, I_Object.class );
			runObj = crOld.argEach( this, 0, result, Bool.class );
			run = Lib_Convert.getBoolValue( crOld, runObj );
		}
		return new ObjectCallResult( result, true );
	}

	private Bool mIsBetween( final CallRuntime cr ) {
		// Both bounds are inclusive and compared as longs; for example, 5 lies between 5 and 7.
		final I_Object[] oa = cr.args( this, A_IntNumber.class, A_IntNumber.class );
		final long value = ((Number)this.getValue()).longValue();
		final long i1 = ((Number)((A_IntNumber)oa[0]).getValue()).longValue();
		final long i2 = ((Number)((A_IntNumber)oa[1]).getValue()).longValue();
		return Bool.getObject( value >= i1 && value <= i2 );
	}

	private Bool mIsEven( final CallRuntime cr ) {
		cr.argsNone();
		final long value = ((Number)this.getValue()).longValue();
		// Java's % keeps the sign (-3 % 2 is -1), which is why isOdd tests != 0 rather than == 1.
		return Bool.getObject( value % 2 == 0 );
	}

	private Bool mIsOdd( final CallRuntime cr ) {
		cr.argsNone();
		final long value = ((Number)this.getValue()).longValue();
		return Bool.getObject( value % 2 != 0 );
	}

	private I_Object mShift( final CallRuntime cr, final boolean right ) {
		final Number val = (Number)this.getValue();
		// The shift count is optional and defaults to 1, so "<<" alone doubles an Int.
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		final A_IntNumber arg = args.length == 0
			? new Int( 1 )
			: cr.argType( args[0], A_IntNumber.class );

		// Unless either side is a Long, the shift uses int arithmetic, where Java uses only the
		// low 5 bits of the count. The long branch uses the low 6 bits.
		if( !(this instanceof JMo_Long) && !(arg instanceof JMo_Long) ) {
			final int pari = Lib_Convert.getIntValue( cr, arg );

			if( right )
				return new Int( val.intValue() >> pari );
			else
				return new Int( val.intValue() << pari );
		}
		else {
			final long parl = Lib_Convert.getLongValue( cr, arg );

			if( right )
				return new JMo_Long( val.longValue() >> (int)parl );
			else
				return new JMo_Long( val.longValue() << (int)parl );
		}
	}

	private Str mToBin( final CallRuntime cr ) {
		cr.argsNone();
		// The value is taken through getIntValue, so the binary text has int width.
		final String s = NumSys_Binary.toBin( this.getIntValue( cr ) );
		return new Str( s );
	}

	private I_Object mToHex( final CallRuntime cr ) {
		cr.argsNone();
		final long value = ((Number)this.getValue()).longValue();
		// Negative values appear in two's complement; for example, -1 gives sixteen "f" digits.
		final String s = Long.toHexString( value );
		return new Str( s );
	}


	/**
	 * The three operations handled by mBitwise; NOT has its own method because it takes no
	 * argument.
	 */
	protected enum BITWISE {
		AND,
		OR,
		XOR
	}
}
