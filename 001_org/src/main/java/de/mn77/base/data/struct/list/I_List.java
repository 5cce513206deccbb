/*
 * Adds to the shared list-set contract: finding every position of a value, replacing values, and
 * reversing order.
 */
package de.mn77.base.data.struct.list;

import de.mn77.base.data.struct.I_ListSet;

public interface I_List<T> extends I_ListSet<T> {

	@Override
	I_List<T> copy();

	I_List<Integer> replace(T object, T with);

	int[] searchPositions(T object);

	Integer searchFirstPosition(T object);

	void reverse();

}
