package de.mn77.base.data.convert;

public class ConvArray {

	/**
	 * Joins the items with the separator, e.g. ( ",", {"r","w"} ) gives "r,w". A null item gives
	 * "null".
	 */
	public static String toString( final String separator, final Object[] array ) {
		final StringBuilder sb = new StringBuilder();
		for( int i = 0; i < array.length; i++ ) {
			if( i > 0 ) sb.append( separator );
			sb.append( array[i] );
		}
		return sb.toString();
	}

}
