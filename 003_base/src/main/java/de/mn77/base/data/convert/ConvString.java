package de.mn77.base.data.convert;

import de.mn77.base.data.struct.table.type.TypeTable2;

import java.util.ArrayList;

/**
 * Splits strings. Empty parts are kept, so joining the parts with the separator gives the input
 * again: "a,,b" gives [a,"",b] and "a," gives [a,""].
 */
public class ConvString {

	/**
	 * Splits the text into the parts between the separators, and the separators themselves. The
	 * second column is true for a separator. At each place the first matching separator wins.
	 * Example: ( "a.b:c", {".",":"} ) gives (a,false) (.,true) (b,false) (:,true) (c,false).
	 */
	public static TypeTable2<String, Boolean> splitToTable( final String s, final String[] separators ) {
		final TypeTable2<String, Boolean> table = new TypeTable2<>( String.class, Boolean.class );
		int start = 0;
		int i = 0;
		while( i < s.length() ) {
			final String sep = ConvString.iSeparatorAt( s, i, separators );
			if( sep == null ) {
				i++;
				continue;
			}
			if( i > start ) table.add( s.substring( start, i ), false );
			table.add( sep, true );
			i += sep.length();
			start = i;
		}
		if( start < s.length() ) table.add( s.substring( start ), false );
		return table;
	}

	/**
	 * Splits at '\n'.
	 */
	public static ArrayList<String> toLines( final String s ) {
		return ConvString.toList( '\n', s );
	}

	public static ArrayList<String> toList( final char separator, final String s ) {
		return ConvString.toList( "" + separator, s );
	}

	public static ArrayList<String> toList( final String separator, final String s ) {
		final ArrayList<String> result = new ArrayList<>();
		int start = 0;
		int pos;
		while( (pos = s.indexOf( separator, start )) >= 0 ) {
			result.add( s.substring( start, pos ) );
			start = pos + separator.length();
		}
		result.add( s.substring( start ) );
		return result;
	}

	public static String[] toStringArray( final char separator, final String s ) {
		final ArrayList<String> list = ConvString.toList( separator, s );
		return list.toArray( new String[list.size()] );
	}

	private static String iSeparatorAt( final String s, final int index, final String[] separators ) {
		for( final String sep : separators )
			if( sep.length() > 0 && s.startsWith( sep, index ) ) return sep;
		return null;
	}

}
