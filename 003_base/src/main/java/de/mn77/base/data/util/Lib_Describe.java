package de.mn77.base.data.util;

import de.mn77.base.data.I_Describe;

import java.lang.reflect.Array;

public class Lib_Describe {

	/**
	 * Appends the class of the object and its content. Arrays and Iterables list one item a line.
	 */
	public static void describe( final StringBuffer sb, final Object o ) {
		if( o == null ) {
			sb.append( "null" );
			return;
		}
		sb.append( o.getClass().getName() );
		sb.append( '\n' );
		if( o instanceof I_Describe )
			sb.append( ((I_Describe)o).toDescribe() );
		else if( o.getClass().isArray() ) {
			final int len = Array.getLength( o );
			for( int i = 0; i < len; i++ )
				Lib_Describe.iItem( sb, i, Array.get( o, i ) );
		}
		else if( o instanceof Iterable ) {
			int i = 0;
			for( final Object item : (Iterable<?>)o )
				Lib_Describe.iItem( sb, i++, item );
		}
		else
			sb.append( o.toString() );
	}

	/**
	 * The ident line, then the content: "CountingSet<2>\n...".
	 */
	public static String toDescribe( final I_Describe o ) {
		return o.toIdent() + '\n' + o.toString();
	}

	/**
	 * The simple class name with the size: "PotList<3>".
	 */
	public static String toIdent( final Object o, final int size ) {
		return o.getClass().getSimpleName() + '<' + size + '>';
	}

	private static void iItem( final StringBuffer sb, final int index, final Object item ) {
		if( index > 0 )
			sb.append( '\n' );
		sb.append( index );
		sb.append( ": " );
		sb.append( item );
	}

}
