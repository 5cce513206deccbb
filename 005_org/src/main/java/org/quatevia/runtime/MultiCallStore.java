package org.quatevia.runtime;

import java.util.HashMap;

import org.quatevia.object.I_Object;

/**
 * Results of multi-calls, stored by their key at the end of each branch ("¶").
 */
public class MultiCallStore {

	private final HashMap<Integer, I_Object> map = new HashMap<>();


	public synchronized void add( final int key, final I_Object obj ) {
		this.map.put( key, obj );
	}

}
