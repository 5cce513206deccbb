/*
 * Base for magic constants: each one prints as "__" followed by its name in both toString forms,
 * and init passes that same text to checkSandbox.
 */
package org.quatevia.object.magic.con;

import org.quatevia.object.A_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public abstract class A_MagicConst extends A_Object {

	public abstract String getName();


	@Override
	public final void init( final CallRuntime cr ) {
		cr.getStrict().checkSandbox( cr, this.toString() );
	}

	@Override
	public final String toString() {
		return "__" + this.getName();
	}

	@Override
	public final String toString( final CallRuntime cr, final STYPE stype ) {
		return this.toString();
	}
}
