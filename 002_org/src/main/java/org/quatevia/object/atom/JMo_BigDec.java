/*
 * Wraps a java.math.BigDecimal as a decimal value with no fixed bounds. Unary operations compute
 * in BigDecimal and round to the shared CONTEXT precision. Exponentials, logarithms and square
 * roots come from helper libraries or from BigDecimal itself. Binary operations convert any
 * argument to BigDecimal and hand it to Lib_AtomicMath.calcBigDec. Text output trims trailing
 * zeros, keeps at least one fractional digit, can switch to E notation for long results and marks
 * the type with a z suffix.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.bigcalc.Lib_BigCalc;
import de.mn77.base.data.util.Lib_BigMath;
import de.mn77.base.data.util.Lib_E_Notation;
import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicMath;
import org.quatevia.util.Lib_Convert;

public class JMo_BigDec extends A_DecNumber implements I_Decimal, I_Atomic, I_BigNumber {

	public static final MathContext CONTEXT = Lib_BigMath.CONTEXT256;
	/**
	 * Same precision as CONTEXT, but rounding always goes away from zero (UP) or toward zero
	 * (DOWN).
	 */
	public static final MathContext CONTEXT_UP = new MathContext( JMo_BigDec.CONTEXT.getPrecision(), RoundingMode.UP );
	public static final MathContext CONTEXT_DOWN = new MathContext( JMo_BigDec.CONTEXT.getPrecision(), RoundingMode.DOWN );

	/**
	 * CONTEXT1 and CONTEXT2 are aliases of the UP context, and CONTEXT3 of the default one.
	 */
	public static final MathContext CONTEXT1 = JMo_BigDec.CONTEXT_UP;
	public static final MathContext CONTEXT2 = JMo_BigDec.CONTEXT_UP;
	public static final MathContext CONTEXT3 = JMo_BigDec.CONTEXT;


	private final BigDecimal value;


	public JMo_BigDec( final BigDecimal val ) {
		this.value = val;
	}

	@Override
	public ATOMIC getEnum() {
		return ATOMIC.BIGDEC;
	}

	@Override
	public BigDecimal getValue() {
		return this.value;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// DESCRIBE never uses E notation; IDENT and DESCRIBE append the z suffix.
		final boolean useNotationE = type != STYPE.DESCRIBE;
		final boolean suffix = type == STYPE.IDENT || type == STYPE.DESCRIBE;

		// Catch infinity and NaN explicitly
		if( Double.isNaN( this.value.doubleValue() ) ) return "not_a_number";
		// doubleValue gives an infinity when the magnitude exceeds the double range, so such
		// values print as these words instead of digits.
		if( this.value.doubleValue() == Double.POSITIVE_INFINITY ) return "+infinity";
		if( this.value.doubleValue() == Double.NEGATIVE_INFINITY ) return "-infinity";

		String result = this.value.toPlainString(); // toString => problems with E-notation

		// Cut trailing '0's
		if( result.indexOf( '.' ) != -1 ) {
			int end = result.length();
			// The loop stops at the dot, which is known to be present here: 12.500 becomes 12.5,
			// and 3.000 becomes 3., which then gets a zero to read 3.0.
			while( result.charAt( end - 1 ) == '0' )
				end--;
			if( end != result.length() ) result = result.substring( 0, end );
		}
		else
			result += ".";

		// Add one zero at trailing '.'
		if( result.charAt( result.length() - 1 ) == '.' ) result += "0";

		// Only results longer than 40 characters are converted; shorter ones stay plain.
		if( useNotationE && result.length() > 40 ) result = Lib_E_Notation.toNotationE( result, 16 );

		// Example: 12.5 printed with IDENT gives 12.5z.
		return suffix ? result + 'z' : result;
	}


	// === Method calling ===

	@Override
	protected ObjectCallResult call5( final CallRuntime cr, final String method ) {
		return null;
	}

	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		// This type has no bounds, so asking for them is an error; getMinValue behaves the same.
		throw this.newErrorMinMaxValue( cr );
	}

	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		throw this.newErrorMinMaxValue( cr );
	}

	@Override
	protected A_Number numberCalc0( final CallRuntime cr, final NOP0 op ) {
		switch( op ) {
			case NEG:
				return new JMo_BigDec( this.value.negate() );
			case ABS:
				return new JMo_BigDec( this.value.abs() );
			case EXP:
				return new JMo_BigDec( Lib_BigCalc.exp( this.value, JMo_BigDec.CONTEXT ) );
			case LOGN:
				return new JMo_BigDec( Lib_BigMath.log( this.value, Lib_BigMath.EULER_256, JMo_BigDec.CONTEXT ) );
			case LOG10:
				return new JMo_BigDec( Lib_BigMath.log( this.value, BigDecimal.valueOf( 10 ), JMo_BigDec.CONTEXT ) );
			case INC:
				return new JMo_BigDec( this.value.add( BigDecimal.ONE, JMo_BigDec.CONTEXT ) );
			case DEC:
				return new JMo_BigDec( this.value.subtract( BigDecimal.ONE, JMo_BigDec.CONTEXT ) );

			// --- special ---
			case POW:
				return new JMo_BigDec( this.value.multiply( this.value, JMo_BigDec.CONTEXT ) );
			case ROOT:
				// BigDecimal.sqrt throws ArithmeticException for negative values.
				return new JMo_BigDec( this.value.sqrt( JMo_BigDec.CONTEXT ) );
		}
		// Reached only for NOP0 constants not handled above.
		throw Err.impossible( op );
	}

	@Override
	protected A_Number numberCalc1( final CallRuntime cr, final NOP1 op, final A_Number arg ) {
		// Every argument, whatever its type, is widened to BigDecimal, so the calculation stays in
		// BigDecimal math.
		return Lib_AtomicMath.calcBigDec( cr, op, this.value, Lib_Convert.getBigDecimalValue( cr, arg ) );
	}

	@Override
	protected A_Number numberCalcSame( final CallRuntime cr, final A_Number num, final boolean inc ) {
		final BigDecimal arg = Lib_Convert.getBigDecimalValue( cr, num );
		// inc adds and otherwise the argument is subtracted, both rounded to CONTEXT.
		return new JMo_BigDec( inc ? this.value.add( arg, JMo_BigDec.CONTEXT ) : this.value.subtract( arg, JMo_BigDec.CONTEXT ) );
	}

}
