/*
 * Creates an instance of a script-defined Type on every get, passing the unevaluated argument
 * Calls to the new Instance and running initOnce before returning it. toString shows the type
 * name, with the arguments in parentheses when there are any.
 */
package org.quatevia.object.pseudo;

import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.Type;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.I_MagicGet;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.Instance;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

/**
 * "Type(args)" of a type defined in the script: each time the call runs, get creates and
 * initializes a new instance.
 */
public class NonAtomicSelf extends A_Object implements I_MagicGet {

	private final Type		type;
	private final Call[]	args;


	public NonAtomicSelf( final Type type, final Call[] args ) {
		this.type = type;
		this.args = args;
	}

	@Override
	public void init( final CallRuntime cr ) {}

	@Override
	public I_Object get( final CallRuntime cr ) {
		// A fresh Instance per get, so each evaluation of the call yields a separate object.
		final Instance inst = new Instance( cr.getApp(), this.type, this.args );
		inst.initOnce( cr );
		return inst;
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		return null;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		if( this.args == null || this.args.length == 0 ) return this.type.getName();
		return this.type.getName() + '(' + Lib_Convert.toString( cr, false, ",", this.args ) + ')';
	}

}
