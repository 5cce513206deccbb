/*
 * Declares a table that maps each unique key to a pot of values, readable by column and row and
 * iterable as key–pot pairs.
 */
package de.mn77.base.data.struct.keypot;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.set.I_Set;
import de.mn77.base.data.struct.sort.I_Sortable;

public interface I_KeyPot<TA, TB> extends I_Sortable<Group2<TA, I_Sequence<TB>>>, Iterable<Group2<TA, I_Sequence<TB>>> {

	I_Sequence<TB> getPot(TA key);

	public I_Set<TA> getKeys();

	boolean isEmpty();

	Object get( int col, int row );

	void add(TA key, TB object);

	void addAll(TA key, Iterable<TB> objects);

	void remove(TA key);

	I_List<TB> removeAllItems(TA key);

	TB remove(TA key, TB object);

	/**
	 * Implementations add each value in turn and return the table itself, so calls can be chained.
	 */
	public abstract I_KeyPot<TA, TB> addAllItems(TA key, TB... objects);

	@Override
	public abstract I_KeyPot<TA, TB> copy();

}
