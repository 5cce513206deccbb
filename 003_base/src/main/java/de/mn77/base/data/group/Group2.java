package de.mn77.base.data.group;

/**
 * Two values of any type, read through the public fields.
 */
public class Group2<T, U> {

	public final T	o1;
	public final U	o2;


	public Group2( final T o1, final U o2 ) {
		this.o1 = o1;
		this.o2 = o2;
	}

}
