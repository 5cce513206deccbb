/*
 * Keeps a decimal as a count of billionths in one long, so 1.5 is stored as 1500000000. Factories
 * scale whole numbers by BASE and round doubles to the nearest billionth. add, sub, inc, dec, neg
 * and mod work directly on the scaled longs. mul, div, pow, log, root and exp convert to double,
 * compute there and come back through valueOf(double), which turns NaN into zero and throws on
 * infinity or out-of-range results. Comparisons, equals and hashCode all use the raw long.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err_Runtime;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A fixed point decimal with 9 digits after the decimal point, stored in a long
 */
public class Dec extends Number {
	private static final long serialVersionUID = 1416433428694095730L;

	/**
	 * Scale factor: one unit equals BASE raw steps, which gives nine decimal places.
	 */
	public static final long BASE = 1000000000L;
	/**
	 * Raw extremes, 9223372036.854775807 and -9223372036.854775808; they are built with the
	 * private constructor, so they do not pass through the valueOf bounds checks.
	 */
	public static final Dec MAX_VALUE = new Dec( Long.MAX_VALUE );
	public static final Dec MIN_VALUE = new Dec( Long.MIN_VALUE );
	public static final Dec ZERO = new Dec( 0 );
	public static final Dec ONE = new Dec( Dec.BASE );
	public static final Dec NEGATIVE_ONE = new Dec( -Dec.BASE );


	/**
	 * Goes through double, so the text is held to double precision before it is rounded to nine
	 * places; a NumberFormatException from Double.parseDouble is passed on.
	 */
	public static Dec parseDec( final String s ) {
		final double d = Double.parseDouble( s );
		return Dec.valueOf( d );
	}

	public static Dec valueOf( final byte b ) {
		return new Dec( b * Dec.BASE );
	}

	/**
	 * NaN yields ZERO rather than an error; either infinity throws.
	 */
	public static Dec valueOf( final double d ) {
		if( !Double.isFinite( d ) ) {
			if( Double.isNaN( d ) )
				return Dec.ZERO;
			final String inf = d == Double.POSITIVE_INFINITY ? "infinity" : "-infinity";
			throw new Err_Runtime( "Invalid value", "Got: " + inf );
		}
		// Example: 0.1234567891 gives 123456789.1, which Math.round turns into raw 123456789.
		final double mul = d * Dec.BASE;
		// The range check runs on the double before rounding.
		if( mul > Long.MAX_VALUE || mul < Long.MIN_VALUE )
			throw new Err_Runtime( "Value out of bounds", "Got: " + d );
		return new Dec( Math.round( mul ) );
	}

	public static Dec valueOf( final float f ) {
		return Dec.valueOf( (double)f );
	}

	/**
	 * Any int times BASE stays below Long.MAX_VALUE, so no bounds check is needed here; the same
	 * holds for the byte and short overloads.
	 */
	public static Dec valueOf( final int i ) {
		return new Dec( i * Dec.BASE );
	}

	public static Dec valueOf( final long l ) {
		// The limits are Long.MAX_VALUE / BASE = 9223372036 and Long.MIN_VALUE / BASE =
		// -9223372036; anything beyond them would overflow the multiplication.
		if( l > Long.MAX_VALUE / Dec.BASE || l < Long.MIN_VALUE / Dec.BASE )
			throw new Err_Runtime( "Value out of bounds", "Got: " + l );
		return new Dec( l * Dec.BASE );
	}

	public static Dec valueOf( final short s ) {
		return new Dec( s * Dec.BASE );
	}


	// === OBJECT ===

	private long value = 0;


	/**
	 * Takes an already scaled value, so callers pass raw billionths and not whole numbers.
	 */
	private Dec( final long l ) {
		this.value = l;
	}

	public Dec abs() {
		return this.value < 0 ? new Dec( -this.value ) : this;
	}

	public Dec add( final Dec arg ) {
		return new Dec( this.value + arg.value );
	}

	public BigDecimal bigDecimalValue() {
		// Built from toString, so the BigDecimal holds exactly the stored digits and adds no
		// double rounding.
		return new BigDecimal( this.toString() );
	}

	public BigInteger bigIntegerValue() {
		// The fraction is dropped first, through longValue.
		return BigInteger.valueOf( this.longValue() );
	}

	@Override
	public byte byteValue() {
		// Integer division truncates toward zero, so -1.5 gives -1; the cast then keeps only the
		// low byte. intValue and shortValue work the same way.
		return (byte)( this.value / Dec.BASE );
	}

	public Dec dec() {
		return new Dec( this.value - Dec.BASE );
	}

	public Dec div( final Dec arg ) {
		// Dividing by a zero Dec gives an infinity, which iCheckResult turns into an error, or NaN
		// for 0/0, which becomes ZERO.
		final double d = this.doubleValue() / arg.doubleValue();
		return this.iCheckResult( d );
	}

	@Override
	public double doubleValue() {
		return (double)this.value / Dec.BASE;
	}

	@Override
	public boolean equals( final Object other ) {
		if( other instanceof Dec ) {
			if( this.value == ( (Dec)other ).value ) return true;
			return false;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Long.hashCode( this.value );
	}

	public Dec exp() {
		return Dec.valueOf( Math.exp( this.doubleValue() ) );
	}

	@Override
	public float floatValue() {
		return (float)( (double)this.value / Dec.BASE );
	}

	public Dec inc() {
		return new Dec( this.value + Dec.BASE );
	}

	@Override
	public int intValue() {
		return (int)( this.value / Dec.BASE );
	}

	public boolean is0() {
		if( this.value == 0 ) return true;
		return false;
	}

	public boolean isEqual( final Dec other ) {
		if( this.value == other.value ) return true;
		return false;
	}

	public boolean isGreater( final Dec other ) {
		if( this.value > other.value ) return true;
		return false;
	}

	public boolean isGreaterOrEqual( final Dec other ) {
		if( this.value >= other.value ) return true;
		return false;
	}

	public boolean isGreaterZero() {
		if( this.value > 0 ) return true;
		return false;
	}

	public boolean isLess( final Dec other ) {
		if( this.value < other.value ) return true;
		return false;
	}

	public boolean isLessOrEqual( final Dec other ) {
		if( this.value <= other.value ) return true;
		return false;
	}

	public boolean isLessZero() {
		if( this.value < 0 ) return true;
		return false;
	}

	public Dec log( final Dec arg ) {
		// Logarithm of this value to base arg, by change of base: log(8) / log(2) = 3.
		final double d = Math.log( this.doubleValue() ) / Math.log( arg.doubleValue() );
		return this.iCheckResult( d );
	}

	public Dec log10() {
		return Dec.valueOf( Math.log10( this.doubleValue() ) );
	}

	public Dec logN() {
		return Dec.valueOf( Math.log( this.doubleValue() ) );
	}

	@Override
	public long longValue() {
		return this.value / Dec.BASE;
	}

	public Dec mod( final Dec arg ) {
		// The remainder of the scaled values equals the scaled remainder: 5.5 mod 2 is 5500000000
		// % 2000000000 = 1500000000, that is 1.5. The sign follows the dividend, and a zero arg
		// throws ArithmeticException.
		return new Dec( this.value % arg.value );
	}

	public Dec mul( final Dec arg ) {
		final double d = this.doubleValue() * arg.doubleValue();
		return this.iCheckResult( d );
	}

	public Dec neg() {
		return new Dec( -this.value );
	}

	/**
	 * The no-argument form squares the value.
	 */
	public Dec pow() {
		return Dec.valueOf( this.doubleValue() * this.doubleValue() );
	}

	public Dec pow( final Dec arg ) {
		final double d = Math.pow( this.doubleValue(), arg.doubleValue() );
		return this.iCheckResult( d );
	}

	public Dec root() {
		return Dec.valueOf( Math.sqrt( this.doubleValue() ) );
	}

	public Dec root( final Dec arg ) {
		// The arg-th root is computed as exp(ln(x) / n); a negative x makes Math.log return NaN,
		// so the result becomes ZERO.
		final double d = Math.exp( Math.log( this.doubleValue() ) / arg.doubleValue() );
		return this.iCheckResult( d );
	}

	@Override
	public short shortValue() {
		return (short)( this.value / Dec.BASE );
	}

	public Dec sub( final Dec arg ) {
		return new Dec( this.value - arg.value );
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Works on the digit string of the raw long, with the sign removed so that digit counts
		// refer to the magnitude only.
		String i = "" + this.value;
		if( this.value < 0 ) {
			i = i.substring( 1 );
			sb.append( '-' );
		}
		// Integer part, or a leading zero

		if( i.length() < 10 )
			sb.append( '0' );
		else
			sb.append( i.substring( 0, i.length() - 9 ) );

		sb.append( '.' );
		// Now append the last nine digits
		if( i.length() < 9 ) {
			// Left-pads the fraction with zeros: raw 5 gives 0.000000005.
			for( int n = 0; n < 9 - i.length(); n++ )
				sb.append( '0' );
			sb.append( i );
		}
		else
			sb.append( i.substring( i.length() - 9, i.length() ) );

		// Remove trailing zeros
		while( sb.charAt( sb.length() - 1 ) == '0' )
			sb.setLength( sb.length() - 1 );

		// Append a zero after a trailing decimal point
		if( sb.charAt( sb.length() - 1 ) == '.' )
			sb.append( '0' );

		// Example: raw 1500000000 becomes 1.500000000 and is trimmed to 1.5; raw 0 becomes 0. and
		// then 0.0.
		return sb.toString();
	}


	// === INTERNAL ===

	private Dec iCheckResult( final double d ) {
		// Finite values still pass the range check in valueOf(double).
		if( Double.isFinite( d ) ) return Dec.valueOf( d );
		if( Double.isNaN( d ) ) return Dec.ZERO;
		throw new Err_Runtime( "Result out of bounds", "Got: " + ( d == Double.POSITIVE_INFINITY ? "infinity" : "-infinity" ) );
	}


	// === EOC ===
}
