/*
 * Static guards for script code: the check methods compare a count, size, string, number or
 * position with its limits. They throw a CodeError when the code itself is wrong, such as the
 * argument count or _init on a non-control type, and an ExecError when a runtime value is wrong.
 * The private helpers at the end build the messages, so every overload words its count and range
 * errors the same way. One method instead prints errors that end an async thread, and another
 * returns rather than throws its error.
 */
package org.quatevia.util;

import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.error.ExecError;
import org.quatevia.model.App;
import org.quatevia.model.Type;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * Guards for arguments and values. Each throws a script error when the check fails.
 */
public class Lib_Error {

	/**
	 * Reports an error of an async thread. The caller has already got its result, so the error
	 * can only be printed.
	 */
	public static void handleThreadErrorEnd( final CallRuntime cr, final Throwable t ) {
		// An exit of the app is no error.
		if( t instanceof App.ExitSignal ) return;
		// Script errors bring their own info text; any other throwable is described by its simple
		// class name plus its message, and the ": ..." part is left out when the message is null.
		final String text = t instanceof ErrorBaseDebug
			? ( (ErrorBaseDebug)t ).toInfo()
			: "Error in thread: " + t.getClass().getSimpleName() + ( t.getMessage() == null ? "" : ": " + t.getMessage() );
		Lib_Output.out( cr.getApp(), text, true );
		if( !( t instanceof ErrorBaseDebug ) ) Err.show( t );
	}

	/**
	 * max == null means no upper limit.
	 */
	public static void ifArgs( final int count, final int min, final Integer max, final CallRuntime cr, final I_Object it ) {
		// Both bounds are inclusive, and with max null only count < min fails. Example: count 3,
		// min 1, max 2 and method cut on a Str give "<Str>.cut needs 1 to 2 arguments, but got:
		// 3".
		if( count < min || max != null && count > max )
			throw new CodeError( cr, "Invalid amount of arguments", Lib_Error.iArgsDetail( count, min, max, Lib_Error.iMethod( cr, it ) ) );
	}

	/**
	 * Parse time variant.
	 */
	public static void ifArgs( final int count, final int min, final Integer max, final String method, final DebugInfo debugInfo ) {
		// This follows the same rule as the runtime variant, but the method name is passed in
		// directly and the error carries the parse-time DebugInfo.
		if( count < min || max != null && count > max )
			throw new CodeError( "Invalid amount of arguments", Lib_Error.iArgsDetail( count, min, max, method ), debugInfo );
	}

	public static void ifEmpty( final CallRuntime cr, final int size, final String name ) {
		if( size == 0 ) throw new ExecError( cr, "Empty " + name, "This operation needs at least one item." );
	}

	public static void ifEmpty( final CallRuntime cr, final String s, final String name ) {
		// A null string counts as empty, so callers need no separate null check.
		if( s == null || s.length() == 0 ) throw new ExecError( cr, "Empty " + name, name + " must not be empty." );
	}

	/**
	 * The value must not be the forbidden one.
	 */
	public static void ifIs( final CallRuntime cr, final int forbidden, final int value, final String name ) {
		if( value == forbidden ) throw new ExecError( cr, "Invalid " + name, "The " + name + " must not be " + forbidden + "." );
	}

	/**
	 * The value must be the expected one.
	 */
	public static void ifNot( final CallRuntime cr, final int expected, final int value, final String name ) {
		if( value != expected ) throw new ExecError( cr, "Invalid " + name, "Need " + expected + ", but got: " + value );
	}

	public static void ifNotBetween( final CallRuntime cr, final double min, final double max, final double value, final String name ) {
		// The test is written as a negated and-test so that a NaN value fails too, since every
		// comparison with NaN is false.
		if( !( value >= min && value <= max ) ) throw Lib_Error.iOutOfBounds( cr, Lib_Error.iNum( min ), Lib_Error.iNum( max ), Lib_Error.iNum( value ), name );
	}

	public static void ifNotBetween( final CallRuntime cr, final double min, final double max, final BigDecimal value, final String name ) {
		// The double bounds go through BigDecimal.valueOf, which uses their decimal string form,
		// so a bound like 0.1 is compared as exactly 0.1.
		if( value.compareTo( BigDecimal.valueOf( min ) ) < 0 || value.compareTo( BigDecimal.valueOf( max ) ) > 0 )
			throw Lib_Error.iOutOfBounds( cr, Lib_Error.iNum( min ), Lib_Error.iNum( max ), value.toPlainString(), name );
	}

	public static void ifNotBetween( final CallRuntime cr, final int min, final int max, final int value, final String name ) {
		if( value < min || value > max ) throw Lib_Error.iOutOfBounds( cr, "" + min, "" + max, "" + value, name );
	}

	public static void ifNotBetween( final CallRuntime cr, final long min, final long max, final BigInteger value, final String name ) {
		if( value.compareTo( BigInteger.valueOf( min ) ) < 0 || value.compareTo( BigInteger.valueOf( max ) ) > 0 )
			throw Lib_Error.iOutOfBounds( cr, "" + min, "" + max, value.toString(), name );
	}

	/**
	 * Only script types that are defined as control types know "_init".
	 */
	public static void ifNotControl( final CallRuntime cr, final Type type ) {
		if( !type.isControl() ) throw new CodeError( cr, "Invalid call of _init", "Type <" + type.getName() + "> is not a control type." );
	}

	/**
	 * Positions run from 1 to max, or from -1 to -max from the end.
	 */
	public static void ifOutOfBounds( final CallRuntime cr, final int max, final int pos, final String name ) {
		// Example with max 3: 1, 2, 3 and -1, -2, -3 pass, while 0, 4 and -4 fail.
		if( pos == 0 || pos > max || pos < -max ) throw new ExecError( cr, "Invalid " + name, "Allowed is 1 to " + max + " or -1 to -" + max + ", but got: " + pos );
	}

	public static void ifTooSmall( final CallRuntime cr, final long min, final long value ) {
		if( value < min ) throw new ExecError( cr, "Value too small", "The minimum is " + min + ", but got: " + value );
	}

	/**
	 * Returns the error, so callers write "throw Lib_Error.notAllowed(cr)".
	 */
	public static ErrorBaseDebug notAllowed( final CallRuntime cr ) {
		// This reads cr.call.method directly, so unlike iMethod it needs a call to be set.
		return new CodeError( cr, "Function not allowed", "This object has no function: " + cr.call.method );
	}

	private static String iArgsDetail( final int count, final int min, final Integer max, final String method ) {
		final StringBuilder sb = new StringBuilder();
		if( method != null ) sb.append( method ).append( " needs " );
		else sb.append( "Needed are " );

		// This builds the range part: "at least 2" without max, "2" when min equals max, or else
		// "1 to 3".
		if( max == null ) sb.append( "at least " ).append( min );
		else if( min == max ) sb.append( min );
		else sb.append( min ).append( " to " ).append( max );
		// The singular is used only when exactly one argument is both required and allowed.
		sb.append( min == 1 && max != null && max == 1 ? " argument" : " arguments" );
		sb.append( ", but got: " ).append( count );
		return sb.toString();
	}

	private static String iMethod( final CallRuntime cr, final I_Object it ) {
		final String method = cr.call == null ? null : cr.call.method;
		// Type and method are joined as "<Str>.cut", and when only one is known just that one is
		// used. With neither known the result is null, and iArgsDetail then starts with "Needed
		// are".
		if( method == null ) return it == null ? null : '<' + it.getTypeName() + '>';
		return it == null ? method : '<' + it.getTypeName() + ">." + method;
	}

	private static String iNum( final double d ) {
		// Whole numbers below 1e15 in size print without a fraction, so 5.0 gives "5", while 2.5,
		// 1e20 and NaN keep the double form.
		if( d == Math.rint( d ) && Math.abs( d ) < 1e15 ) return "" + (long)d;
		return "" + d;
	}

	private static ExecError iOutOfBounds( final CallRuntime cr, final String min, final String max, final String value, final String name ) {
		return new ExecError( cr, "Value out of bounds", "The " + name + " must be between " + min + " and " + max + ", but got: " + value );
	}

}
