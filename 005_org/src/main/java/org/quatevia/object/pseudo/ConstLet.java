/*
 * Exposes a constant as a readable memory reference: the inherited "get" method returns the
 * constant's current value from the call runtime, and call3 yields null for every other method.
 */
package org.quatevia.object.pseudo;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.passthrough.Const;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public class ConstLet extends A_MemLet {

	private final Const con;


	public ConstLet( final Const con ) {
		this.con = con;
	}

	@Override
	public void init( final CallRuntime cr ) {
	}

	@Override
	protected ObjectCallResult call3( final CallRuntime cr, final String method ) {
		return null;
	}

	@Override
	protected I_Object get( final CallRuntime cr ) {
		return this.con.get( cr );
	}

	public Const getConst() {
		return this.con;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// Shows only the constant's name, whatever STYPE is requested.
		return "ConstLet[" + this.con.getName() + "]";
	}
}
