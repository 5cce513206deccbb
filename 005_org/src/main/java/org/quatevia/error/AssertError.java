/*
 * A script error class for a failed assertion, with position and call text taken from the
 * CallRuntime.
 */
package org.quatevia.error;

import org.quatevia.runtime.CallRuntime;

/**
 * A failed assertion of the script.
 */
public class AssertError extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	public AssertError( final CallRuntime cr, final String title, final String detail ) {
		super( cr, title, detail );
	}

}
