/*
 * Wraps an immutable BigInteger as an atomic integer object and implements the arithmetic hooks of
 * A_IntNumber: numberCalcSame for adding and subtracting, numberCalc0 for unary operations and
 * numberCalc1 for binary ones. Integer results stay JMo_BigInt, while exp, the logarithms and the
 * square root switch to JMo_BigDec using its shared CONTEXT. A binary operation with another
 * integer runs on Lib_AtomicCalc's BigInteger path, and any other argument widens both sides to
 * BigDecimal. The times loop counts with BigInteger, so its counter is not limited to the long
 * range.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.Lib_BigMath;
import de.mn77.base.data.bigcalc.Lib_BigCalc;
import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;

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

/**
 * Verarbeitung grosser ganzer Zahlen.
 */
public class JMo_BigInt extends A_IntNumber implements I_Integer, I_Atomic, I_BigNumber {
	
	/**
	 * Never reassigned; every operation below builds a new JMo_BigInt instead of changing this
	 * one.
	 */
	private final BigInteger value;
	
	
	public JMo_BigInt( final BigInteger val ) {
		this.value = val;
	}
	
	@Override
	public ATOMIC getEnum() {
		return ATOMIC.BIGINT;
	}
	
	@Override
	protected ObjectCallResult call5( final CallRuntime cr, final String method ) {
		return null;
	}
	
	@Override
	public BigInteger getValue() {
		return this.value;
	}
	
	@Override
	public int getIntValue( final CallRuntime cr ) {
		// Narrowing to int is left entirely to Lib_BigMath.convertToInt, including what happens
		// beyond the int range.
		return Lib_BigMath.convertToInt( this.value );
	}
	
	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// Plain decimal digits with a leading minus sign, so the 40-character limit below also
		// counts the sign.
		final String result = "" + this.value;
		switch( type ) {
			case NESTED:
				// Long numbers are shown in E-notation
				return result.length() > 40 ? Lib_BigMath.toNotationE( result, 16 ) : result;
			case REGULAR:
				return result;
			default:
				// Every other type, such as IDENT or DESCRIBE, appends the type suffix 'a', so 12
				// becomes "12a".
				return result + 'a';
		}
	}
	
	@Override
	protected A_Number numberCalcSame( final CallRuntime cr, final A_Number num, final boolean inc ) {
		final BigInteger arg = Lib_Convert.getBigIntegerValue( cr, num );
		return new JMo_BigInt( inc ? this.value.add( arg ) : this.value.subtract( arg ) );
	}
	
	@Override
	protected A_Number numberCalc0( final CallRuntime cr, final NOP0 op ) {
		switch( op ) {
			case NEG:
				return new JMo_BigInt( this.value.negate() );
			case ABS:
				return new JMo_BigInt( this.value.abs() );
			case EXP:
				return new JMo_BigDec( Lib_BigCalc.exp( new BigDecimal( this.value ), JMo_BigDec.CONTEXT ) );
			case LOGN:
				// The natural logarithm is computed as a logarithm to the base
				// Lib_BigMath.EULER_256, within JMo_BigDec.CONTEXT.
				return new JMo_BigDec( Lib_BigMath.log( new BigDecimal( this.value ), Lib_BigMath.EULER_256, JMo_BigDec.CONTEXT ) );
			case LOG10:
				return new JMo_BigDec( Lib_BigMath.log( new BigDecimal( this.value ), BigDecimal.valueOf( 10 ), JMo_BigDec.CONTEXT ) );
			case INC:
				return new JMo_BigInt( this.value.add( BigInteger.ONE ) );
			case DEC:
				return new JMo_BigInt( this.value.subtract( BigInteger.ONE ) );
			case POW:
				// POW takes no exponent and squares the value, so 12 gives 144 and the result
				// stays exact.
				return new JMo_BigInt( this.value.multiply( this.value ) );
			case ROOT:
				// BigDecimal.sqrt throws an ArithmeticException for a negative value.
				return new JMo_BigDec( new BigDecimal( this.value ).sqrt( JMo_BigDec.CONTEXT ) );
			default:
				throw Err.invalid( op );
		}
	}
	
	@Override
	protected A_Number numberCalc1( final CallRuntime cr, final NOP1 op, final A_Number arg ) {
		// An integer argument such as a byte or long keeps the calculation exact in BigInteger; a
		// decimal argument moves both operands to BigDecimal.
		if( arg instanceof I_Integer )
			return Lib_AtomicCalc.numberCalcBigInt( cr, op, this.value, Lib_Convert.getBigIntegerValue( cr, arg ) );
		else
			return Lib_AtomicCalc.numberCalcBigDec( cr, op, new BigDecimal( this.value ), Lib_Convert.getBigDecimalValue( cr, arg ) );
	}
	
	@Override
	protected final ObjectCallResult mTimes( final CallRuntime crOld, final boolean reverse ) {
		crOld.argsNone();
		Lib_Exec.checkLoopWithout( crOld );
		final BigInteger value = this.getValue();
		final LoopHandle handle = new LoopHandle( this, reverse ? "timesDown" : "timesUp" );
		final CallRuntime crNew = crOld.copyLoop( handle );
		I_Object result = this;
		
		// The reverse loop counts from the value down to 1, the forward loop from 1 up to the
		// value: for 3 the block sees 3, 2, 1 or 1, 2, 3. For zero or a negative value no lap
		// runs.
		if( reverse )
			for( BigInteger i = value; i.compareTo( BigInteger.valueOf( 1L ) ) >= 0; i = i.subtract( BigInteger.valueOf( 1L ) ) ) {
				handle.startLap();
				// Each lap hands the current counter to the block as a fresh JMo_BigInt.
				result = Lib_Exec.execBlockStream( crNew, new JMo_BigInt( i ) );
				result = Lib_Exec.loopResult( result );
				// A Return from the block ends the loop early and yields its loop result.
				if( result instanceof Return )
					return ((Return)result).getLoopResult();
			}
		else
			for( BigInteger i = BigInteger.valueOf( 1L ); i.compareTo( value ) <= 0; i = i.add( BigInteger.valueOf( 1L ) ) ) {
				handle.startLap();
				result = Lib_Exec.execBlockStream( crNew, new JMo_BigInt( i ) );
				result = Lib_Exec.loopResult( result );
				if( result instanceof Return )
					return ((Return)result).getLoopResult();
			}
		// Gives the last lap's result, or this object itself when no lap ran.
		return new ObjectCallResult( result, true );
	}
	
	@Override
	protected JMo_ByteArray toByteArray( final CallRuntime cr ) {
		// Minimal big-endian two's complement, so 255 gives the two bytes 0x00 0xFF and -1 gives
		// the single byte 0xFF.
		final byte[] bytes = this.value.toByteArray();
		return new JMo_ByteArray( bytes );
	}
	
	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		// An arbitrary-precision integer has no bound, so both the minimum and the maximum raise
		// this error.
		throw newErrorMinMaxValue( cr );
	}
	
	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		throw newErrorMinMaxValue( cr );
	}
	
}
