/*
 * Stores bytes in a primitive array that grows on demand, with size marking how many leading bytes
 * are valid. Index access is checked against size rather than capacity, and toArray returns a
 * trimmed copy.
 */
package de.mn77.base.data.struct.atomic;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;

import java.util.Iterator;
import java.util.RandomAccess;

/**
 * Ersetzt eine ArrayList<Byte> durch ein resizebares byte[].
 * Damit wird auch bei großen Datenmengen der Garbage Collector nicht belastet!
 */
public class ByteList implements RandomAccess, Iterable<Byte> {

	private byte[]		data;
	private int			size	= 0;


	public ByteList() {
		this.data = new byte[10];
		this.size = 0;
	}

	public ByteList(final byte[] ba) {
		Err.ifNull(ba);
		// The given array is adopted without copying and counted as full, so the next add
		// reallocates.
		this.data = ba;
		this.size = ba.length;
	}

	public ByteList(final int initSize) {
		this.data = new byte[initSize];
		this.size = 0;
	}


	public void add(final byte value) {
		this.iCheckGrow(1);
		this.data[this.size] = value;
		this.size++;
	}

	public byte get(final int idx) {
		this.iCheckBounds(idx);
		return this.data[idx];
	}

	@Override
	public Iterator<Byte> iterator() {
		return new Iterator<Byte>() {

			private int next = 0;


			@Override
			public boolean hasNext() {
				// Iteration reads the backing array live, so bytes added during iteration are also
				// visited.
				if(ByteList.this.size > this.next) return true;
				return false;
			}

			@Override
			public Byte next() {
				return ByteList.this.data[this.next++];
			}

			@Override
			public void remove() {
				Err.todo();
			}
		};
	}

	public void set(final int idx, final byte value) {
		this.iCheckBounds(idx);
		this.data[idx] = value;
	}

	public int size() {
		return this.size;
	}

	public byte[] toArray() {
		byte[] copy = new byte[this.size];
		System.arraycopy(this.data, 0, copy, 0, this.size);
		return copy;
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
			sb.append(this.data[i]);
		}
		sb.append(']');
		return sb.toString();
	}


	private void iCheckBounds(final int index) {
		// Valid indices run from 0 to size - 1, so capacity slots beyond size are refused.
		Err.ifOutOfBounds(0, this.size - 1, index);
	}

	private void iCheckGrow(final int toAdd) {
		if(this.size + toAdd <= this.data.length) return;

		// Growth is refused once size passes this limit.
		if(this.size > 1_073_741_823) throw new Err_Runtime("Maximum size of list reached");
		// Small lists grow by 10 extra slots and larger ones by half their size: with size 30 and
		// one byte to add, the new length is 30 + 1 + 15 = 46.
		int grow = this.size <= 20 ? 10 : this.size / 2;
		int newSize = this.size + toAdd + grow;
		byte[] copy = new byte[newSize];
		System.arraycopy(this.data, 0, copy, 0, this.size);
		this.data = copy;
	}
}
