/*
 * Read access by index and size, with the describing methods of I_Describe.
 */
package de.mn77.base.data.struct;

import de.mn77.base.data.I_Describe;

public interface I_Iterable<T> extends Iterable<T>, I_Describe {

	public T get( int index );

	public boolean isEmpty();

	public int size();

}
