package de.mn77.lib.struct;

import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A set of up to 'size' objects with a symmetric relation between each two of them, from 0 (none)
 * to 1. A link is a relation of 1; any relation above 0 counts as linked.
 */
public class RelationSet<T> {

	private final ArrayList<T>	items;
	private final double[][]	relations;


	public RelationSet( final int size ) {
		this.items = new ArrayList<>( size );
		this.relations = new double[size][size];
	}


	public int size() {
		return this.relations.length;
	}

	public int used() {
		return this.items.size();
	}

	/**
	 * Adds the object, if it is not already in the set.
	 */
	public void put( final T o ) {
		this.iPut( o );
	}

	public void link( final T a, final T b ) {
		this.setRelation( a, b, 1d );
	}

	public void unlink( final T a, final T b ) {
		final int ia = this.items.indexOf( a );
		final int ib = this.items.indexOf( b );
		if( ia >= 0 && ib >= 0 )
			this.iSet( ia, ib, 0d );
	}

	public boolean linked( final T a, final T b ) {
		return this.getRelation( a, b ) > 0;
	}

	public SimpleList<T> linkedWith( final T o ) {
		final SimpleList<T> result = new SimpleList<>();
		final int index = this.items.indexOf( o );
		if( index >= 0 )
			for( int i = 0; i < this.items.size(); i++ )
				if( this.relations[index][i] > 0 )
					result.add( this.items.get( i ) );
		return result;
	}

	/**
	 * Both objects are put into the set, if they are not in it.
	 */
	public void setRelation( final T a, final T b, final double value ) {
		this.iSet( this.iPut( a ), this.iPut( b ), value );
	}

	/**
	 * 0 if one of them is not in the set.
	 */
	public double getRelation( final T a, final T b ) {
		final int ia = this.items.indexOf( a );
		final int ib = this.items.indexOf( b );
		return ia < 0 || ib < 0 ? 0d : this.relations[ia][ib];
	}

	public HashMap<T, Double> relatedWith( final T o ) {
		final HashMap<T, Double> result = new HashMap<>();
		final int index = this.items.indexOf( o );
		if( index >= 0 )
			for( int i = 0; i < this.items.size(); i++ )
				if( this.relations[index][i] > 0 )
					result.put( this.items.get( i ), this.relations[index][i] );
		return result;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for( int a = 0; a < this.items.size(); a++ ) {
			if( a > 0 )
				sb.append( '\n' );
			sb.append( this.items.get( a ) ).append( ':' );
			for( int b = 0; b < this.items.size(); b++ )
				if( this.relations[a][b] > 0 )
					sb.append( ' ' ).append( this.items.get( b ) ).append( '=' ).append( this.relations[a][b] );
		}
		return sb.toString();
	}


	private int iPut( final T o ) {
		final int index = this.items.indexOf( o );
		if( index >= 0 )
			return index;
		if( this.items.size() >= this.relations.length )
			throw Err.invalid( "RelationSet is full", "Size: " + this.relations.length, o );
		this.items.add( o );
		return this.items.size() - 1;
	}

	private void iSet( final int a, final int b, final double value ) {
		this.relations[a][b] = value;
		this.relations[b][a] = value;
	}

}
