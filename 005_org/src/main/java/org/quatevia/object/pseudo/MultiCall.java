/*
 * Forwards every function call to the object held in current, and takes that object's string form
 * as its own. While current is null, a call fails with an ExecError that names the method, and
 * toString gives the fixed text "MultiCall". The class marks itself as a pass-through object.
 */
package org.quatevia.object.pseudo;

import org.quatevia.error.ExecError;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.passthrough.I_PassThrough;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Stands for the object a multi-call has stored last; every function goes to that object.
 */
public class MultiCall extends A_Object implements I_PassThrough {

	private I_Object current = null;


	@Override
	public void init( final CallRuntime cr ) {}

	public I_Object getCurrent() {
		return this.current;
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		if( this.current == null )
			throw new ExecError( cr, "Empty multi-call", "No object is stored yet for: " + method );
		return this.current.call( cr );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return this.current == null ? "MultiCall" : this.current.toString( cr, type );
	}

}
