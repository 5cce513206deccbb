/*
 * Wraps a primitive byte as an atomic integer object. NEG, ABS, POW and the floating-point
 * functions widen their result to Int or Dec. INC, DEC and numberCalcSame cast back to byte and
 * wrap around on overflow. numberCalc1 picks the Lib_AtomicCalc path that matches the argument
 * type: BigInteger, long, int, BigDecimal or double.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicCalc;
import org.quatevia.util.Lib_Convert;

public class JMo_Byte extends A_IntNumber implements I_Integer, I_Atomic {
	
	private final byte value;
	
	
	public JMo_Byte( final byte val ) {
		this.value = val;
	}
	
	@Override
	public ATOMIC getEnum() {
		return ATOMIC.BYTE;
	}
	
	@Override
	protected ObjectCallResult call5( final CallRuntime cr, final String method ) {
		return null;
	}
	
	@Override
	public Byte getValue() {
		return this.value;
	}
	
	@Override
	public int getIntValue( final CallRuntime cr ) {
		return this.value;
	}
	
	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
			case DESCRIBE:
			case IDENT:
				// Only IDENT and DESCRIBE add the suffix, so 5 shows as "5b" there and as "5"
				// elsewhere.
				return this.value + "b";
			default:
				return this.value + "";
		}
	}
	
	@Override
	protected A_Number numberCalc0( final CallRuntime cr, final NOP0 op ) {
		switch( op ) {
			case NEG:
				// NEG and ABS return an Int, so -128 gives 128 instead of wrapping back to -128.
				return new Int( -this.value );
			case ABS:
				return new Int( Math.abs( this.value ) );
			case EXP:
				return new Dec( Math.exp( this.value ) );
			case LOGN:
				// Math.log gives -Infinity for 0 and NaN for negative values; LOG10 behaves the
				// same.
				return new Dec( Math.log( this.value ) );
			case LOG10:
				return new Dec( Math.log10( this.value ) );
			case INC:
				// INC and DEC stay a byte and wrap: 127 plus 1 becomes -128.
				return new JMo_Byte( (byte)(this.value + 1) );
			case DEC:
				return new JMo_Byte( (byte)(this.value - 1) );
			/**
			 * @jmoNeedsTest
			 */
			case POW:
				// The product is computed in int, and its largest value, 16384 from -128 squared,
				// fits easily.
				return new Int( this.value * this.value );
			/**
			 * @jmoNeedsTest
			 */
			case ROOT:
				return new Dec( Math.sqrt( this.value ) );
			default:
				throw Err.invalid( cr, op );
		}
	}
	
	/**
	 * @jmoNeedsTest
	 */
	@Override
	protected A_Number numberCalcSame( final CallRuntime cr, final A_Number num, final boolean inc ) {
		final int arg = Lib_Convert.getIntValue( cr, num );
		// The sum is cut to the low 8 bits: 100 plus 100 gives 200, which is stored as -56.
		return new JMo_Byte( (byte)(inc ? this.value + arg : this.value - arg) );
	}
	
	@Override
	protected A_Number numberCalc1( final CallRuntime cr, final NOP1 op, final A_Number arg ) {
		if( arg instanceof I_Integer ) {
			// JMo_BigInt and JMo_Long are checked before the generic int path so that they are not
			// narrowed to int.
			if( arg instanceof JMo_BigInt )
				return Lib_AtomicCalc.numberCalcBigInt( cr, op, BigInteger.valueOf( this.value ), ((JMo_BigInt)arg).getValue() );
			else if( arg instanceof JMo_Long )
				return Lib_AtomicCalc.numberCalcLong( cr, op, this.value, ((JMo_Long)arg).getValue() );
			else
				return Lib_AtomicCalc.numberCalcInt( cr, op, this.value, Lib_Convert.getIntValue( cr, arg ) );
		}
		else if( arg instanceof JMo_BigDec )
			return Lib_AtomicCalc.numberCalcBigDec( cr, op, BigDecimal.valueOf( this.value ), ((JMo_BigDec)arg).getValue() );
		else
			return Lib_AtomicCalc.numberCalcDec( cr, op, this.value, Lib_Convert.getDoubleValue( cr, arg ) );
	}
	
	/**
	 * @jmoNeedsTest
	 */
	@Override
	protected JMo_ByteArray toByteArray( final CallRuntime cr ) {
		return new JMo_ByteArray( new byte[]{ this.value } );
	}
	
	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		// The range is -128 to 127.
		return new JMo_Byte( Byte.MIN_VALUE );
	}
	
	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		return new JMo_Byte( Byte.MAX_VALUE );
	}
	
}
