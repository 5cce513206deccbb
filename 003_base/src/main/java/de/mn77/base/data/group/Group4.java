package de.mn77.base.data.group;

/**
 * Four values of any type, read through the public fields.
 */
public class Group4<T, U, V, W> {

	public final T	o1;
	public final U	o2;
	public final V	o3;
	public final W	o4;


	public Group4( final T o1, final U o2, final V o3, final W o4 ) {
		this.o1 = o1;
		this.o2 = o2;
		this.o3 = o3;
		this.o4 = o4;
	}

}
