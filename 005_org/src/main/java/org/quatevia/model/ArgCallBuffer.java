package org.quatevia.model;

import de.mn77.base.error.Err;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Arguments;

/**
 * One constructor argument: evaluated and checked on init, later get() returns the buffered value.
 */
public class ArgCallBuffer {

	private final int  argIndex;
	private final Call call;
	private I_Object   value = null;


	public ArgCallBuffer( final int argIndex, final Call call ) {
		Err.ifNull( call );
		this.argIndex = argIndex;
		this.call = call;
	}


	/**
	 * Evaluates the argument (with "it" as stream-it) and checks its type (null = any).
	 */
	@SuppressWarnings( "unchecked" )
	public <T extends I_Object> T init( final CallRuntime cr, final I_Object it, final Class<T> type ) {
		final I_Object raw = cr.execInit( this.call, it );
		this.value = cr.instanceArgType( this.argIndex, raw, type );
		return (T)this.value;
	}

	/**
	 * Like init, with several allowed types.
	 */
	public I_Object initExt( final CallRuntime cr, final I_Object it, final Class<?>... types ) {
		final I_Object raw = cr.execInit( this.call, it );
		this.value = Lib_Arguments.checkArgExt( cr, raw, types, this.argIndex, null, true );
		return this.value;
	}

	/**
	 * Evaluates the argument again (e.g. the condition of a loop each lap).
	 */
	public <T extends I_Object> T getInitLoop( final CallRuntime crLoop, final I_Object it, final Class<T> type ) {
		return this.init( crLoop, it, type );
	}

	/**
	 * The buffered value; init must have run.
	 */
	public I_Object get() {
		if( this.value == null ) throw Err.invalid( "Argument is not initialized: " + this.call.toString() );
		return this.value;
	}

	@Override
	public String toString() {
		return this.value != null ? this.value.toString() : this.call.toString();
	}

	public String toString( final CallRuntime cr, final STYPE type ) {
		return this.value != null ? this.value.toString( cr, type ) : this.call.toString( cr, type );
	}

}
