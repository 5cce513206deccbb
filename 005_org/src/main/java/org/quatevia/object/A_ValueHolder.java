package org.quatevia.object;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.runtime.CallRuntime;

/**
 * An object that stands for the value it finds in init: it has no methods of its own and its
 * constructor gives that value.
 */
public abstract class A_ValueHolder extends A_Object implements I_HasConstructor {

	protected I_Object value;


	protected A_ValueHolder( final I_Object value ) {
		this.value = value;
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		return null;
	}

	@Override
	public I_Object constructor( final CallRuntime cr ) {
		return this.value;
	}

}
