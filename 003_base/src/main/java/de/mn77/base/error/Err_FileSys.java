/*
 * File system error built from either a message or a cause; both constructors hand optional
 * details to Err_Exception.
 */
package de.mn77.base.error;

public class Err_FileSys extends Err_Exception {

	private static final long	serialVersionUID	= 2390174532280512339L;


	public Err_FileSys( final String msg, final Object... details ) {
		super( msg, details );
	}

	public Err_FileSys( final Throwable cause, final Object... details ) {
		super( cause, details );
	}

}
