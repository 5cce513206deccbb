/*
 * Keeps keys and list pots in two parallel lists joined by index: the key at row i owns the pot at
 * row i in pots. Every operation that adds, removes or reorders therefore acts on both lists in
 * the same way. Because a pot is a list, the same value can be stored several times under one key.
 */
package de.mn77.base.data.struct.keypot;

import de.mn77.base.data.struct.I_Collection;
import de.mn77.base.data.struct.I_List;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

/**
 * Key+Pot
 * 
 * @param <TA>
 *            Type of the Keys
 * @param <TB>
 *            Type of the Data
 */
public class KeyPotList<TA, TB> extends A_KeyPot<TA, TB> implements I_KeyPot<TA, TB> {

	/**
	 * Aligned with keys by index and never changed on its own.
	 */
	private final SimpleList<I_List<TB>> pots = new SimpleList<>();


	public KeyPotList() {}


	public void add(final TA key, final TB object) {
		Integer pos = this.keys.searchFirst(key);
		if(pos == null) {
			this.keys.add(key);
			SimpleList<TB> emptyList = new SimpleList<>();
			this.pots.add(emptyList);
			// The key is searched again after appending to get its row.
			pos = this.keys.searchFirst(key);
		}
		this.pots.get(pos).add(object);
	}

	/**
	 * Clears the pot of the key.
	 *
	 * @param key
	 */
	public void clear(final TA key) {
		Integer index = this.keys.searchFirst(key);
		if(index == null) Err.invalid(key, "Invalid Key");
		this.pots.get(index).clear();
	}

	public KeyPotList<TA, TB> copy() {
		throw Err.todo();
	}

	@Override
	public void exchange(final int row_a, final int row_b) {
		// Rows here are 1-based: 0 is rejected and the absolute value must lie between 1 and the
		// size.
		Err.ifEqual(row_a, 0);
		Err.ifEqual(row_b, 0);
		Err.ifOutOfBounds(1, this.size(), Math.abs(row_a));
		Err.ifOutOfBounds(1, this.size(), Math.abs(row_b));
		if(row_a == row_b) {
			// Swapping a row with itself only logs a warning.
			MOut.warning("Exchange of " + row_a + " and " + row_b + " not necessary!");
			return;
		}
		this.keys.exchange(row_a, row_b);
		this.pots.exchange(row_a, row_b);
	}

	/**
	 * @param col
	 *            0=Key, 1=Data
	 * @param row
	 * @return
	 */
	public Object get(final int col, final int row) {
		// Column 0 gives the key and column 1 its pot, while KeyPotSet uses 1 and 2 instead.
		if(col == 0) return this.keys.get(row);
		if(col == 1) return this.pots.get(row);
		throw Err.invalid(col);
	}

	public I_Collection<TB> getPot(final TA key) {
		Integer index = this.keys.searchFirst(key);
		// Fails when the key is unknown, whereas the two-argument overload returns a fallback
		// instead.
		Err.ifNull(index);
		return this.pots.get(index);
	}

	public I_Collection<TB> getPot(final TA key, final I_Collection<TB> ifMissing) {
		Integer pos = this.keys.searchFirst(key);
		if(pos == null) return ifMissing;
		return this.pots.get(pos);
	}

	/**
	 * Remove a key with all data!
	 */
	public I_Collection<TB> remove(final TA key) {
		Integer index = this.keys.searchFirst(key);
		if(index == null) Err.invalid(key, "Invalid Key");
		I_Collection<TB> result = this.pots.get(index);
		// Removing at the same index from both lists keeps keys and pots aligned.
		this.keys.removeIndex(index);
		this.pots.removeIndex(index);
		return result;
	}

	/**
	 * Remove a object from the data-pot of a key.
	 */
	public boolean remove(final TA key, final TB object) {
		Integer index = this.keys.searchFirst(key);
		if(index == null) Err.invalid(key, "Invalid Key");
		boolean result = false;
		I_List<TB> pot = this.pots.get(index);
		if(pot.contains(object)) {
			if(pot.remove(object)) result = true;
		}
		else Err.invalid(object, "Unknown Object");
		return result;
	}

	@Override
	public void reverse() {
		// Both lists reverse together so each key keeps its pot, and sortLike does the same with a
		// single order.
		this.keys.reverse();
		this.pots.reverse();
	}

	public void sortLike(final int[] newOrder) {
		this.keys.sortLike(newOrder);
		this.pots.sortLike(newOrder);
	}
}
