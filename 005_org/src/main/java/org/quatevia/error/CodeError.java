package org.quatevia.error;

import org.quatevia.parser.Parser_Script;
import org.quatevia.runtime.CallRuntime;

/**
 * Error of the script code: unknown function or constant, invalid arguments, misplaced object.
 */
public class CodeError extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	public CodeError( final CallRuntime cr, final String title, final String detail ) {
		super( cr, title, detail );
	}

	public CodeError( final String title, final String detail, final DebugInfo debugInfo ) {
		super( title, detail, debugInfo );
	}

	/**
	 * At parse time, at the current position of the parser.
	 */
	public CodeError( final String title, final String detail, final Parser_Script parser ) {
		super( title, detail, parser.getDebugInfo() );
	}

}
