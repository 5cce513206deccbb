/*
 * Network error built from either a message or a cause; both constructors hand optional details to
 * Err_Exception.
 */
package de.mn77.base.error;

public class Err_Network extends Err_Exception {

	private static final long	serialVersionUID	= -6102386347165729820L;


	public Err_Network( final String msg, final Object... details ) {
		super( msg, details );
	}

	public Err_Network( final Throwable cause, final Object... details ) {
		super( cause, details );
	}

}
