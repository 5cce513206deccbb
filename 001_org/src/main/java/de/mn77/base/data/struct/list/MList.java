/*
 * Keeps values in the inherited data ArrayList and exposes them by 1-based position, shifting by
 * one at each access to data.
 */
package de.mn77.base.data.struct.list;

import de.mn77.base.data.struct.A_ListSet;
import de.mn77.base.error.Err;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A List:
 *    - unlimited positive position index.
 *    - values can have more than 1 positions
 *    - iterable
 *
 * @param <T>
 */
public class MList<T> extends A_ListSet<T> implements I_List<T> {

	public MList() {
	}


	public MList(final T... objects) {
		this.addAllItems(objects);
	}


	public MList(@SuppressWarnings("unchecked") final Collection<T> objects) {
		this.addAll(objects);
	}

	/**
	 * Collects each matching index plus one, then copies them into an array; for example, data [a,
	 * b, a] searched for a gives [1, 3].
	 */
	public int[] searchPositions(final T object) {
		final I_List<Integer> buffer = new MList<Integer>();
		for(int pos = 0; pos < this.data.size(); pos++)
			if(object.equals(this.data.get(pos))) buffer.add(pos + 1);
		final int[] result = new int[buffer.size()];
		for(int i = 1; i <= buffer.size(); i++)
			result[i - 1] = buffer.get(i);
		return result;
	}


	/**
	 * indexOf gives -1 when the value is absent, which becomes null; a match at index 0 gives
	 * position 1.
	 */
	public Integer searchFirstPosition(final T object) {
		final int result = this.data.indexOf(object);
		return result < 0 ? null : Integer.valueOf(result + 1);
	}


	public I_List<T> copy() {
		final I_List<T> result = new MList<T>();
		result.addAll(this);
		return result;
	}


	public boolean add(final T o) {
		return this.data.add(o);
	}


	/**
	 * Position -1 means append: with three elements it becomes 4 and is stored at index 3. Valid
	 * positions run from 1 to size + 1.
	 */
	public void insert(int pos, final T o) {
		if(pos == -1) pos = this.data.size() + 1;
		Err.ifOutOfBounds(1, this.data.size() + 1, pos);
		this.data.add(pos - 1, o);
	}


	/**
	 * Walks from the end so that removing a position does not shift the positions still to be
	 * checked; every equal element is removed.
	 */
	public boolean remove(final Object obj) {
		boolean result = false;
		for(int pos = this.data.size(); pos > 0; pos--)
			if(this.get(pos).equals(obj)) {
				this.removePosition(pos);
				result = true;
			}
		return result;
	}


	/**
	 * Returns the 1-based positions that were overwritten, in ascending order.
	 */
	public I_List<Integer> replace(final T object, final T with) {
		final I_List<Integer> buffer = new MList<Integer>();
		for(int pos = 1; pos <= this.data.size(); pos++)
			if(this.get(pos).equals(object)) {
				this.set(pos, with);
				buffer.add(pos);
			}
		return buffer;
	}


	/**
	 * Builds a new ArrayList in reverse order and replaces data with it.
	 */
	public void reverse() {
		final ArrayList<T> temp = new ArrayList<T>();
		for(int idx = this.data.size() - 1; idx >= 0; idx--)
			temp.add(this.data.get(idx));
		this.data = temp;
	}

}
