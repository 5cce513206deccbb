package org.quatevia.util;

import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * Function names with a special meaning: operators and functions that change a variable.
 */
public class Lib_Function {

	/**
	 * Functions that compute a new value from the current value of a variable and store it.
	 * "x += 2" is "x = x + 2", "x =++" is "x = x++".
	 */
	private static final String[] VAR_FUNCTIONS = { "+=", "-=", "*=", "/=", "%=", "**=", "//=", "=++", "=--", "=**", "=//", "=!" };


	/**
	 * Operators are named by their sign, not by letters.
	 */
	public static boolean isMathematicFunction( final String m ) {
		if( m == null || m.length() == 0 ) return false;
		final char c = m.charAt( 0 );
		return !Character.isLetterOrDigit( c ) && c != '_' && c != '@' && c != ':';
	}

	/**
	 * Returns the number of the variable function, or -1.
	 */
	public static byte isVarFunction( final String m ) {
		for( byte i = 0; i < Lib_Function.VAR_FUNCTIONS.length; i++ )
			if( Lib_Function.VAR_FUNCTIONS[i].equals( m ) ) return i;
		return -1;
	}

	/**
	 * Runs the operator of the variable function on the old value and returns the result.
	 */
	public static I_Object mCalcLet( final CallRuntime cr, final String method, final byte op, final I_Object oldValue ) {
		final String func = Lib_Function.VAR_FUNCTIONS[op];
		final boolean prefix = func.charAt( 0 ) == '=';
		final String operator = prefix ? func.substring( 1 ) : func.substring( 0, func.length() - 1 );
		final Call[] args = prefix ? null : cr.call.argCalls;

		if( prefix ) cr.argsNone();

		final Call call = new Call( cr.getSurrBlock(), oldValue, operator, args, cr.getDebugInfo() );
		final CallRuntime cr2 = cr.copyCall( call, false );
		return oldValue.call( cr2 ).obj;
	}

}
