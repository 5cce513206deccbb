package de.mn77.base.data.filter;

import de.mn77.base.data.convert.ConvString;
import de.mn77.base.error.Err;

import java.util.ArrayList;

/**
 * Wie schon der Name sagt, wird hier ein Filter ueber eine "BILD-SEQUENZ" gespannt,
 * etwa einen String oder einen Bytespeicher.
 */
public class FilterString {

	/**
	 * Unnoetige Zeichendoubletten raus
	 */
	public static String reduceDoubles( final char cs, final String image ) {
		Err.ifNull( image );
		final StringBuffer sb = new StringBuffer();
		char prior = (char)0;

		for( final char f : image.toCharArray() ) {
			if( f != prior || prior != cs ) sb.append( f );
			prior = f;
		}
		return sb.toString();
	}

	/**
	 * Liefert nur die Zeichen des Strings, die in charAllowed enthalten sind.
	 */
	public static String only( final char[] charAllowed, final String image ) {
		Err.ifNull( charAllowed, image );
		final StringBuffer sb = new StringBuffer();
		final char[] c1 = image.toCharArray();
		final String c2 = new String( charAllowed );

		for( final char c : c1 )
			if( c2.indexOf( c ) >= 0 ) sb.append( c );
		return sb.toString();
	}

	/**
	 * Ersetzt im String alle Zeichen nicht in charAllowd, durch das 'replacement' Zeichen
	 */
	public static String only( final char[] charAllowed, final String image, final char replacement ) {
		Err.ifNull( charAllowed, image );
		final StringBuffer sb = new StringBuffer();
		final char[] c1 = image.toCharArray();
		final String c2 = new String( charAllowed );

		for( final char c : c1 )
			sb.append( c2.indexOf( c ) >= 0 ? c : replacement );
		return sb.toString();
	}

	/**
	 * Entferne ein Zeichen aus einem String.
	 */
	public static String removeChar( final char char_in, final String image_in ) {
		Err.ifNull( image_in );
		final StringBuffer sb = new StringBuffer( image_in.length() );

		for( final char f : image_in.toCharArray() )
			if( char_in != f ) sb.append( f );
		return sb.toString();
	}

	/**
	 * Entferne mehrere Zeichen aus einem String.
	 */
	public static String removeChars( final char[] char_in, final String image_in ) {
		Err.ifNull( char_in, image_in );
		final StringBuffer sb = new StringBuffer( image_in.length() );

		for( final char f : image_in.toCharArray() )
			if( new String( char_in ).indexOf( f ) < 0 ) sb.append( f );
		return sb.toString();
	}

	/**
	 * Schneidet einen Teilbereich aus einen String heraus, wenn er komplett im String liegt.
	 * 
	 * @param posStart Ab dem wievielten Zeichen, beginnend mit 1, es genommen werden soll. Mit einem
	 *        negativen Wert kann man von hinten zaehlen: -1 = letztes Zeichen.
	 * @param lengthExt Wieviele Zeichen genommen werden sollen. Negative Werte schneiden nach links.
	 */
	public static String cut( final int posStart, final int lengthExt, final String load ) {
		Err.ifNull( load, posStart );

		if( posStart < 0 ) Err.ifToBig( -posStart, lengthExt );
		if( posStart > 0 ) Err.ifTooSmall( -posStart, lengthExt );
		Err.ifTooSmall( Math.abs( posStart ), load.length() );

		if( posStart < 0 ) Err.ifTooSmall( ( -posStart + ( -lengthExt ) - ( lengthExt == 0 ? 0 : 1 ) ), load.length() );
		if( posStart > 0 ) Err.ifTooSmall( ( posStart + lengthExt - ( lengthExt == 0 ? 0 : 1 ) ), load.length() );

		final int from1 = posStart < 0 ? load.length() + posStart + 1 : posStart;
		final int to1 = from1 + lengthExt + ( lengthExt < 0 ? 1 : -1 );

		// ACHTUNG: Im Gegensatz zum Substring muss hier der rechts
		// Wert der inklusive ist, dazu gerechnet werden (i + 1 statt i)
		// Also es ist substring(0,5) NICHT das gleiche wie cut(0,5); Das ist richtiger so ;-)
		if( lengthExt == 0 ) return "";
		return load.substring( to1 < from1 ? to1 - 1 : from1 - 1, to1 < from1 ? from1 : to1 );
	}

	/**
	 * Schneidet den String von Start links- (von vorne) oder rechtsmittel (bis ans ende); Das Zeichen
	 * an Start wird immer noch einbezogen
	 */
	public static String cut( final int start, final boolean left, final String in ) {
		Err.ifNull( in );
		Err.ifTooSmall( Math.abs( start ), in.length() );

		final int start2 = start < 0 ? in.length() + start + 1 : start;
		return left ? in.substring( 0, start2 ) : in.substring( start2 - 1 );
	}

	/**
	 * Liefert das Zeichen an einer bestimmten Position des Strings.
	 * 
	 * @param pos Wird wie auch bei cut ab 1 gerechnet, kann aber negativ sein, dann ist -1
	 *        das letzte Zeichen.
	 */
	public static char charAtPosition( final int pos, final String image ) {
		Err.ifEmpty( image );
		Err.ifOutOfBounds( -image.length(), image.length(), pos );
		return pos < 0 ? image.charAt( image.length() + pos ) : image.charAt( pos - 1 );
	}

	/**
	 * Schneidet den String bis zu dem Zeichen, welches im Set vorkommt. Das Zeichen im String wird
	 * mitgenommen.
	 * 
	 * @param search Zeichen, nach denen gesucht wird.
	 * @param lastLocation false = bis zum ersten Vorkommen, true = bis zum letzten Vorkommen.
	 */
	public static String to( final char[] search, final boolean lastLocation, final String load ) {
		Err.ifNull( search, load );

		Err.ifTooSmall( 1.0, search.length );

		final String searchNew = new String( search );
		int i;

		if( lastLocation ) for( i = load.length() - 1; i >= 0; i-- ) {
			if( searchNew.indexOf( load.charAt( i ) ) > -1 ) return cut( i + 1, true, load );
		}
		else for( i = 0; i <= load.length() - 1; i++ ) {
			if( searchNew.indexOf( load.charAt( i ) ) > -1 ) return cut( i + 1, true, load );
		}
		return load;
	}

	public static String to( final String search, final boolean lastLocation, final String load ) {
		Err.ifNull( load );
		Err.ifEmpty( search );
		int i;

		if( lastLocation ) for( i = load.length() - 1; i >= 0; i-- ) {
			if( load.indexOf( search, i ) > -1 ) return cut( i + search.length(), true, load );
		}
		else if( ( i = load.indexOf( search ) ) >= 0 ) return cut( i + search.length(), true, load );
		return load;
	}

	/**
	 * Same as to( search, lastLocation, load ): the part up to and with the search text.
	 */
	public static String till( final String search, final boolean lastLocation, final String load ) {
		return FilterString.to( search, lastLocation, load );
	}

	/**
	 * @param search Was wird gesucht ?
	 * @param lastLocation False = First Occurrence.
	 * @param load Where should be searched ?
	 * @return The part beginning with the search text.
	 */
	public static String from( final String search, final boolean lastLocation, final String load ) {
		Err.ifNull( search, load );
		Err.ifTooSmall( 1.0, search.length() );

		int tmp, pos, start = 0;

		if( lastLocation ) {
			tmp = pos = -1;
			boolean min1 = false;
			while( ( tmp = load.indexOf( search, start ) ) > -1 ) {
				min1 = true;
				pos = tmp;
				start = tmp + 1;
			}
			return !min1 ? load : cut( pos + 1, false, load );
		}
		else {
			if( ( pos = load.indexOf( search ) ) < 0 ) return load;
			return cut( pos + 1, false, load );
		}
	}

	/**
	 * Entfernt die angegebenen Zeichen links und/oder rechts vom String.
	 */
	public static String trim( final String in, final char[] chars, final boolean start, final boolean end ) {
		int posN = 0;
		int posH = in.length() - 1;
		if( start ) while( posN < posH && FilterString.isIn( in.charAt( posN ), chars ) )
			posN++;
		if( end ) while( posH >= posN && FilterString.isIn( in.charAt( posH ), chars ) )
			posH--;
		return in.substring( posN, posH + 1 );
	}

	/**
	 * Ueberprueft, ob ein zeichen in einer liste enthalten ist
	 * 
	 * @param character zeichen, welches gesucht wird
	 * @param search liste, in welcher das zeichen enthalten sein koennte
	 * @return Ist in der liste?
	 */
	public static boolean isIn( final char character, final char[] search ) {
		for( final char s : search )
			if( s == character ) return true;
		return false;
	}

	public static String trimToASCII( final String input ) {
		Err.ifNull( input );
		StringBuilder sb = new StringBuilder();

		for( char c : input.toCharArray() )
			if( c < 256 ) sb.append( c );
		return sb.toString();
	}

	/**
	 * Trailing and leading spaces.
	 */
	public static String trim( final String localInput ) {
		Err.ifNull( localInput );
		return localInput.trim();
	}

	/**
	 * Can use regular expressions.
	 */
	public static String replace( final String search, final String replacement, final String in ) {
		Err.ifNull( search, replacement, in );

		final String firstKey = search + "";
		return in.replaceAll( firstKey, replacement );
	}

	public static String between( final String search1, final String search2, final String load ) {
		return FilterString.between( search1, search2, 1, load );
	}

	public static String between( final String search1, final String search2, final int nr, final String load ) {
		int start = -1;
		for( int nr_pos = 0; nr_pos < nr; nr_pos++ ) {
			start = load.indexOf( search1, start + 1 );
			if( start == -1 ) return "";
		}
		start = start + search1.length();
		int end = load.indexOf( search2, start );
		if( end == -1 ) end = load.length();
		return load.substring( start, end );
	}

	/**
	 * Limitiert eine MusterLaenge
	 * 
	 * @param maxLength Maximale laenge des rueckgabestrings
	 * @param load String, welcher bearbeitet werden soll
	 * @return maximal maxLength lange Rueckgabe
	 */
	public static String limit( final int maxLength, final String load ) {
		return load.length() > maxLength ? cut( maxLength, true, load ) : load;
	}

	/**
	 * Liefert die rechten Zeichen aus einem String; Ist der String zu kurz, wird der ganze String
	 * zurueckgegeben
	 * 
	 * @param length Wieviele Zeichen von rechts der String ?
	 * @param image Worueber wird gearbeitet ?
	 * @return Das rechte TeilImage
	 */
	public static String right( final int length, final String image ) {
		int start = image.length() - length;
		if( start < 0 ) start = 0;
		return image.substring( start );
	}

	/**
	 * Liefert alles ab dem letzten Vorkommen eines Suchstrings
	 * 
	 * @param search wonach wird gesucht ?
	 * @param image worunter ?
	 * @return alles Rechts von Search (mit Search) <br>
	 *         oder leerer String, wenn image den search-string nicht enthaelt
	 */
	public static String right( final String search, final String image ) {
		if( !image.contains( search ) ) return "";
		int from = image.lastIndexOf( search );
		if( from == -1 ) return "";
		return image.substring( from );
	}

	/**
	 * Used to remove the newline-char at the end.
	 */
	public static String removeNewlineEnd( final String in ) {
		if( in != null && in.length() >= 1 && in.charAt( in.length() - 1 ) == '\n' ) return in.substring( 0, in.length() - 1 );
		return in;
	}

	/**
	 * Liefert den linken Teil des Strings, solange die Zeichen in chars enthalten sind.
	 */
	public static String matchingLeft( final String chars, final String image ) {
		int pos = -1;
		for( final char c : image.toCharArray() )
			if( chars.indexOf( c ) > -1 ) pos++;
			else return image.substring( 0, pos + 1 );
		return image;
	}

	/**
	 * Elfmieter raus
	 */
	public static String removeEmptyLines( final String in ) {
		final StringBuilder sb = new StringBuilder();
		final ArrayList<String> lines = ConvString.toLines( in );

		for( String line : lines ) {
			line = line.trim();
			if( line.length() > 0 ) sb.append( line + '\n' );
		}

		if( sb.length() > 0 ) sb.deleteCharAt( sb.length() - 1 );

		return sb.toString();
	}

	public static String trimNewLines( final String in, final boolean start, final boolean end ) {
		int posN = 0;
		int posH = in.length() - 1;
		if( start ) while( posN < posH && in.charAt( posN ) == '\n' )
			posN++;
		if( end ) while( posH >= posN && in.charAt( posH ) == '\n' )
			posH--;
		return in.substring( posN, posH + 1 );
	}

	public static String trimSpace( final String in, final boolean start, final boolean end ) {
		int posN = 0;
		int posH = in.length() - 1;
		if( start ) while( posN < posH && in.charAt( posN ) == ' ' )
			posN++;
		if( end ) while( posH >= posN && in.charAt( posH ) == ' ' )
			posH--;
		return in.substring( posN, posH + 1 );
	}

	public static String removeNull( final String in ) {
		return removeChar( (char)0, in );
	}
}
