package org.quatevia.model;

import de.mn77.base.error.Err;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

/**
 * Any number of constructor arguments: evaluated on init, later get() returns the buffered values.
 */
public class VarArgsCallBuffer {

	private final Call[] calls;
	private I_Object[]   values = null;


	public VarArgsCallBuffer( final Call[] calls ) {
		this.calls = calls == null ? new Call[0] : calls;
	}


	public I_Object[] init( final CallRuntime cr, final I_Object it ) {
		final I_Object[] result = new I_Object[this.calls.length];
		for( int i = 0; i < result.length; i++ )
			result[i] = Lib_Convert.getValue( cr, cr.execInit( this.calls[i], it ) );
		this.values = result;
		return result;
	}

	/**
	 * The buffered values; init must have run.
	 */
	public I_Object[] get() {
		if( this.values == null ) throw Err.invalid( "Arguments are not initialized" );
		return this.values;
	}

}
