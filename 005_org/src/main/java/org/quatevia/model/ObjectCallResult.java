package org.quatevia.model;

import org.quatevia.object.I_Object;

/**
 * Result of a function call. "done" tells that the function already ran the block and stream of
 * the call itself.
 */
public class ObjectCallResult {

	public final I_Object obj;
	public final boolean  done;


	public ObjectCallResult( final I_Object obj, final boolean done ) {
		this.obj = obj;
		this.done = done;
	}

}
