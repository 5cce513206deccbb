package org.quatevia.util;

import org.quatevia.model.App;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Output of scripts. The app sends it to its redirection (e.g. the editor), its output file or
 * the console.
 */
public class Lib_Output {

	/**
	 * Indents every line by one tab; the first line only if firstToo.
	 */
	public static String indentLines( final String s, final boolean firstToo ) {
		final StringBuilder sb = new StringBuilder( s.length() + 16 );
		if( firstToo ) sb.append( '\t' );
		for( int i = 0; i < s.length(); i++ ) {
			final char c = s.charAt( i );
			sb.append( c );
			if( c == '\n' ) sb.append( '\t' );
		}
		return sb.toString();
	}

	public static void out( final App app, final String s, final boolean newline ) {
		final String text = newline ? s + '\n' : s;
		if( app != null ) app.out( text );
		else {
			System.out.print( text );
			System.out.flush();
		}
	}

	/**
	 * Prints the regular form of the object.
	 */
	public static void out( final CallRuntime cr, final I_Object o, final boolean newline ) {
		Lib_Output.out( cr.getApp(), o.toString( cr, STYPE.REGULAR ), newline );
	}

	/**
	 * Drops one trailing char c, if present.
	 */
	public static void removeEnd( final StringBuilder sb, final char c ) {
		final int len = sb.length();
		if( len > 0 && sb.charAt( len - 1 ) == c ) sb.setLength( len - 1 );
	}

	/**
	 * Prints the regular form to the error output.
	 */
	public static void stdErr( final CallRuntime cr, final I_Object o, final boolean newline ) {
		final String s = o.toString( cr, STYPE.REGULAR );
		final String text = newline ? s + '\n' : s;
		final App app = cr.getApp();
		if( app != null ) app.outErr( text );
		else {
			System.err.print( text );
			System.err.flush();
		}
	}

}
