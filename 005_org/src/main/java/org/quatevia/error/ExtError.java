package org.quatevia.error;

import org.quatevia.runtime.CallRuntime;

/**
 * Failure outside the interpreter: file system, network, image or external program.
 */
public class ExtError extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	public ExtError( final CallRuntime cr, final String title, final String detail ) {
		super( cr, title, detail );
	}

}
