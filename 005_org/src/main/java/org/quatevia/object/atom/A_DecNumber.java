/*
 * Third dispatch stage for decimal numbers: call4 answers isNaN and isInfinite and passes every
 * other name on to call5 of the concrete type.
 */
package org.quatevia.object.atom;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * Base for decimal types. Names not handled here go on to call5 of the concrete type.
 */
public abstract class A_DecNumber<T extends Number> extends A_Number implements I_Decimal {

	@Override
	protected final ObjectCallResult call4( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "isNaN":
				cr.argsNone();
				// Both tests work on the double form of the value, so they apply to whatever
				// Number type T the subtype holds.
				return A_Object.stdResult( Bool.getObject( Double.isNaN( this.getValue().doubleValue() ) ) );
			case "isInfinite":
				cr.argsNone();
				return A_Object.stdResult( Bool.getObject( Double.isInfinite( this.getValue().doubleValue() ) ) );
		}
		return this.call5( cr, method );
	}

	protected abstract ObjectCallResult call5( CallRuntime cr, String method );

	@Override
	public abstract T getValue();

}
