/*
 * Wraps a 32-bit float as an atomic decimal object. toString prints special names for NaN and the
 * infinities and adds an 'f' suffix for IDENT and DESCRIBE. Unary operations return a double-based
 * Dec, except INC and DEC, which stay float. numberCalcSame computes in double and narrows the
 * result back to float. numberCalc1 uses BigDecimal when the argument is a big number and double
 * otherwise.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err;

import java.math.BigDecimal;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicCalc;
import org.quatevia.util.Lib_Convert;

/**
 * 32bit Float Zahl
 */
public class JMo_Float extends A_DecNumber implements I_Decimal, I_Atomic {

	private final float value;


	public JMo_Float( final float val ) {
		this.value = val;
	}

	@Override
	public ATOMIC getEnum() {
		return ATOMIC.FLOAT;
	}

	@Override
	protected ObjectCallResult call5( final CallRuntime cr, final String method ) {
		return null;
	}

	@Override
	public Float getValue() {
		return this.value;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// NaN must be tested with isNaN because NaN compares unequal to everything, including
		// itself.
		if( Float.isNaN( this.value ) )
			return "not_a_number";
		if( this.value == Float.POSITIVE_INFINITY )
			return "+infinity";
		if( this.value == Float.NEGATIVE_INFINITY )
			return "-infinity";
		// 1.5 prints as "1.5f" for IDENT and DESCRIBE, and as "1.5" for every other type.
		if( type != STYPE.IDENT && type != STYPE.DESCRIBE ) return this.value + "";
		return this.value + "f";
	}

	@Override
	protected A_Number numberCalc0( final CallRuntime cr, final NOP0 op ) {
		switch( op ) {
			case NEG:
				// NEG, ABS and the functions below widen to Dec, which holds a double.
				return new Dec( -this.value );
			case ABS:
				return new Dec( Math.abs( this.value ) );
			case EXP:
				return new Dec( Math.exp( this.value ) );
			case LOGN:
				return new Dec( Math.log( this.value ) );
			case LOG10:
				return new Dec( Math.log10( this.value ) );
			case INC:
				// Float keeps only 24 significant bits, so adding 1 to 1.0E8f returns the same
				// value.
				return new JMo_Float( this.value + 1 );
			case DEC:
				return new JMo_Float( this.value - 1 );
			/**
			 * @jmoNeedsTest
			 */
			case POW:
				// The cast comes before the multiplication so the product is formed in double:
				// 3.0E20f squared is 9.0E40, which would overflow a float but fits a double.
				return new Dec( (double)this.value * this.value );
			/**
			 * @jmoNeedsTest
			 */
			case ROOT:
				return new Dec( Math.sqrt( this.value ) );
			default:
				throw Err.impossible( op );
		}
	}

	/**
	 * @jmoNeedsTest
	 */
	@Override
	protected A_Number numberCalcSame( final CallRuntime cr, final A_Number num, final boolean inc ) {
		final double arg = Lib_Convert.getDoubleValue( cr, num );
		// A result beyond the float range becomes an infinity when it is narrowed.
		return new JMo_Float( (float)(inc ? this.value + arg : this.value - arg) );
	}

	@Override
	protected A_Number numberCalc1( final CallRuntime cr, final NOP1 op, final A_Number arg ) {
		// BigDecimal.valueOf widens the float to double first, so 0.1f becomes
		// 0.10000000149011612.
		if( arg instanceof I_BigNumber )
			return Lib_AtomicCalc.numberCalcBigDec( cr, op, BigDecimal.valueOf( this.value ), Lib_Convert.getBigDecimalValue( cr, arg ) );
		else
			return Lib_AtomicCalc.numberCalcDec( cr, op, this.value, Lib_Convert.getDoubleValue( cr, arg ) );
	}

	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		// Float.MIN_VALUE is the smallest positive value, the lowest one is -Float.MAX_VALUE
		return new JMo_Float( -Float.MAX_VALUE );
	}

	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		// Float.MAX_VALUE is about 3.4E38.
		return new JMo_Float( Float.MAX_VALUE );
	}

}
