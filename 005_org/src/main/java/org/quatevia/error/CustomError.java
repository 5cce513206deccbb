/*
 * A script error class for errors the script raises itself, filled from the CallRuntime through
 * the shared base constructor.
 */
package org.quatevia.error;

import org.quatevia.runtime.CallRuntime;

/**
 * Error created by the script itself.
 */
public class CustomError extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	public CustomError( final CallRuntime cr, final String title, final String detail ) {
		super( cr, title, detail );
	}

}
