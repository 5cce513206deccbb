/*
 * Base for structures that map each distinct key to a pot of values. Keys live in a SimpleSet
 * whose index order is the row order, and subclasses keep their pots in a parallel list reached
 * through getPot. Iteration, row access and the text forms all go key by key, pairing each key
 * with its pot, while add and getPot come from the subclass.
 */
package de.mn77.base.data.struct.keypot;

import de.mn77.base.data.convert.ConvertObject;
import de.mn77.base.data.struct.SimpleSet;
import de.mn77.base.data.struct.sort.Sort;
import de.mn77.base.error.Err;

import java.util.Iterator;

/**
 * This class is meant for data which occurs in pairs.
 */
public abstract class A_KeyPot<TA, TB> implements I_KeyPot<TA, TB> {

	/**
	 * The order of the keys defines the row order, and subclasses must keep their pot lists
	 * aligned with it.
	 */
	protected SimpleSet<TA> keys = new SimpleSet<>();


	public void addAll(final TA key, final Iterable<TB> objects) {
		// Each value goes through the subclass add, so a key is created the first time it is used.
		for(TB o : objects)
			this.add(key, o);
	}

	public void addItems(final TA key, final TB... objects) {
		for(TB o : objects)
			this.add(key, o);
	}

	public KeyPotItem<TA, TB> get(final int zeile) {
		TA ta = this.keys.get(zeile);
		return new KeyPotItem<>(ta, this.getPot(ta));
	}

	public SimpleSet<TA> getKeys() {
		// Returns a copy, so changing the returned set does not change the keys.
		return this.keys.copy();
	}

	public boolean isEmpty() {
		if(this.keys.size() == 0) return true;
		return false;
	}

	public Iterator<KeyPotItem<TA, TB>> iterator() {
		return new Iterator<KeyPotItem<TA, TB>>() {

			int next = 0;


			public boolean hasNext() {
				if(A_KeyPot.this.size() > this.next) return true;
				return false;
			}

			public KeyPotItem<TA, TB> next() {
				// Each step looks up the pot by its key, so the pot is fetched again on every call
				// to next.
				TA ta = A_KeyPot.this.keys.get(this.next++);
				return new KeyPotItem<>(ta, A_KeyPot.this.getPot(ta));
			}

			public void remove() {
				Err.forbidden();
			}
		};
	}

	public boolean knows(final TA key) {
		if(this.keys.searchFirst(key) != null) return true;
		return false;
	}

	public int size() {
		return this.keys.size();
	}

	public void sort() {
		Sort.sortable(this, false);
	}

	public void sortRandom() {
		Err.todo("Testen");
		Sort.sortableRandom(this);
	}

	public String toDescribe() {
		StringBuilder sb = new StringBuilder();
		for(int index = 0; index < this.size(); index++) {
			TA key = this.keys.get(index);
			// Writes one line per key in the form key: pot using ident text, while toString below
			// uses plain text.
			sb.append(ConvertObject.toStringIdent(key) + ": ");
			sb.append(ConvertObject.toStringIdent(this.getPot(key)) + "\n");
		}
		return sb.toString();
	}

	public String toIdent() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName());
		sb.append('<');
		sb.append(this.size());
		sb.append('>');
		return sb.toString();
	}

	/**
	 * There are no brackets around the line!
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for(int index = 0; index < this.size(); index++) {
			TA key = this.keys.get(index);
			sb.append(ConvertObject.toText(key) + ": ");
			sb.append(ConvertObject.toText(this.getPot(key)) + "\n");
		}
		return sb.toString();
	}
}
