/*
 * Static helpers for a line-based wiki markup. They split text into lines, recognise a leading run
 * of one marker such as '=' for headings, and escape brackets and German umlauts as HTML entities.
 * They also split table rows at '|' and text at a double backslash while leaving {{{ }}} spans
 * intact, and strip the {{{ }}} markers. parseHeadline chains parseLines, parseLeading and
 * removeTrailing to pick a title.
 */
package de.mn77.lib.wiki77;

import de.mn77.base.data.convert.ConvString;
import de.mn77.base.data.group.Group3;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.error.Err;

import java.util.ArrayList;

public class Lib_Wiki77 {

	public static ArrayList<String> parseLines( final String wiki ) {
		return ConvString.toList( '\n', wiki );
	}


	/**
	 * Scans back from the end over c and spaces, then cuts from start; ("Title ==", 0, '=') gives
	 * "Title".
	 */
	public static String removeTrailing( final String line, final int start, final char c ) {
		int end = line.length() - 1;
		while( end >= 0 )
			if( line.charAt( end ) == c || line.charAt( end ) == ' ' ) end--;
			else break;
		return line.substring( start, end + 1 );
	}


	/**
	 * Returns the first char, its run length, and the escaped text after the space ending the run.
	 * "== A ==" gives ('=', 2, "A =="), "----" gives ('-', 4, ""), "=a" gives null, and a leading
	 * space gives count 0.
	 */
	public static Group3<Character, Integer, String> parseLeading( final String line ) {
		if( line.length() == 0 ) return null;

		int amount = 0;
		final char c0 = line.charAt( 0 );

		for( final char cp : line.toCharArray() )
			if( cp == ' ' ) return new Group3<>( c0, amount, specialChars( line.substring( amount + 1 ) ) );
			else if( c0 == cp ) amount++;
			else return null;

		if( amount > 0 ) return new Group3<>( c0, amount, "" );
		return null;
	}


	public static String specialChars( final char c ) {
		switch( c ) {
			case '<':
				return "&lt;";
			case '>':
				return "&gt;";
			case 'ß':
				return "&szlig;";
			case 'ö':
				return "&ouml;";
			case 'ü':
				return "&uuml;";
			case 'ä':
				return "&auml;";
			case 'Ö':
				return "&Ouml;";
			case 'Ü':
				return "&Uuml;";
			case 'Ä':
				return "&Auml;";
		}
		return c + "";
	}


	public static String specialChars( final String s ) {
		final StringBuilder sb = new StringBuilder();
		for( int i = 0; i < s.length(); i++ )
			sb.append( specialChars( s.charAt( i ) ) );
		return sb.toString();
	}


	public static I_List<String> splitTable( final String line ) {
		Err.ifNull( line );

		final I_List<String> result = new MList<>();
		int start = 0;
		boolean nowiki = false;
		boolean ignore = false;

		for( int i = 0; i < line.length(); i++ ) {
			if( !nowiki && line.startsWith( "{{{", i ) ) {
				nowiki = true;
				i = i + 2;
				continue;
			}
			else if( nowiki && line.startsWith( "}}}", i ) ) {
				nowiki = false;
				i = i + 2;
				continue;
			}

			if( ignore && line.startsWith( "*/", i ) ) {
				ignore = false;
				i++;
				continue;
			}
			else if( !nowiki && line.startsWith( "/*", i ) ) {
				ignore = true;
				i++;
				continue;
			}

			if( i < line.length() && !nowiki && !ignore && line.charAt( i ) == '|' ) {
				result.add( line.substring( start, i ) );
				start = i + 1;
			}
		}

		// start never exceeds the length, so the last cell is always added, and "a|" ends with an
		// empty cell.
		if( line.length() >= start ) result.add( line.substring( start ) );
		return result;
	}


	/**
	 * Teilt den Text an "\\" in mehrere Zeilen auf.
	 * Text zwischen {{{ }}} wird dabei nicht geteilt.
	 */
	public static I_List<String> splitLines( final String text ) {
		Err.ifNull( text );

		final I_List<String> result = new MList<>();
		int start = 0;
		boolean nowiki = false;

		for( int i = 0; i < text.length(); i++ ) {
			if( !nowiki && text.startsWith( "{{{", i ) ) {
				nowiki = true;
				i += 2;
			}
			else {
				if( nowiki && text.startsWith( "}}}", i ) ) {
					nowiki = false;
					i += 2;
				}
				// The separator is two backslash characters and the second one is skipped, so a,
				// two backslashes, b gives "a" and "b".
				if( !nowiki && text.startsWith( "\\\\", i ) ) {
					result.add( text.substring( start, i ) );
					i++;
					start = i + 1;
				}
			}
		}

		if( text.length() >= start ) result.add( text.substring( start ) );
		return result;
	}


	public static String parseHeadline( final String wiki ) {
		final ArrayList<String> lines = parseLines( wiki );
		// Starting at 10 ignores headings with ten or more '='. A level-1 heading returns at once;
		// otherwise the first heading with the fewest '=' wins.
		int lowNr = 10;
		String lowStr = null;

		for( final String line : lines ) {
			final Group3<Character, Integer, String> leading = parseLeading( line );
			if( leading != null && leading.o1 == '=' )
				if( leading.o2 == 1 )
					return removeTrailing( leading.o3, 0, '=' );
				else if( leading.o2 < lowNr ) {
					lowNr = leading.o2;
					lowStr = removeTrailing( leading.o3, 0, '=' );
				}
		}

		if( lowNr < 10 ) return lowStr;

		return null;
	}


	// --------------------------------------------------


	/**
	 * Processes text between {{{ }}} - removes the tags - does NOT escape inside
	 */
	public static String convertIgnore( final String text ) {
		final StringBuffer sb = new StringBuffer();

		boolean open = false;

		// An unclosed {{{ drops only the marker, so "a{{{b" gives "ab".
		for( int i = 0; i < text.length(); i++ )
			if( open ) {
				if( text.startsWith( "}}}", i ) ) {
					open = false;
					i += 2;
				}
				else sb.append( text.charAt( i ) );
			}
			else if( text.startsWith( "{{{", i ) ) {
				open = true;
				i += 2;
			}
			else sb.append( text.charAt( i ) );

		return sb.toString();
	}
}
