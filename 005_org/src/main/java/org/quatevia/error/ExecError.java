package org.quatevia.error;

import org.quatevia.runtime.CallRuntime;

/**
 * Error while executing the script, e.g. division by zero or a value out of range.
 */
public class ExecError extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	public ExecError( final CallRuntime cr, final String title, final String detail ) {
		super( cr, title, detail );
	}

}
