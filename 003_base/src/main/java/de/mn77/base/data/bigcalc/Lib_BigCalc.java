package de.mn77.base.data.bigcalc;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

/**
 * exp, natural logarithm and power for BigDecimal, exact to the precision of the given MathContext.
 */
public class Lib_BigCalc {

	private static final BigDecimal HALF      = new BigDecimal( "0.5" );
	private static final BigDecimal NEAR_LOW  = new BigDecimal( "0.99" );
	private static final BigDecimal NEAR_HIGH = new BigDecimal( "1.01" );
	private static final BigDecimal TWO       = BigDecimal.valueOf( 2 );
	private static final BigDecimal INT_MAX   = BigDecimal.valueOf( 999999999 );


	/**
	 * e to the power of x.
	 */
	public static BigDecimal exp( final BigDecimal x, final MathContext mc ) {
		if( x.signum() == 0 )
			return BigDecimal.ONE;

		// x is halved k times until |x| < 0.5, and the result squared k times. Each squaring
		// doubles the relative error, so k * log10(2) more digits are carried.
		int k = 0;
		BigDecimal r = x;
		while( r.abs().compareTo( Lib_BigCalc.HALF ) >= 0 ) {
			r = r.divide( Lib_BigCalc.TWO );
			k++;
		}
		final int wp = mc.getPrecision() + 10 + (int)Math.ceil( k * 0.30103 );
		final MathContext wmc = new MathContext( wp );
		r = r.round( wmc );

		// Taylor series: 1 + r + r²/2! + r³/3! + ...
		final BigDecimal eps = BigDecimal.ONE.movePointLeft( wp + 2 );
		BigDecimal sum = BigDecimal.ONE;
		BigDecimal term = BigDecimal.ONE;
		for( int n = 1; ; n++ ) {
			term = term.multiply( r, wmc ).divide( BigDecimal.valueOf( n ), wmc );
			if( term.abs().compareTo( eps ) < 0 )
				break;
			sum = sum.add( term, wmc );
		}

		for( int i = 0; i < k; i++ )
			sum = sum.multiply( sum, wmc );
		return sum.round( mc );
	}

	/**
	 * Natural logarithm of x, which must be greater than 0.
	 */
	public static BigDecimal log( final BigDecimal x, final MathContext mc ) {
		if( x.signum() <= 0 )
			throw new ArithmeticException( "Logarithm of a number <= 0: " + x );
		if( x.compareTo( BigDecimal.ONE ) == 0 )
			return BigDecimal.ZERO;

		final int wp = mc.getPrecision() + 10;
		final MathContext wmc = new MathContext( wp );

		// Square roots bring y near 1, each one halves the logarithm: ln(x) = 2^k * ln(y).
		int k = 0;
		BigDecimal y = x;
		while( y.compareTo( Lib_BigCalc.NEAR_LOW ) <= 0 || y.compareTo( Lib_BigCalc.NEAR_HIGH ) >= 0 ) {
			y = y.sqrt( wmc );
			k++;
		}

		// ln(y) = 2 * (z + z³/3 + z⁵/5 + ...) with z = (y-1)/(y+1)
		final BigDecimal z = y.subtract( BigDecimal.ONE ).divide( y.add( BigDecimal.ONE ), wmc );
		final BigDecimal z2 = z.multiply( z, wmc );
		final BigDecimal eps = z.abs().movePointLeft( wp + 2 );
		BigDecimal sum = z;
		BigDecimal power = z;
		for( int n = 3; ; n += 2 ) {
			power = power.multiply( z2, wmc );
			final BigDecimal term = power.divide( BigDecimal.valueOf( n ), wmc );
			if( term.abs().compareTo( eps ) < 0 )
				break;
			sum = sum.add( term, wmc );
		}

		final BigDecimal factor = new BigDecimal( BigInteger.ONE.shiftLeft( k + 1 ) );
		return sum.multiply( factor ).round( mc );
	}

	/**
	 * base to the power of exponent. A negative base needs a whole exponent.
	 */
	public static BigDecimal pow( final BigDecimal base, final BigDecimal exponent, final MathContext mc ) {
		final boolean whole = exponent.signum() == 0 || exponent.stripTrailingZeros().scale() <= 0;

		if( whole && exponent.abs().compareTo( Lib_BigCalc.INT_MAX ) <= 0 )
			return base.pow( exponent.intValueExact(), mc );

		if( base.signum() == 0 ) {
			if( exponent.signum() < 0 )
				throw new ArithmeticException( "Division by zero: 0 ^ " + exponent );
			return BigDecimal.ZERO;
		}
		if( base.signum() < 0 && !whole )
			throw new ArithmeticException( "Negative base with a fractional exponent: " + base + " ^ " + exponent );

		// base^exponent = exp(exponent * ln|base|). The integer digits of that product are lost
		// to the fraction, so they are carried as extra digits.
		final BigDecimal abs = base.abs();
		final int p = mc.getPrecision();
		BigDecimal t = Lib_BigCalc.log( abs, new MathContext( p + 20 ) ).multiply( exponent );
		final int intDigits = Math.max( 0, t.precision() - t.scale() );
		final MathContext wmc = new MathContext( p + 10 + intDigits );
		if( intDigits > 10 )
			t = Lib_BigCalc.log( abs, wmc ).multiply( exponent );

		final BigDecimal result = Lib_BigCalc.exp( t, wmc );
		final boolean negative = base.signum() < 0 && exponent.toBigInteger().testBit( 0 );
		return (negative ? result.negate() : result).round( mc );
	}

}
