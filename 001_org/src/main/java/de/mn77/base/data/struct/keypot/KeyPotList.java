/*
 * Stores each key's values in an MList held in pots at the same 1-based position as the key in
 * keys. Every change that adds, removes, swaps or reorders rows is applied to keys and pots
 * together, which keeps each key paired with its list. Lookups find a key's position with
 * searchPosition and read the pot there. A missing key raises an error, except in the ifMissing
 * variant, which returns the given fallback.
 */
package de.mn77.base.data.struct.keypot;

import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.set.I_Set;
import de.mn77.base.data.struct.set.MSet;
import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

public class KeyPotList<TA, TB> extends A_KeyPot<TA, TB> implements I_KeyPotList<TA, TB> {

	/**
	 * Parallel to keys: the pot at position n belongs to the key at position n.
	 */
	private final I_Set<I_List<TB>> pots = new MSet<I_List<TB>>();


	public KeyPotList() {}


	public I_List<TB> getPot(final TA key) {
		Integer pos = this.keys.searchPosition(key);
		Err.ifNull(pos);
		return this.pots.get(pos);
	}


	public I_List<TB> getPot(final TA key, final I_List<TB> ifMissing) {
		Integer pos = this.keys.searchPosition(key);
		if(pos == null) return ifMissing;
		return this.pots.get(pos);
	}


	public I_KeyPotList<TA, TB> addAllItems(final TA key, final TB... objects) {
		for(final TB o : objects)
			this.add(key, o);
		return this;
	}


	/**
	 * A new key gets an empty MList appended at the same time, so both end at the same new
	 * position; that position is then searched for again rather than assumed. Example: with keys a
	 * and b, add(c, x) creates row 3 with the list [x].
	 */
	public void add(final TA key, final TB object) {
		Integer pos = this.keys.searchPosition(key);
		if(pos == null) {
			this.keys.add(key);
			final I_List<TB> neu = new MList<TB>();
			this.pots.add(neu);
			pos = this.keys.searchPosition(key);
		}
		this.pots.get(pos).add(object);
	}


	/**
	 * Drops the key and its whole pot from the same position; an unknown key is reported through
	 * Err.invalid.
	 */
	public void remove(final TA key) {
		final Integer pos = this.keys.searchPosition(key);
		if(pos == null) Err.invalid(key, "Invalid Key");
		this.keys.removePosition(pos);
		this.pots.removePosition(pos);
	}


	public TB remove(final TA key, final TB object) {
		final Integer pos = this.keys.searchPosition(key);
		if(pos == null) Err.invalid(key, "Invalid Key");
		final I_List<TB> pot = this.pots.get(pos);
		// The pot is an MList, whose remove deletes every equal entry, so all copies of the object
		// leave the pot; the argument itself is returned.
		if(pot.contains(object))
			pot.remove(object);
		else
			Err.invalid(object, "Unknown Object");
		return object;
	}


	/**
	 * Empties the pot but keeps the key as a row with an empty list; the copy taken first is what
	 * the caller gets back.
	 */
	public I_List<TB> removeAllItems(final TA key) {
		final Integer pos = this.keys.searchPosition(key);
		if(pos == null) Err.invalid(key, "Invalid Key");
		final I_List<TB> result = this.pots.get(pos).copy();
		while(this.pots.get(pos).size() > 0)
			this.pots.get(pos).removePosition(1);
		return result;
	}


	/**
	 * Row zero is rejected, and the absolute value of each row must lie between 1 and size; equal
	 * rows only print a warning.
	 */
	public void exchange(final int row_a, final int row_b) {
		Err.ifEqual(row_a, 0);
		Err.ifEqual(row_b, 0);
		Err.ifOutOfBounds(1, this.size(), Math.abs(row_a));
		Err.ifOutOfBounds(1, this.size(), Math.abs(row_b));
		if(row_a == row_b) {
			MOut.warning("Exchange of " + row_a + " and " + row_b + " not necessary!");
			return;
		}
		this.keys.exchange(row_a, row_b);
		this.pots.exchange(row_a, row_b);
	}


	/**
	 * Applies the same order array to both columns so that each row stays intact.
	 */
	public void sortLike(final int[] order) {
		this.keys.sort(order);
		this.pots.sort(order);
	}


	public Object get(final int col, final int row) {
		if(col == 1) return this.keys.get(row);
		if(col == 2) return this.pots.get(row);
		throw Err.invalid(col);
	}


	public void describe() {
		MOut.debug(this);
	}


	@Override
	public I_KeyPotList<TA, TB> copy() {
		throw Err.todo();
	}

}
