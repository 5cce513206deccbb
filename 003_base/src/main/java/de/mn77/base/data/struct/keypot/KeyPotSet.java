/*
 * Maps each key to a SimpleSet pot, with keys and pots held in parallel lists joined by index. put
 * creates the key with an empty set on first use and passes back the set's add result. Bulk puts
 * and removal by value go through the same index lookup.
 */
package de.mn77.base.data.struct.keypot;

import de.mn77.base.data.struct.I_Collection;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.SimpleSet;
import de.mn77.base.error.Err;

public class KeyPotSet<TA, TB> extends A_KeyPot<TA, TB> implements I_KeyPot<TA, TB> {

	private final SimpleList<SimpleSet<TB>> pots = new SimpleList<>();


	public KeyPotSet() {}


	public void add(final TA key, final TB object) {
		// add drops the result; use put to get the set's answer.
		this.put(key, object);
	}

	public void clear(final TA key) {
		Integer index = this.keys.searchFirst(key);
		if(index == null) Err.invalid(key, "Invalid Key");
		this.pots.get(index).clear();
	}

	public KeyPotSet<TA, TB> copy() {
		throw Err.todo();
	}

	public void exchange(final int pos_a, final int pos_b) {
		Err.todo();
	}

	/**
	 * @param col (1,2)
	 * @param row
	 * @return
	 */
	public Object get(final int col, final int row) {
		// Columns are 1 for the key and 2 for its pot, unlike KeyPotList, which uses 0 and 1.
		if(col == 1) return this.keys.get(row);
		if(col == 2) return this.pots.get(row);
		throw Err.invalid(col);
	}

	public SimpleSet<TB> getPot(final TA key) {
		Integer index = this.keys.searchFirst(key);
		Err.ifNull(index);
		return this.pots.get(index);
	}

	public I_Collection<TB> getPot(final TA key, final I_Collection<TB> ifMissing) {
		Integer index = this.keys.searchFirst(key);
		if(index == null) return ifMissing;
		return this.pots.get(index);
	}

	// TODO Collection<I_Pot> geben
	/**
	 * Returns the actual values as a JUnitable array.
	 */
	public TB[][] getValues() {
		int size = this.pots.size();
		// The outer array is built as Object[][], so that stays its runtime type despite the
		// TB[][] return type; each row holds one pot's values in key order.
		Object[][] result = new Object[size][];
		for(int i = 0; i < size; i++)
			result[i] = this.pots.get(i).toArray();
		return (TB[][])result;
	}

	public boolean put(final TA key, final TB object) {
		Integer keyIndex = this.keys.searchFirst(key);
		if(keyIndex == null) {
			this.keys.add(key);
			SimpleSet<TB> emptySet = new SimpleSet<>();
			this.pots.add(emptySet);
			// The key is searched again after appending to get its row.
			keyIndex = this.keys.searchFirst(key);
		}
		return this.pots.get(keyIndex).add(object);
	}

	public boolean putAll(final TA key, final Iterable<TB> objects) {
		// Adds every value and returns false if any single put returned false.
		boolean result = true;
		for(TB o : objects) {
			boolean r = this.put(key, o);
			if(!r) result = false;
		}
		return result;
	}

	public KeyPotSet<TA, TB> putAllItems(final TA key, final TB... objects) {
		for(TB o : objects)
			this.put(key, o);
		// Returns this so that calls can be chained.
		return this;
	}

	public SimpleSet<TB> remove(final TA key) {
		throw Err.todo();
	}

	public boolean remove(final TA key, final TB object) {
		Integer index = this.keys.searchFirst(key);
		// An unknown key gives false instead of an error.
		if(index != null) return this.pots.get(index).remove(object);
		return false;
	}

	public void reverse() {
		// Reversing both lists together keeps each key next to its pot.
		this.keys.reverse();
		this.pots.reverse();
	}

	public void sortLike(final int[] so) {
		Err.todo();
	}
}
