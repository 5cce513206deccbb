package org.quatevia.object.pseudo;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.passthrough.Var;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Wraps a variable (":name"). "get" returns its current value, and no other method is added.
 */
public class VarLet extends A_MemLet {

	private final Var var;


	public VarLet( final Var var ) {
		this.var = var;
	}

	@Override
	public void init( final CallRuntime cr ) {}

	@Override
	protected ObjectCallResult call3( final CallRuntime cr, final String method ) {
		return null;
	}

	@Override
	protected I_Object get( final CallRuntime cr ) {
		return this.var.get( cr );
	}

	/**
	 * Returns the wrapped variable itself, not its value.
	 */
	public Var getVar() {
		return this.var;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return "VarLet[" + this.var.getName() + "]";
	}

}
