package de.mn77.base.data;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class Lib_Math {

	/**
	 * Digit sum of the absolute value: 1234 gives 10.
	 */
	public static int checksum( final long value ) {
		int result = 0;
		long rest = value;
		while( rest != 0 ) {
			result += Math.abs( rest % 10 );
			rest /= 10;
		}
		return result;
	}

	/**
	 * The value, kept within min..max.
	 */
	public static Float limit( final int min, final int max, final float value ) {
		return value < min ? min : value > max ? max : value;
	}

	public static Integer limit( final int min, final int max, final int value ) {
		return value < min ? min : value > max ? max : value;
	}

	public static Short limit( final int min, final int max, final short value ) {
		return (short)(value < min ? min : value > max ? max : value);
	}

	public static float max( final float a, final float b, final float c ) {
		return Math.max( a, Math.max( b, c ) );
	}

	public static int max( final int a, final int b ) {
		return Math.max( a, b );
	}

	public static float min( final float a, final float b, final float c ) {
		return Math.min( a, Math.min( b, c ) );
	}

	public static int min( final int a, final int b ) {
		return Math.min( a, b );
	}

	/**
	 * Rounds to the given count of significant digits, which drops the noise of binary fractions:
	 * 0.1 + 0.2 with 12 gives 0.3. NaN, infinity and zero are returned as they are.
	 */
	public static double normalize( final double value, final int digits ) {
		if( value == 0 || Double.isNaN( value ) || Double.isInfinite( value ) )
			return value;
		return BigDecimal.valueOf( value ).round( new MathContext( digits, RoundingMode.HALF_UP ) ).doubleValue();
	}

	/**
	 * Rounds half up to the given count of decimal places: 2.345 with 2 gives 2.35.
	 */
	public static double round( final double value, final int decimals ) {
		if( Double.isNaN( value ) || Double.isInfinite( value ) )
			return value;
		return BigDecimal.valueOf( value ).setScale( decimals, RoundingMode.HALF_UP ).doubleValue();
	}

	public static int roundToInt( final double value ) {
		return (int)Math.round( value );
	}

	/**
	 * Rounded like round, as plain text with exactly that many decimal places: 2.5 with 0 gives "3",
	 * 1.25 with 1 gives "1.3".
	 */
	public static String roundToString( final double value, final int decimals ) {
		if( Double.isNaN( value ) || Double.isInfinite( value ) )
			return "" + value;
		return BigDecimal.valueOf( value ).setScale( decimals, RoundingMode.HALF_UP ).toPlainString();
	}

}
