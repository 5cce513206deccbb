/*
 * Every overload applies an inclusive lower and upper bound and, on failure, passes the bounds and
 * the value to iThrowError. Overloads with Dec or long bounds and BigInteger or BigDecimal values
 * widen everything to BigDecimal and delegate to the first overload, so that comparison is exact.
 * The two overloads with a double value first test against a double min and max, then confirm a
 * miss against the BigDecimal top before throwing. The int, long-with-long-value and all-double
 * overloads compare primitives directly.
 */
package org.quatevia.util;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.error.ExecError;
import org.quatevia.object.atom.Dec;
import org.quatevia.runtime.CallRuntime;

/**
 * Range checks that run before numeric conversions. Any value outside the bounds raises a
 * ExecError naming the target type.
 */
public class Lib_ErrorConv {
	
	/**
	 * Both ends are inclusive, and compareTo ignores scale, so 1.0 and 1.00 count as equal to a
	 * bound.
	 */
	public static void checkConversion( final CallRuntime cr, final BigDecimal min, final BigDecimal top, final BigDecimal value, final ATOMIC to ) {
		if( value.compareTo( min ) < 0 || value.compareTo( top ) > 0 )
			iThrowError( cr, to, min, top, value );
	}
	
	/**
	 * The Dec bound is widened with BigDecimal.valueOf before the exact comparison.
	 */
	public static void checkConversion( final CallRuntime cr, final Dec min, final BigDecimal top, final BigDecimal value, final ATOMIC to ) {
		Lib_ErrorConv.checkConversion( cr, BigDecimal.valueOf( min.getValue() ), top, value, to );
	}
	
	public static void checkConversion( final CallRuntime cr, final Dec min, final BigDecimal top, final BigInteger value, final ATOMIC to ) {
		Lib_ErrorConv.checkConversion( cr, BigDecimal.valueOf( min.getValue() ), top, new BigDecimal( value ), to );
	}
	
	/**
	 * The double range is only a quick pre-check. A value outside it is reported when it is below min
	 * or exceeds top, compared as BigDecimal.
	 */
	public static void checkConversion( final CallRuntime cr, final Dec min, final Dec max, final BigDecimal top, final double value, final ATOMIC to ) {
		// A value inside [min, max] passes at once. Otherwise the error is raised only if the
		// value is below min or strictly above top, with top compared as a BigDecimal.
		if( !(value >= min.getValue() && value <= max.getValue()) )
			if( value < min.getValue() || top.compareTo( BigDecimal.valueOf( value ) ) < 0 )
				iThrowError( cr, to, min, top, value );
	}
	
	/**
	 * All three operands are doubles here, so the test is a plain inclusive comparison with no
	 * BigDecimal step.
	 */
	public static void checkConversion( final CallRuntime cr, final double min, final double max, final double value, final ATOMIC to ) {
		if( value < min || value > max )
			iThrowError( cr, to, min, max, value );
	}
	
	public static void checkConversion( final CallRuntime cr, final int min, final int top, final int value, final ATOMIC to ) {
		if( value < min || value > top )
			iThrowError( cr, to, min, top, value );
	}
	
	public static void checkConversion( final CallRuntime cr, final long min, final BigDecimal top, final BigDecimal value, final ATOMIC to ) {
		Lib_ErrorConv.checkConversion( cr, new BigDecimal( min ), top, value, to );
	}
	
	public static void checkConversion( final CallRuntime cr, final long min, final BigDecimal top, final BigInteger value, final ATOMIC to ) {
		Lib_ErrorConv.checkConversion( cr, new BigDecimal( min ), top, new BigDecimal( value ), to );
	}
	
	public static void checkConversion( final CallRuntime cr, final long min, final long top, final BigDecimal value, final ATOMIC to ) {
		Lib_ErrorConv.checkConversion( cr, new BigDecimal( min ), new BigDecimal( top ), value, to );
	}
	
	/**
	 * The long bounds are promoted to double for the quick test, and top decides the upper edge
	 * exactly.
	 */
	public static void checkConversion( final CallRuntime cr, final long min, final long max, final BigDecimal top, final double value, final ATOMIC to ) {
		if( !(value >= min && value <= max) )
			if( value < min || top.compareTo( BigDecimal.valueOf( value ) ) < 0 )
				iThrowError( cr, to, min, top, value );
	}
	
	public static void checkConversion( final CallRuntime cr, final long min, final long top, final BigInteger value, final ATOMIC to ) {
		Lib_ErrorConv.checkConversion( cr, new BigDecimal( min ), new BigDecimal( top ), new BigDecimal( value ), to );
	}
	
	public static void checkConversion( final CallRuntime cr, final long min, final long max, final long value, final ATOMIC to ) {
		if( value < min || value > max )
			iThrowError( cr, to, min, max, value );
	}
	
	/**
	 * The bounds and value are appended through StringBuilder.append(Object). For example, min 0,
	 * max 255, value 300 and a type named BYTE give the title "Value out of bounds for conversion
	 * to BYTE" and the text "Allowed are 0 to 255, but got: 300".
	 */
	private static void iThrowError( final CallRuntime cr, final ATOMIC to, final Object min, final Object max, final Object value ) {
		final StringBuilder msg = new StringBuilder();
		msg.append( "Allowed are " );
		msg.append( min );
		msg.append( " to " );
		msg.append( max );
		msg.append( ", but got: " );
		msg.append( value );
		throw new ExecError( cr, "Value out of bounds for conversion to " + to.name, msg.toString() );
	}
}
