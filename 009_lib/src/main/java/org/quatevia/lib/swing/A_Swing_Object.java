package org.quatevia.lib.swing;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_EventObject;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public abstract class A_Swing_Object extends A_EventObject implements I_Swing_Object {

	/**
	 * Final, so method dispatch continues in callMethod2; a null from it means the function is unknown.
	 */
	@Override
	protected final ObjectCallResult callMethod( final CallRuntime cr, final String method ) {
		final I_Object result = this.callMethod2( cr, method );
		return result == null ? null : A_Object.stdResult( result );
	}

	protected abstract I_Object callMethod2( final CallRuntime cr, final String method );

	/**
	 * "@event" or "@event(it)" fires the event by script; without an argument the handlers get this object.
	 */
	@Override
	protected ObjectCallResult callEvent( final CallRuntime cr, final String event ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		this.eventRun( cr, event, args.length == 1 ? args[0] : this );
		return A_Object.stdResult( this );
	}

}
