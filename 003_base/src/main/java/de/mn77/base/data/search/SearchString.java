/*
 * Plain text searches over strings: counting characters, collecting every start index of a literal
 * token, checking lower-case keyword lists, finding the earliest of several characters and listing
 * regex hits with their bounds. Multi-hit results come back as an IntList or typed tables, and
 * indexesMulti builds on indexes.
 */
package de.mn77.base.data.search;

import de.mn77.base.data.ComplexUnicodeChar;
import de.mn77.base.data.struct.atomic.IntList;
import de.mn77.base.data.struct.table.type.TypeTable2;
import de.mn77.base.data.struct.table.type.TypeTable3;
import de.mn77.base.data.util.Lib_Unicode;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchString {

	public static int countChar( final String s, final char search ) {
		int result = 0;
		for( final char c : s.toCharArray() )
			if( c == search ) result++;
		return result;
	}

	public static int countChar( final String s, final ComplexUnicodeChar search ) {
		int result = 0;
		// Counts the entries of the list built by Lib_Unicode.toComplexCharList, not Java chars.
		for( final ComplexUnicodeChar c : Lib_Unicode.toComplexCharList( s ) )
			if( c.equals( search ) ) result++;
		return result;
	}

	/**
	 * The search token is NOT a RegEx!
	 */
	public static IntList indexes( final String text, final String search ) {
		final IntList result = new IntList();
		int index = -1;
		// Each search resumes one position after the previous hit, so overlapping hits count:
		// "aaa" with "aa" gives 0 and 1.
		while( index < text.length() && (index = text.indexOf( search, index + 1 )) > -1 )
			result.add( index );
		return result;
	}

	/**
	 * The search token is NOT a RegEx!
	 */
	public static TypeTable2<Integer, String> indexesMulti( final String text, final String... search ) {
		final TypeTable2<Integer, String> result = new TypeTable2<>( Integer.class, String.class );
		for( final String s : search ) {
			final IntList indexes = indexes( text, s );
			for( final Integer i : indexes )
				result.add( i, s );
		}
		// sort(1, 2) is applied only once, after the hits of all tokens have been collected into
		// one table.
		result.sort( 1, 2 );
		return result;
	}

	public static int lastIndexOf( final char c, final String s ) {
		for( int i = s.length() - 1; i >= 0; i-- )
			if( s.charAt( i ) == c ) return i;
		return -1;
	}

	/**
	 * Provide search words always lower case!<br>
	 * RegEx is NOT supported
	 */
	public static boolean matchSearch( String str, final List<String> words ) {
		// No check of words!
		str = str.toLowerCase();
		// Only str is lower-cased, so a word containing upper case never matches; an empty list
		// returns true.
		for( final String word : words )
			if( !str.contains( word ) ) return false;
		return true;
	}

	/**
	 * The search token is NOT a RegEx!
	 */
	public static int search( final char[] chars, final String s, int offset ) {
		int result = -1;
		// Keeps the smallest index of any char at or after offset: ',' and ';' in "a;b,c" from
		// offset 0 give 1. The result is -1 if none occur.
		for( final char c : chars ) {
			final int idx = s.indexOf( c, offset );
			if( idx > -1 )
				if( result == -1 || result > idx ) result = idx;
		}
		return result;
	}

	/**
	 * The search token is a RegEx!
	 */
	public static TypeTable3<Integer, Integer, String> search( final String text, final String regex ) {
		final TypeTable3<Integer, Integer, String> result = new TypeTable3<>( Integer.class, Integer.class, String.class );
		final Pattern p = Pattern.compile( regex );
		final Matcher matcher = p.matcher( text );
		// Each row holds the start, the exclusive end and the matched text; found matches do not
		// overlap.
		while( matcher.find() )
			result.add( matcher.start(), matcher.end(), matcher.group() );
		return result;
	}

}
