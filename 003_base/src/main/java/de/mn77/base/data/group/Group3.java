package de.mn77.base.data.group;

/**
 * Three values of any type, read through the public fields.
 */
public class Group3<T, U, V> {

	public final T	o1;
	public final U	o2;
	public final V	o3;


	public Group3( final T o1, final U o2, final V o3 ) {
		this.o1 = o1;
		this.o2 = o2;
		this.o3 = o3;
	}

}
