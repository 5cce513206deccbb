/*
 * Base for magic variables, printed as their ID in both toString forms, with an empty init. The
 * constructor flag is only stored and handed out by withoutDot. Calls are rejected unless a
 * subclass overrides call2.
 */
package org.quatevia.object.magic.var;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Error;

public abstract class A_MagicVar extends A_Object {

	private final boolean allowWithoutDot;


	public A_MagicVar( final boolean allowWithoutDot ) {
		this.allowWithoutDot = allowWithoutDot;
	}


	public abstract String getID();

	@Override
	public final void init( final CallRuntime cr ) {}

	@Override
	public final String toString() {
		return this.getID();
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE stype ) {
		return this.getID();
	}

	public final boolean withoutDot() {
		return this.allowWithoutDot;
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		throw Lib_Error.notAllowed( cr );
	}
}
