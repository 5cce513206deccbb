/*
 * Wraps a Java int as an immutable integer value of the ATOMIC.INT kind, and every operation
 * returns a new object. Sign changes, increments and squaring stay in int. Exponentials,
 * logarithms and square roots switch to a JMo_Dec. Binary operations choose the math routine from
 * the argument's type and widen this value to match.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicMath;
import org.quatevia.util.Lib_Convert;

public class Int extends A_IntNumber implements I_Integer, I_Atomic {

	/**
	 * Number of steps from Integer.MIN_VALUE to Integer.MAX_VALUE, 4294967295; it is computed in
	 * long so the subtraction does not overflow.
	 */
	public static final long TOP_VALUE = (long)Integer.MAX_VALUE - (long)Integer.MIN_VALUE;


	private final int value;


	public Int( final int val ) {
		this.value = val;
	}

	@Override
	public ATOMIC getEnum() {
		return ATOMIC.INT;
	}

	@Override
	public int getIntValue( final CallRuntime cr ) {
		return this.value;
	}

	@Override
	public Integer getValue() {
		return this.value;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// DESCRIBE appends the suffix i, so 5 reads 5i; the other types give just 5.
		return type == STYPE.DESCRIBE ? this.value + "i" : this.value + "";
	}


	// === Method calling ===

	@Override
	protected ObjectCallResult call5( final CallRuntime cr, final String method ) {
		return null;
	}

	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		return new Int( Integer.MAX_VALUE );
	}

	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		return new Int( Integer.MIN_VALUE );
	}

	@Override
	protected A_Number numberCalc0( final CallRuntime cr, final NOP0 op ) {
		switch( op ) {
			case NEG:
				return new Int( -this.value );
			case ABS:
				return new Int( Math.abs( this.value ) );
			case EXP:
				return JMo_Dec.valueOf( cr, Math.exp( this.value ) );
			case LOGN:
				return JMo_Dec.valueOf( cr, Math.log( this.value ) );
			case LOG10:
				return JMo_Dec.valueOf( cr, Math.log10( this.value ) );
			case INC:
				return new Int( this.value + 1 );
			case DEC:
				return new Int( this.value - 1 );
				// --- special ---
			case POW:
				return new Int( this.value * this.value );
			case ROOT:
				return JMo_Dec.valueOf( cr, Math.sqrt( this.value ) );
		}
		// Reached only for NOP0 constants not listed above.
		throw Err.invalid( cr, op );
	}

	@Override
	protected A_Number numberCalc1( final CallRuntime cr, final NOP1 op, final A_Number paro ) {
		// For integer arguments, BigInt and Long are checked first so that the wider type decides;
		// any other integer is read as an int.
		if( paro instanceof I_Integer ) {
			if( paro instanceof JMo_BigInt )
				return Lib_AtomicMath.calcBigInt( cr, op, BigInteger.valueOf( this.value ), ( (JMo_BigInt)paro ).getValue() );
			if( paro instanceof JMo_Long )
				return Lib_AtomicMath.calcLong( cr, op, this.value, ( (JMo_Long)paro ).getValue() );
			return Lib_AtomicMath.calcInt( cr, op, this.value, Lib_Convert.getIntValue( cr, paro ) );
		}
		// Decimal arguments are handled as BigDec, then Dec, with this value converted to that
		// type; any other number falls back to double arithmetic.
		if( paro instanceof JMo_BigDec )
			return Lib_AtomicMath.calcBigDec( cr, op, BigDecimal.valueOf( this.value ), ( (JMo_BigDec)paro ).getValue() );
		if( paro instanceof JMo_Dec )
			return Lib_AtomicMath.calcDec( cr, op, Dec.valueOf( this.value ), Lib_Convert.getDecValue( cr, paro ) );
		return Lib_AtomicMath.calcDouble( cr, op, this.value, Lib_Convert.getDoubleValue( cr, paro ) );
	}

	@Override
	protected A_Number numberCalcSame( final CallRuntime cr, final A_Number num, final boolean inc ) {
		final int arg = Lib_Convert.getIntValue( cr, num );
		// inc selects addition; otherwise the argument, read as an int, is subtracted.
		return new Int( inc ? this.value + arg : this.value - arg );
	}

	@Override
	protected JMo_ByteArray toByteArray( final CallRuntime cr ) {
		// Four bytes in ByteBuffer's default big-endian order: 1 gives 00 00 00 01.
		final ByteBuffer bb = ByteBuffer.allocate( 4 );
		bb.putInt( this.value );
		return new JMo_ByteArray( bb.array() );
	}

}
