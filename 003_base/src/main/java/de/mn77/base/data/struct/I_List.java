package de.mn77.base.data.struct;

import java.util.List;

/**
 * removeOne drops one equal element, removeEvery drops all of them.
 */
public interface I_List<T> extends List<T>, I_Collection<T> {


	/**
	 * The narrowed return type means a copy stays an I_List.
	 */
	@Override
	public I_List<T> copy();


	/**
	 * Removes all occurrences of the given object!
	 */
	public int removeEvery( Object obj );

}
