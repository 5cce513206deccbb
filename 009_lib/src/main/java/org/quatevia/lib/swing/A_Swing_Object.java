package org.quatevia.lib.swing;

import org.quatevia.object.A_EventObject;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public abstract class A_Swing_Object extends A_EventObject implements I_Swing_Object {

	/**
	 * Final, so subclasses cannot override init; they plug in through init1.
	 */
	@Override
	public final void init( final CallRuntime cr ) {
		this.init1( cr );
	}

	protected abstract void init1( CallRuntime cr );

	/**
	 * Final in the same way; method dispatch continues in callMethod1.
	 */
	@Override
	protected final I_Object callMethod( final CallRuntime cr, final String method ) {
		return this.callMethod1( cr, method );
	}

	protected abstract I_Object callMethod1( final CallRuntime cr, final String method );

}
