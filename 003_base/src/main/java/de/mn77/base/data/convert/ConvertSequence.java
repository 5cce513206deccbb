package de.mn77.base.data.convert;

public class ConvertSequence {

	/**
	 * Joins the items with the separator, e.g. ( " ", [1,2,3] ) gives "1 2 3". A null item gives
	 * "null".
	 */
	public static String toString( final String separator, final Iterable<?> sequence ) {
		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		for( final Object item : sequence ) {
			if( !first ) sb.append( separator );
			sb.append( item );
			first = false;
		}
		return sb.toString();
	}

	/**
	 * The same for single items, e.g. ( ",", "a" ) gives "a".
	 */
	public static String toString( final String separator, final Object... items ) {
		return ConvArray.toString( separator, items );
	}

}
