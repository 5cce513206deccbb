package de.mn77.base.data;

/**
 * T is the type the copy is returned as.
 */
public interface I_Copyable<T> {

	public T copy();

}
