/*
 * Stores each key's values in an MSet held in pots at the same 1-based position as the key in
 * keys, so each row pairs a key with its set. Adding a value creates the key and an empty set
 * together when the key is new. Lookups search for the key's position and read the set stored
 * there.
 */
package de.mn77.base.data.struct.keypot;

import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.set.I_Set;
import de.mn77.base.data.struct.set.MSet;
import de.mn77.base.error.Err;

public class KeyPotSet<TA, TB> extends A_KeyPot<TA, TB> implements I_KeyPotSet<TA, TB> {

	/**
	 * The pot at position n belongs to the key at position n in keys.
	 */
	private final I_Set<I_Set<TB>> pots = new MSet<I_Set<TB>>();

	public KeyPotSet() {}


	public I_Set<TB> getPot(final TA key) {
		Integer pos = this.keys.searchPosition(key);
		Err.ifNull(pos);
		return this.pots.get(pos);
	}


	/**
	 * Returns ifMissing when the key is absent, instead of raising an error as getPot does.
	 */
	public I_Set<TB> get(final TA key, final I_Set<TB> ifMissing) {
		Integer pos = this.keys.searchPosition(key);
		if(pos == null) return ifMissing;
		return this.pots.get(pos);
	}


	public Object get(final int col, final int row) {
		if(col == 1) return this.keys.get(row);
		if(col == 2) return this.pots.get(row);
		throw Err.invalid(col);
	}


	public I_KeyPotSet<TA, TB> addAllItems(final TA key, final TB... objects) {
		for(final TB o : objects)
			this.add(key, o);
		return this;
	}


	/**
	 * A new key and its empty MSet are appended together so their positions match; the position is
	 * then searched for again before the value is added.
	 */
	public void add(final TA key, final TB object) {
		Integer pos = this.keys.searchPosition(key);
		if(pos == null) {
			this.keys.add(key);
			final I_Set<TB> neu = new MSet<TB>();
			this.pots.add(neu);
			pos = this.keys.searchPosition(key);
		}
		this.pots.get(pos).add(object);
	}


	public void remove(final TA key) {
		throw Err.todo();
	}


	public TB remove(final TA key, final TB object) {
		throw Err.todo();
	}


	public I_List<TB> removeAllItems(final TA key) {
		throw Err.todo();
	}


	public void sortLike(final int[] so) {
		Err.todo();
	}


	public void exchange(final int pos_a, final int pos_b) {
		Err.todo();
	}


	public void describe() {
		Err.todo();
	}


	@Override
	public I_KeyPotSet<TA, TB> copy() {
		throw Err.todo();
	}
}
