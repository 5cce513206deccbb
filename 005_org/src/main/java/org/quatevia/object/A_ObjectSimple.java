package org.quatevia.object;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.runtime.CallRuntime;

/**
 * Base for library objects: no init by default, and functions return a plain object from call3.
 * A null from call3 means the function is unknown.
 */
public abstract class A_ObjectSimple extends A_Object {

	@Override
	public void init( final CallRuntime cr ) {}

	@Override
	protected final ObjectCallResult call2( final CallRuntime cr, final String method ) {
		final I_Object result = this.call3( cr, method );
		return result == null ? null : A_Object.stdResult( result );
	}

	protected abstract I_Object call3( CallRuntime cr, String method );

}
