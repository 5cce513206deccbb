/*
 * Keeps a fixed-length array of T with a write pointer. add fills slots in order and refuses to
 * pass the end, while put wraps the pointer back to 0 and overwrites the oldest slot, so the array
 * can serve as a ring buffer of recent values. The calc methods read every slot regardless of the
 * pointer and treat elements as Number, either skipping or rejecting nulls and non-numbers
 * depending on the method. fill, clear and reset move the pointer back to 0, while get and set
 * work by index and leave it alone.
 */
package de.mn77.base.data.struct.array;

import de.mn77.base.data.convert.ConvObject;
import de.mn77.base.data.struct.I_Iterable;
import de.mn77.base.data.util.Lib_Array;
import de.mn77.base.error.Err;

import java.util.Iterator;

/**
 * Es handelt sich um ein statisch verwaltetes Array.<br>
 * Neue Elemente werden an der Position des Pointers abgelegt ({@link PointerArray#add}, {@link PointerArray#put}).
 */
public class PointerArray<T> implements I_Iterable<T> {

	public static <T extends Object> PointerArray<T> create(final Class<T> clazz, final int size) {
		return new PointerArray<>(clazz, size);
	}


	private final T[] array;
	private final Class<T> clazz;
	/**
	 * Index of the next slot that add or put writes, running from 0 up to the array length.
	 */
	private int pointer = 0;


	public PointerArray(final Class<T> clazz, final int size) {
		// The size is checked against a minimum of 1, which lets areItemsEqual always read slot 0.
		Err.ifTooSmall(1.0, size);
		this.array = Lib_Array.newArray(clazz, size);
		this.clazz = clazz;
	}

	public PointerArray(final Class<T> clazz, final T[] arr) {
		Err.ifTooSmall(1.0, arr.length);
		// The given array is kept, not copied, so writes through either reference are seen by
		// both.
		this.array = arr;
		this.clazz = clazz;
	}


	public void add(final T t) {
		// Unlike put, add never wraps: with length 3, a fourth add after three adds fails here.
		if(this.pointer >= this.array.length) throw Err.forbidden("Pointer out of array");
		this.array[this.pointer++] = t;
	}

	public boolean areItemsEqual() {
		T a = this.array[0];
		for(int i = 1; i < this.array.length; i++) {
			T b = this.array[i];
			// Two nulls count as equal, but a null beside a non-null does not.
			if(!((a == null && b == null) || (a != null && b != null && a.equals(b))))
				return false;
		}
		return true;
	}

	public Double calcAverage() {
		double sum = 0;
		for(T t : this.array) {
			// One null or non-number makes the whole result null, and the sum is divided by the
			// full length, so a partly filled array gives null.
			if(t == null || !(t instanceof Number)) return null;
			Double d = ((Number)t).doubleValue();
			sum += d;
		}
		return (Double)(sum / this.array.length);
	}

	public Double calcAverage(final double minVar, final int minCount) {
		// Averages only the values near the plain average. Example: 1, 2, 3, 10 average 4; with
		// minVar 3 the 10 is dropped (distance 6) and 1 is kept (distance exactly 3), giving 6 / 3
		// = 2.0, returned when minCount is at most 3.
		if(!this.isFilled()) return null;
		Double avg = this.calcAverage();
		if(avg == null) return null;
		double sum = 0;
		int count = 0;
		for(T t : this.array) {
			if(t == null || !(t instanceof Number)) continue;
			Double d = ((Number)t).doubleValue();
			if(Math.abs(d - avg) > minVar) continue;
			sum += d;
			count++;
		}
		if(count < minCount) return null;
		return (Double)(sum / count);
	}

	public Double calcAverageIgnoreNull() {
		double sum = 0;
		int count = 0;
		for(T t : this.array) {
			if(t == null || !(t instanceof Number)) continue;
			double d = ((Number)t).doubleValue();
			sum += d;
			count++;
		}
		// With no numeric element, count stays 0 and 0.0 / 0 yields NaN rather than null.
		return (Double)(sum / count);
	}

	public Double calcAverageIgnoreNull(final int minCount) {
		double sum = 0;
		int count = 0;
		for(T t : this.array) {
			if(t == null || !(t instanceof Number)) continue;
			Double d = ((Number)t).doubleValue();
			sum += d;
			count++;
		}
		if(minCount > count) return null;
		return (Double)(sum / count);
	}

	/**
	 * Die Extremwerte werden jeweils abgeschnitten.
	 */
	public Double calcAverageIgnoreNullTrim(final int minCount) {
		double sum = 0;
		Double min = Double.MAX_VALUE;
		Double max = -Double.MAX_VALUE;
		int count = 0;
		for(T t : this.array) {
			if(t == null || !(t instanceof Number)) continue;
			Double d = ((Number)t).doubleValue();
			sum += d;
			min = Math.min(min, d);
			max = Math.max(max, d);
			count++;
		}
		// Takes out one lowest and one highest value: for 1, 5, 9 the sum 15 minus 10, over count
		// 1, gives 5.0.
		count -= 2;
		if(minCount > count) return null;

		sum -= min + max;
		return (Double)(sum / count);
	}

	public Double calcMaxDiff() {
		Double min = null, max = null;
		for(T t : this.array) {
			if(t == null || !(t instanceof Number)) continue;
			Double d = ((Number)t).doubleValue();
			if(min == null || min > d) min = d;
			if(max == null || max < d) max = d;
		}
		// Null when no element is a number, and 0.0 for a single number.
		return min != null && max != null ? max - min : null;
	}

	public void clear() {
		this.fill(null);
	}

	public void fill(final T t) {
		for(int i = 0; i < this.array.length; i++)
			this.array[i] = t;
		// Both fill and clear restart writing at slot 0.
		this.pointer = 0;
	}

	@Override
	public T get(final int i) {
		return this.array[i];
	}

	public T[] getRawArray() {
		// Returns the live backing array, so changes made to it appear in this object.
		return this.array;
	}

	@Override
	public boolean isEmpty() {
		for(T element : this.array)
			if(element != null) return false;
		// True only when every slot is null and the pointer is still 0, so after adding nulls the
		// array is not empty.
		if(this.pointer == 0) return true;
		return false;
	}

	public boolean isFilled() {
		for(T element : this.array)
			if(element == null) return false;
		return true;
	}

	@Override
	public Iterator<T> iterator() {
		return new Iter();
	}

	public void put(final T t) {
		// Wrap-around: with length 3, the fourth put goes to slot 0.
		if(this.pointer >= this.array.length) this.pointer = 0;
		this.array[this.pointer++] = t;
	}

	/**
	 * Sets the pointer back to 0.
	 */
	public void reset() {
		this.pointer = 0;
	}

	public void set(final int i, final T t) {
		this.array[i] = t;
	}

	@Override
	public int size() {
		return this.array.length;
	}

	@Override
	public String toDescribe() {
		// Lists every slot, then the element class and the pointer, in the form [..]<Integer,2>.
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		for(int i = 0; i < this.array.length; i++) {
			if(i > 0) sb.append(',');
			sb.append(ConvObject.toTextDebug(this.array[i]));
		}
		sb.append(']');
		sb.append('<');
		sb.append(this.clazz.getSimpleName());
		sb.append(',');
		sb.append(this.pointer);
		sb.append('>');
		return sb.toString();
	}

	@Override
	public String toIdent() {
		// For this class it gives text such as PointerArray[3]<Integer,1>, showing length, element
		// class and pointer.
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName());
		sb.append('[');
		sb.append(this.array.length);
		sb.append(']');
		sb.append('<');
		sb.append(this.clazz.getSimpleName());
		sb.append(',');
		sb.append(this.pointer);
		sb.append('>');
		return sb.toString();
	}


	private class Iter implements Iterator<T> {

		/**
		 * Walks every slot up to the array length, including nulls and slots beyond the pointer.
		 */
		int cursor = 0;


		@Override
		public boolean hasNext() {
			if(this.cursor < PointerArray.this.array.length) return true;
			return false;
		}

		@Override
		public T next() {
			int i = this.cursor;
			T next = PointerArray.this.array[i];
			this.cursor = i + 1;
			return next;
		}
	}
}
