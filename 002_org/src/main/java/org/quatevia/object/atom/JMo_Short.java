/*
 * Wraps one immutable short as an integer atom of the runtime. It renders the value with an "s"
 * suffix outside REGULAR and NESTED modes and serializes it to two bytes. Unary results are
 * narrowed back to short, except the square, which widens to Int, and exp, logarithms and root,
 * which return Dec. Binary operations pick BigInteger, long, int, BigDecimal or double evaluation
 * from the argument's type.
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
import org.quatevia.util.Lib_AtomicCalc;
import org.quatevia.util.Lib_Convert;

// Primitiv: short
// Box: Short
public class JMo_Short extends A_IntNumber implements I_Integer, I_Atomic {
	/**
	 * Equals 2^16 - 1, the largest unsigned 16-bit value.
	 */
	public static final int TOP_VALUE = 65535;

	final private short value;


	public JMo_Short( final short val ) {
		this.value = val;
	}

	@Override
	public ATOMIC getEnum() { return ATOMIC.SHORT; }

	@Override
	public int getIntValue( final CallRuntime cr ) { return this.value; }

	@Override
	public Short getValue() { return this.value; }


	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
			case REGULAR:
			case NESTED:
				return "" + this.value;
			default:
				return this.value + "s";
		}
	}

	@Override
	protected ObjectCallResult call5( final CallRuntime cr, final String method ) { return null; }


	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		return new JMo_Short( Short.MAX_VALUE );
	}

	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		return new JMo_Short( Short.MIN_VALUE );
	}

	@Override
	protected A_Number numberCalc0( final CallRuntime cr, final NOP0 op ) {
		switch( op ) {
			case NEG:
				// The cast back to short keeps results inside 16 bits, so INC of 32767 yields
				// -32768.
				return new JMo_Short( (short)-this.value );
			case ABS:
				return new JMo_Short( (short)Math.abs( this.value ) );
			case EXP:
				return new Dec( Math.exp( this.value ) );
			case LOGN:
				return new Dec( Math.log( this.value ) );
			case LOG10:
				return new Dec( Math.log10( this.value ) );
			case INC:
				return new JMo_Short( (short)(this.value + 1) );
			case DEC:
				return new JMo_Short( (short)(this.value - 1) );
			case POW:
				// The product is computed in int and returned as Int; 32767 squared, 1073676289,
				// fits an int but not a short.
				return new Int( this.value * this.value );
			case ROOT:
				return new Dec( Math.sqrt( this.value ) );
			default:
				// An unhandled operation is reported through Err.invalid with the call runtime.
				throw Err.invalid( cr, op );
		}
	}

	@Override
	protected A_Number numberCalc1( final CallRuntime cr, final NOP1 op, final A_Number paro ) {
		// A Long argument keeps the evaluation in long, and other non-BigInt integers use int, so
		// short plus long is not narrowed.
		if( paro instanceof I_Integer ) {

			if( paro instanceof JMo_BigInt )
				return Lib_AtomicCalc.numberCalcBigInt( cr, op, BigInteger.valueOf( this.value ), ((JMo_BigInt)paro).getValue() );

			if( paro instanceof JMo_Long )
				return Lib_AtomicCalc.numberCalcLong( cr, op, this.value, ((JMo_Long)paro).getValue() );

			return Lib_AtomicCalc.numberCalcInt( cr, op, this.value, Lib_Convert.getIntValue( cr, paro ) );
		}

		if( paro instanceof JMo_BigDec )
			return Lib_AtomicCalc.numberCalcBigDec( cr, op, BigDecimal.valueOf( this.value ), ((JMo_BigDec)paro).getValue() );

		return Lib_AtomicCalc.numberCalcDec( cr, op, this.value, Lib_Convert.getDoubleValue( cr, paro ) );
	}

	@Override
	protected A_Number numberCalcSame( final CallRuntime cr, final A_Number num, final boolean inc ) {
		final int arg = Lib_Convert.getIntValue( cr, num );
		// The result is narrowed to short, so 32767 + 1 gives -32768.
		return new JMo_Short( (short)(inc ? this.value + arg : this.value - arg) );
	}

	@Override
	protected JMo_ByteArray toByteArray( final CallRuntime cr ) {
		// Two big-endian bytes; 258 becomes 01 02.
		final byte[] bytes = ByteBuffer.allocate( 2 ).putShort( this.value ).array();
		return new JMo_ByteArray( bytes );
	}
}
