/*
 * Wraps one immutable float as a decimal atom of the runtime. It renders the value for each STYPE
 * output mode, reports the float bounds, and evaluates unary and binary arithmetic. NEG, ABS, INC
 * and DEC stay JMo_Float, while exponential, logarithms, square and root return JMo_Double. Binary
 * operations go to Lib_AtomicMath, in BigDecimal or in double depending on the argument.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err;

import java.math.BigDecimal;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicMath;
import org.quatevia.util.Lib_Convert;

// Primitiv: float
// Box: Float
public class JMo_Float extends A_DecNumber implements I_Decimal, I_Atomic {
	private final float value;


	public JMo_Float( final float val ) {
		this.value = val;
	}

	@Override
	public ATOMIC getEnum() { return ATOMIC.FLOAT; }

	@Override
	public Float getValue() { return this.value; }


	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// NaN and both infinities get fixed words before the mode is checked, so they print the
		// same in every STYPE.
		if( Float.isNaN( this.value ) )
			return "not_a_number";
		if( this.value == Float.POSITIVE_INFINITY )
			return "+infinity";
		if( this.value == Float.NEGATIVE_INFINITY )
			return "-infinity";

		// In DESCRIBE mode, Java's scientific form is replaced by plain digits via BigDecimal. For
		// example, 1.0E10f becomes "10000000000", then gains ".0" because it has no point, giving
		// "10000000000.0f".
		if( type == STYPE.DESCRIBE ) {
			String s = "" + this.value;
			if( s.indexOf( 'E' ) < 0 )
				return s + "f";
			s = new BigDecimal( this.value ).toPlainString();
			final StringBuilder sb = new StringBuilder();
			sb.append( s );
			if( s.indexOf( '.' ) == -1 )
				sb.append( ".0" );
			sb.append( 'f' );
			return sb.toString();
		}
		else
			return type == STYPE.IDENT
				? this.value + "f"
				: "" + this.value;
	}


	@Override
	protected ObjectCallResult call5( final CallRuntime cr, final String method ) { return null; }


	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		return new JMo_Float( Float.MAX_VALUE );
	}

	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		// The minimum is the most negative finite float; Float.MIN_VALUE would instead be the
		// smallest positive float.
		return new JMo_Float( -Float.MAX_VALUE );
	}

	@Override
	protected A_Number numberCalc0( final CallRuntime cr, final NOP0 op ) {
		switch( op ) {
			case NEG:
				return new JMo_Float( -this.value );
			case ABS:
				return new JMo_Float( Math.abs( this.value ) );
			case EXP:
				return new JMo_Double( Math.exp( this.value ) );
			case LOGN:
				return new JMo_Double( Math.log( this.value ) );
			case LOG10:
				return new JMo_Double( Math.log10( this.value ) );
			case INC:
				return new JMo_Float( this.value + 1 );
			case DEC:
				return new JMo_Float( this.value - 1 );
			case POW:
				// The square is taken in double, so 1e20f squared gives 1e40, which a float could
				// not hold.
				return new JMo_Double( (double)this.value * this.value );
			case ROOT:
				return new JMo_Double( Math.sqrt( this.value ) );
			default:
				throw Err.impossible( op );
		}
	}

	@Override
	protected A_Number numberCalc1( final CallRuntime cr, final NOP1 op, final A_Number paro ) {
		// Arguments marked I_BigNumber are combined in BigDecimal; every other argument is
		// converted to double.
		if( paro instanceof I_BigNumber )
			return Lib_AtomicMath.calcBigDec( cr, op, BigDecimal.valueOf( this.value ), Lib_Convert.getBigDecimalValue( cr, paro ) );
		return Lib_AtomicMath.calcDouble( cr, op, this.value, Lib_Convert.getDoubleValue( cr, paro ) );
	}

	@Override
	protected A_Number numberCalcSame( final CallRuntime cr, final A_Number num, final boolean inc ) {
		final double arg = Lib_Convert.getDoubleValue( cr, num );
		// The sum or difference is formed in double and then narrowed, so the result is rounded to
		// float precision.
		return new JMo_Float( (float)(inc ? this.value + arg : this.value - arg) );
	}
}
