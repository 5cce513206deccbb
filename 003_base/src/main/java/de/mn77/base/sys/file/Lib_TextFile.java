package de.mn77.base.sys.file;

import de.mn77.base.error.Err_FileSys;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads and writes whole text files. The flag utf8 chooses UTF-8, otherwise the default charset of
 * the system. Lines are written with "\n".
 */
public class Lib_TextFile {

	public static void append( final File file, final String text, final boolean utf8 ) throws Err_FileSys {
		Lib_RandomAccess.append( file, text.getBytes( Lib_TextFile.iCharset( utf8 ) ) );
	}

	/**
	 * Reads UTF-8.
	 */
	public static String read( final File file ) throws Err_FileSys {
		return Lib_TextFile.read( file, true );
	}

	public static String read( final File file, final boolean utf8 ) throws Err_FileSys {
		return new String( Lib_RandomAccess.read( file ), Lib_TextFile.iCharset( utf8 ) );
	}

	/**
	 * Splits at "\n", "\r\n" and "\r". A final line break adds no empty line.
	 */
	public static ArrayList<String> readLines( final File file, final boolean utf8 ) throws Err_FileSys {
		return new ArrayList<>( Lib_TextFile.read( file, utf8 ).lines().toList() );
	}

	/**
	 * Writes UTF-8.
	 */
	public static void set( final File file, final String text ) throws Err_FileSys {
		Lib_TextFile.set( file, text, true );
	}

	/**
	 * Replaces the content of the file.
	 */
	public static void set( final File file, final String text, final boolean utf8 ) throws Err_FileSys {
		Lib_RandomAccess.set( file, text.getBytes( Lib_TextFile.iCharset( utf8 ) ) );
	}

	/**
	 * Replaces the content of the file with the lines, each ended by "\n".
	 */
	public static void set( final File file, final Iterable<String> lines, final boolean utf8 ) throws Err_FileSys {
		final StringBuilder sb = new StringBuilder();
		for( final String line : lines )
			sb.append( line ).append( '\n' );
		Lib_TextFile.set( file, sb.toString(), utf8 );
	}

	/**
	 * Overwrites the bytes from position pos (0-based, in bytes) on; the rest of the file stays.
	 */
	public static void set( final File file, final Long pos, final String text, final boolean utf8 ) throws Err_FileSys {
		Lib_RandomAccess.write( file, pos, text.getBytes( Lib_TextFile.iCharset( utf8 ) ) );
	}


	private static Charset iCharset( final boolean utf8 ) {
		return utf8 ? StandardCharsets.UTF_8 : Charset.defaultCharset();
	}

}
