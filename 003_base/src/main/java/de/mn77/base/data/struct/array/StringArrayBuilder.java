/*
 * Collects strings into a fixed-capacity array that never grows. size counts the filled prefix,
 * and every add first checks that the new items fit, throwing once capacity would be exceeded.
 * toArray and copy hand out that prefix trimmed to size.
 */
package de.mn77.base.data.struct.array;

import de.mn77.base.data.I_Copyable;
import de.mn77.base.data.I_Describe;
import de.mn77.base.data.convert.ConvObject;
import de.mn77.base.data.util.Lib_Describe;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;

import java.util.Collection;

public class StringArrayBuilder implements I_Copyable<StringArrayBuilder>, I_Describe {

	private static final String[]	EMPTY_ARRAY	= new String[0];
	private final String[]			data;
	private int						size		= 0;


	public StringArrayBuilder(final int initSize) {
		this.data = new String[initSize];
	}

	public StringArrayBuilder(final String[] arr) {
		Err.ifNull(arr);
		// The array is used as is and counted as full, so adds fail until clear.
		this.data = arr;
		this.size = arr.length;
	}


	public boolean add(final String object) {
		this.iCheckAdd(1);
		this.data[this.size] = object;
		this.size++;
		return true;
	}

	public boolean addAll(final Collection<String> c) {
		Err.ifNull(c);
		// Capacity is checked for the whole collection before the first add, so an oversized
		// collection adds nothing.
		this.iCheckAdd(c.size());
		for(String t : c)
			this.add(t);
		return true;
	}

	public void addMore(final String... ta) {
		Err.ifNull(ta);
		this.iCheckAdd(ta.length);
		for(String t : ta)
			this.add(t);
	}

	public void clear() {
		// Only the count is reset; earlier strings stay in the array until they are overwritten.
		this.size = 0;
	}

	@Override
	public StringArrayBuilder copy() {
		String[] newArray = new String[this.size];
		System.arraycopy(this.data, 0, newArray, 0, this.size);
		return new StringArrayBuilder(newArray);
	}

	public boolean isEmpty() {
		if(this.size == 0) return true;
		return false;
	}

	public int size() {
		return this.size;
	}

	public String[] toArray() {

		// When full, the backing array itself is returned rather than a copy, so adds after a
		// clear overwrite what the caller holds.
		if(this.data.length == this.size) return this.data;
		if(this.size == 0) return EMPTY_ARRAY;

		String[] result = new String[this.size];
		System.arraycopy(this.data, 0, result, 0, this.size);
		return result;
	}

	@Override
	public String toDescribe() {
		return Lib_Describe.toDescribe(this);
	}

	@Override
	public String toIdent() {
		return Lib_Describe.toIdent(this, this.size);
	}

	/**
	 * Shows the entire List, structured and complete.
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append('[');
		for(int i = 0; i < this.size; i++) {
			if(i != 0) sb.append(',');
			sb.append(ConvObject.toTextDebug(this.data[i]));
		}

		sb.append(']');
		return sb.toString();
	}


	// --- Helper Methods ---

	private void iCheckAdd(final int amount) {
		// Example: capacity 5 with 4 stored accepts 1 more, but adding 2 throws.
		if(this.size + amount > this.data.length) throw new Err_Runtime("Maximum array size exceeded!");
	}
}
