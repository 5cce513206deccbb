package de.mn77.base.data.convert;

import java.lang.reflect.Array;

/**
 * Text forms of any object. Arrays are shown with their items, e.g. "[1,2]".
 */
public class ConvObject {

	/**
	 * The plain text: null gives "null", "abc" gives abc.
	 */
	public static String toText( final Object o ) {
		if( o != null && o.getClass().isArray() ) return ConvObject.iArray( o, false );
		return String.valueOf( o );
	}

	/**
	 * The text for debugging: strings and chars are quoted, so "abc" gives "abc" with its quotes
	 * and an empty string stays visible.
	 */
	public static String toTextDebug( final Object o ) {
		if( o instanceof String ) return '"' + (String)o + '"';
		if( o instanceof Character ) return "'" + o + "'";
		if( o != null && o.getClass().isArray() ) return ConvObject.iArray( o, true );
		return String.valueOf( o );
	}

	/**
	 * The text for output, the same as toText.
	 */
	public static String toTextOutput( final Object o ) {
		return ConvObject.toText( o );
	}

	private static String iArray( final Object array, final boolean debug ) {
		final StringBuilder sb = new StringBuilder();
		sb.append( '[' );
		final int len = Array.getLength( array );
		for( int i = 0; i < len; i++ ) {
			if( i > 0 ) sb.append( ',' );
			final Object item = Array.get( array, i );
			sb.append( debug ? ConvObject.toTextDebug( item ) : ConvObject.toText( item ) );
		}
		sb.append( ']' );
		return sb.toString();
	}

}
