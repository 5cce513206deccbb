/*
 * Wraps one immutable long as an integer atom of the runtime. It renders the value with an "l"
 * suffix outside REGULAR and NESTED modes, narrows it to int only when it fits, and serializes it
 * to eight bytes. The times loop runs a block once per counter value, upward or downward. For
 * arithmetic, the argument's type selects BigInteger, long, BigDecimal or double evaluation
 * through Lib_AtomicCalc.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.bigcalc.Lib_BigCalc;
import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;

import org.quatevia.error.ExecError;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.pseudo.Return;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicCalc;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;

// Primitiv: long
// Helper: Long
public class JMo_Long extends A_IntNumber implements I_Integer, I_Atomic {
	/**
	 * Equals 2^64 - 1, the largest unsigned 64-bit value, kept as a BigDecimal because no long can
	 * hold it.
	 */
	public static final BigDecimal TOP_VALUE = new BigDecimal( "18446744073709551615" );

	private final long value;


	public JMo_Long( final long val ) {
		this.value = val;
	}

	@Override
	public ATOMIC getEnum() { return ATOMIC.LONG; }


	@Override
	public int getIntValue( final CallRuntime cr ) {
		// Values outside int range raise ExecError instead of being truncated; 3000000000, for
		// example, is rejected.
		if( this.value < Integer.MIN_VALUE || this.value > Integer.MAX_VALUE )
			throw new ExecError( cr, "Value out of Integer-Range", "" + this.value );
		return (int)this.value;
	}

	@Override
	public Long getValue() { return this.value; }


	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
			case REGULAR:
			case NESTED:
				return "" + this.value;
			default:
				return this.value + "l";
		}
	}

	@Override
	protected ObjectCallResult call5( final CallRuntime cr, final String method ) { return null; }


	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		return new JMo_Long( Long.MAX_VALUE );
	}

	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		return new JMo_Long( Long.MIN_VALUE );
	}

	@Override
	protected final ObjectCallResult mTimes( final CallRuntime crOld, final boolean reverse ) {
		crOld.argsNone();
		Lib_Exec.checkLoopWithout( crOld );
		final long value = this.getValue().longValue();
		// The handle is named after the direction, and copyLoop gives the block a runtime tied to
		// this handle.
		final LoopHandle handle = new LoopHandle( this, reverse ? "timesDown" : "timesUp" );
		final CallRuntime crNew = crOld.copyLoop( handle );
		I_Object result = this;

		// Reverse counts from value down to 1, and forward counts from 1 up to value, each lap
		// passing the counter as a JMo_Long. For a value of 3, the block sees 3, 2, 1 or 1, 2, 3.
		// Zero or a negative value runs no lap and returns this.
		if( reverse ) {
			for( long i = value; i >= 1; i-- ) {
				handle.startLap();
				result = Lib_Exec.execBlockStream( crNew, new JMo_Long( i ) );
				// A Return produced by a lap ends the loop at once with its loop result.
				if( (result = Lib_Exec.loopResult( result )) instanceof Return )
					return ((Return)result).getLoopResult();
			}
		}
		else {
			for( long i = 1; i <= value; i++ ) {
				handle.startLap();
				result = Lib_Exec.execBlockStream( crNew, new JMo_Long( i ) );
				if( (result = Lib_Exec.loopResult( result )) instanceof Return )
					return ((Return)result).getLoopResult();
			}
		}
		// Without an early Return, the last lap's result is returned.
		return new ObjectCallResult( result, true );
	}

	@Override
	protected A_Number numberCalc0( final CallRuntime cr, final NOP0 op ) {
		switch( op ) {
			case NEG:
				return new JMo_Long( -this.value );
			case ABS:
				return new JMo_Long( Math.abs( this.value ) );
			case EXP:
				// EXP is evaluated in BigDecimal under JMo_BigDec.CONTEXT and returned as
				// JMo_BigDec, whereas logarithms and root use double Math and return Dec.
				return new JMo_BigDec( Lib_BigCalc.exp( new BigDecimal( this.value ), JMo_BigDec.CONTEXT ) );
			case LOGN:
				return new Dec( Math.log( this.value ) );
			case LOG10:
				return new Dec( Math.log10( this.value ) );
			case INC:
				return new JMo_Long( this.value + 1 );
			case DEC:
				return new JMo_Long( this.value - 1 );
			case POW:
				return new JMo_Long( this.value * this.value );
			case ROOT:
				return new Dec( Math.sqrt( this.value ) );
			default:
				throw Err.impossible( op );
		}
	}

	@Override
	protected A_Number numberCalc1( final CallRuntime cr, final NOP1 op, final A_Number paro ) {

		// Integer arguments stay exact: BigInt promotes both sides to BigInteger, and other
		// integers widen to long. BigDec uses BigDecimal, and all remaining numbers fall back to
		// double.
		if( paro instanceof I_Integer ) {

			if( paro instanceof JMo_BigInt )
				return Lib_AtomicCalc.numberCalcBigInt( cr, op, BigInteger.valueOf( this.value ), ((JMo_BigInt)paro).getValue() );
			return Lib_AtomicCalc.numberCalcLong( cr, op, this.value, Lib_Convert.getLongValue( cr, paro ) );
		}

		if( paro instanceof JMo_BigDec )
			return Lib_AtomicCalc.numberCalcBigDec( cr, op, BigDecimal.valueOf( this.value ), ((JMo_BigDec)paro).getValue() );

		return Lib_AtomicCalc.numberCalcDec( cr, op, this.value, Lib_Convert.getDoubleValue( cr, paro ) );
	}

	@Override
	protected A_Number numberCalcSame( final CallRuntime cr, final A_Number num, final boolean inc ) {
		// The argument is converted to long, so the result stays a JMo_Long even for a decimal
		// argument.
		final long arg = Lib_Convert.getLongValue( cr, num );
		return new JMo_Long( inc ? this.value + arg : this.value - arg );
	}

	@Override
	protected JMo_ByteArray toByteArray( final CallRuntime cr ) {
		// ByteBuffer writes big-endian, so 1 becomes seven zero bytes followed by 01.
		final byte[] bytes = ByteBuffer.allocate( 8 ).putLong( this.value ).array();
		return new JMo_ByteArray( bytes );
	}
}
