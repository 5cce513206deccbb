/*
 * Groups values under string keys, keeping keys and their value lists in two index-aligned lists
 * that are created on the first add. Lookup is a linear scan that compares keys with equals.
 */
package de.mn77.base.data.struct.keypot;

import de.mn77.base.data.struct.I_List;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err_Runtime;

/**
 * Entspricht organisatorisch einer ArrayList
 *
 * @param <E> Type of the saved Values
 */
public class StringPotList<E> {

	private SimpleList<String> keys = null;
	private SimpleList<I_List<E>> pots = null;


	public StringPotList() {}


	public synchronized void add(final String ident, final E item) {
		if(ident == null) throw new Err_Runtime("Given item is null!");
		// A null item is ignored and, before the first add, leaves the lists unset.
		if(item == null) return;

		// The lists are created only here, so get and containsKey must handle them being null.
		if(this.keys == null) {
			this.keys = new SimpleList<>(4);
			this.pots = new SimpleList<>(8);
		}

		I_List<E> pot = this.iSearch(ident);
		if(pot == null) {
			this.keys.add(ident);
			pot = new SimpleList<>();
			this.pots.add(pot);
		}

		pot.add(item);
	}

	public boolean containsKey(final String key) {
		return this.keys != null && this.keys.contains(key);
	}

	public Iterable<E> get(final String ident) {
		// Returns null for a null key, for an unknown key, or before any add.
		if(this.keys == null || ident == null) return null;
		I_List<E> pot = this.iSearch(ident);
		return pot == null ? null : pot;
	}

	private I_List<E> iSearch(final String ident) {
		// Callers must check that keys is set before calling this.
		for(int i = 0; i < this.keys.size(); i++)
			if(ident.equals(this.keys.get(i))) return this.pots.get(i);
		return null;
	}
}
