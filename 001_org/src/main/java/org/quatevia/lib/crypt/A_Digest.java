/*
 * Exposes a hash calculation to scripts: "add" hands each argument to the subclass and returns
 * this object so calls can be chained, while "get", "calc" and "calculate" take no arguments and
 * wrap the subclass's finished hash in a byte array.
 */
package org.quatevia.lib.crypt;

import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;

public abstract class A_Digest extends A_ObjectSimple {


	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {

		switch( method ) {
			case "get":
			case "calc":
			case "calculate": {
				cr.argsNone();
				final byte[] ba = this.get();
				return new JMo_ByteArray( ba );
			}

			case "add": {
				this.add( cr );
				return this;
			}

			default:
				return null;
		}
	}


	private void add( final CallRuntime cr ) {
		final I_Object[] args = cr.argsVar( this, 1, 0 );
		for( final I_Object arg : args )
			this.add( cr, arg );
	}


	/**
	 * A single value to hash
	 */
	protected abstract void add( CallRuntime cr, I_Object arg );


	/**
	 * return the hash
	 */
	protected abstract byte[] get();
}
