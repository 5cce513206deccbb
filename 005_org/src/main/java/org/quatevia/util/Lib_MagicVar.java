package org.quatevia.util;

import org.quatevia.error.CodeError;
import org.quatevia.runtime.CallRuntime;

/**
 * Checks for magic values like true and false, which can't be changed.
 */
public class Lib_MagicVar {

	/**
	 * Refuses every function that would assign a new value.
	 */
	public static void checkForbiddenFuncs( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "=":
			case "let":
			case "~=":
			case "convertLet":
				throw new CodeError( cr, "Invalid function for a magic value", "A magic value can't be changed with: " + method );
		}
		if( Lib_Function.isVarFunction( method ) > -1 ) throw new CodeError( cr, "Invalid function for a magic value", "A magic value can't be changed with: " + method );
	}

}
