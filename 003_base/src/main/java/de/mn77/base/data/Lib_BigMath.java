package de.mn77.base.data;

import de.mn77.base.data.bigcalc.Lib_BigCalc;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

public class Lib_BigMath {

	public static final MathContext CONTEXT256 = new MathContext( 256 );
	public static final BigDecimal  EULER_256  = Lib_BigCalc.exp( BigDecimal.ONE, Lib_BigMath.CONTEXT256 );


	/**
	 * Cuts off the fraction: 2.9 gives 2, -2.9 gives -2.
	 */
	public static BigInteger convertToBigInteger( final double value ) {
		return BigDecimal.valueOf( value ).toBigInteger();
	}

	public static BigInteger convertToBigInteger( final float value ) {
		return new BigDecimal( Float.toString( value ) ).toBigInteger();
	}

	/**
	 * Throws an ArithmeticException if the value is outside the int range.
	 */
	public static int convertToInt( final BigInteger value ) {
		return value.intValueExact();
	}

	/**
	 * Logarithm of value to the given base.
	 */
	public static BigDecimal log( final BigDecimal value, final BigDecimal base, final MathContext mc ) {
		if( base.compareTo( Lib_BigMath.EULER_256 ) == 0 )
			return Lib_BigCalc.log( value, mc );
		final MathContext wmc = new MathContext( mc.getPrecision() + 10 );
		return Lib_BigCalc.log( value, wmc ).divide( Lib_BigCalc.log( base, wmc ), mc );
	}

	/**
	 * The remainder takes the sign of the divisor: 7 mod 3 = 1, -7 mod 3 = 2, 7 mod -3 = -2.
	 */
	public static BigDecimal modulo( final BigDecimal value, final BigDecimal divisor ) {
		final BigDecimal rest = value.remainder( divisor );
		if( rest.signum() != 0 && rest.signum() != divisor.signum() )
			return rest.add( divisor );
		return rest;
	}

	/**
	 * A decimal number as text in E-notation, rounded to the given count of significant digits:
	 * ("123456789", 4) gives "1.235E8", ("-0.00012", 16) gives "-1.2E-4".
	 */
	public static String toNotationE( final String number, final int digits ) {
		final BigDecimal bd = new BigDecimal( number ).round( new MathContext( digits, RoundingMode.HALF_UP ) );
		if( bd.signum() == 0 )
			return "0.0E0";
		final int exponent = bd.precision() - bd.scale() - 1;
		String mantissa = bd.movePointLeft( exponent ).stripTrailingZeros().toPlainString();
		if( mantissa.indexOf( '.' ) == -1 )
			mantissa += ".0";
		return mantissa + "E" + exponent;
	}

}
