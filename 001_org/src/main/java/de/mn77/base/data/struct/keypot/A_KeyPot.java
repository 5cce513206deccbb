/*
 * Supplies the shared part of a two-column table whose first column holds unique keys and whose
 * second holds each key's pot of values. Subclasses store the pots and implement getPot, add and
 * get(col,row). The methods here read keys from the keys set by 1-based row number and fetch the
 * matching pot through getPot, so both columns must stay aligned by position. Sorting and
 * reversing are handed to Sort.
 */
package de.mn77.base.data.struct.keypot;

import de.mn77.base.data.convert.ConvObject;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.set.I_Set;
import de.mn77.base.data.struct.set.MSet;
import de.mn77.base.data.struct.sort.Sort;
import de.mn77.base.error.Err;

import java.util.Iterator;

/**
 * A KeyPot is a table with two columns.
 * In the first column are unique keys of type TA.
 * In the second column are pots containing 1 to n objects of type TB.
 *
 */
public abstract class A_KeyPot<TA, TB> implements I_KeyPot<TA, TB> {

	/**
	 * Keys in row order with 1-based positions; the size of this set is the number of rows.
	 */
	protected I_Set<TA> keys = new MSet<TA>();


	public boolean isEmpty() {
		if(this.keys.size() == 0) return true;
		return false;
	}

	public int size() {
		return this.keys.size();
	}

	public int getWidth() {
		return 2;
	}


	/**
	 * Returns a copy, so changing the result cannot break the row alignment between keys and pots.
	 */
	public I_Set<TA> getKeys() {
		return this.keys.copy();
	}


	/**
	 * Row numbers start at 1; the pot is looked up again through getPot using the key in that row.
	 */
	public Group2<TA, I_Sequence<TB>> get(final int zeile) {
		final TA ta = this.keys.get(zeile);
		return new Group2<TA, I_Sequence<TB>>(ta, this.getPot(ta));
	}


	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Writes one line per row in the form "key: pot", starting with row 1.
		for(int pos = 1; pos <= this.size(); pos++) {
			sb.append(ConvObject.toText(this.getKeys().get(pos)) + ": ");
			sb.append(ConvObject.toText(this.get(2, pos)) + "\n");
		}
		return sb.toString();
	}


	public String toStringDebug() {
		final StringBuilder sb = new StringBuilder();
		for(int pos = 1; pos <= this.size(); pos++) {
			sb.append(ConvObject.toTextDebug(this.getKeys().get(pos)) + ": ");
			sb.append(ConvObject.toTextDebug(this.get(2, pos)) + "\n");
		}
		return sb.toString();
	}

	public void addAll(final TA key, final Iterable<TB> objects) {
		for(final TB o : objects)
			this.add(key, o);
	}


	public void sort(final int... columnOrder) {
		Sort.sort(this, columnOrder);
	}


	public void sortRandom() {
		Err.todo("Testen");
		Sort.random(this);
	}


	/**
	 * Passes null as the column order, leaving the default order to Sort.
	 */
	public void sort() {
		Sort.sort(this, null);
	}


	public void reverse() {
		Sort.reverse(this);
	}


	/**
	 * Reads the live keys set on every call, so rows appended during iteration are still visited;
	 * removing through the iterator is rejected.
	 */
	public Iterator<Group2<TA, I_Sequence<TB>>> iterator() {
		return new Iterator<Group2<TA, I_Sequence<TB>>>() {

			int next = 1;


			public boolean hasNext() {
				if(A_KeyPot.this.size() >= this.next) return true;
				return false;
			}


			public Group2<TA, I_Sequence<TB>> next() {
				final TA ta = A_KeyPot.this.keys.get(this.next++);
				return new Group2<TA, I_Sequence<TB>>(ta, A_KeyPot.this.getPot(ta));
			}


			public void remove() {
				Err.forbidden();
			}
		};
	}

}
