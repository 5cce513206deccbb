package org.quatevia.object.pseudo;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * A Pseudo object returning a pointer to a memory position (field, variable, ...) for read and write operations.
 */
public abstract class A_MemLet extends A_Object {

	@Override
	protected final ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "get":
				return this.mGet( cr );
			default:
				return this.call3( cr, method );
		}
	}

	protected abstract ObjectCallResult call3( CallRuntime cr, String method ); // Further custom methods

	protected abstract I_Object get( CallRuntime cr );

	private ObjectCallResult mGet( final CallRuntime cr ) {
		// "get" takes no arguments.
		cr.argsNone();
		final I_Object o = this.get( cr );
		return A_Object.stdResult( o );
	}
}
