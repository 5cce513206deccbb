/*
 * Derives compareTo from two subclass tests: isEqual is checked first and gives 0, otherwise
 * isGreater chooses 1 or -1.
 */
package de.mn77.base.data;

/**
 * Natural order from isEqual and isGreater.
 */
public abstract class A_Comparable<T> implements Comparable<T> {

	public abstract boolean isEqual( T to );

	public abstract boolean isGreater( T than );

	@Override
	public int compareTo( final T o ) {
		if( this.isEqual( o ) )
			return 0;
		return this.isGreater( o ) ? 1 : -1;
	}

}
