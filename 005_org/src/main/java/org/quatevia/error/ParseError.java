package org.quatevia.error;

/**
 * Error found while parsing the script, before it runs.
 */
public class ParseError extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	public ParseError( final String title, final String detail, final DebugInfo debugInfo ) {
		super( title, detail, debugInfo );
	}

}
