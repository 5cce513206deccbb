/*
 * Checked exception carrying a message or a cause plus a list of extra detail objects. The
 * constructors append their varargs details. The list is created lazily by whichever of addDetail
 * or getDetails runs first.
 */
package de.mn77.base.error;

import de.mn77.base.data.struct.SimpleList;

import java.util.Collection;
import java.util.Collections;

public class Err_Exception extends Exception implements I_ErrorDetails {

	private static final long	serialVersionUID	= 7371608900155161922L;
	private SimpleList<Object>	details;


	public Err_Exception( final String msg, final Object... details ) {
		super( msg );
		this.addDetail( details );
	}

	public Err_Exception( final Throwable cause, final Object... details ) {
		// Takes the cause's message as its own; a null cause throws NullPointerException before
		// any detail is stored.
		super( cause.getMessage(), cause );
		this.addDetail( details );
	}

	@Override
	public void addDetail( final Object... add ) {
		if( this.details == null ) this.details = new SimpleList<Object>();
		Collections.addAll( this.details, add );
	}

	@Override
	public Collection<Object> getDetails() {
		if( this.details == null ) this.details = new SimpleList<Object>();
		return this.details;
	}

}
