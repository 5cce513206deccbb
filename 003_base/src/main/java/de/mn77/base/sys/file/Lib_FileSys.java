/*
 * Static file helpers: converting a File to the library's item types, copying, moving and renaming
 * with existence checks, building directory chains, making temporary files, opening with the
 * default program, and splitting names into title and suffix.
 */
package de.mn77.base.sys.file;

import de.mn77.base.data.search.SearchString;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.MOut;
import de.mn77.base.sys.Sys;
import de.mn77.base.sys.cmd.SysDefault;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Pattern;

public class Lib_FileSys {

	public static I_FileSys_Item convertFrom(final File f) {
		try {
			// File.isDirectory is false for a path that does not exist, so such a path becomes an
			// MFile.
			return f.isDirectory() ? new MDir( f ) : new MFile( f );
		}
		catch(final Err_FileSys e) {
			throw Err.impossible();
		}
	}

	/**
	 * @throws Err_Runtime
	 */
	public static void copyFile(final File from, final File to) throws Err_FileSys {
		if(from.isDirectory()) Err.forbidden( "Can't copy a directory", from, to );
		// Sollte dies doch mal gehen, dann aufpassen auf Parameterbehandlung in iCopyFile!
		Err.fsIfMissing( from );
		// The target must not exist yet, so no file is overwritten.
		Err.fsIfExist( to );
		Lib_FileSys.iCopyFile( from, to );
	}

	public static void createPathStructure(final String path) throws Err_FileSys {
		final String dirSep = Sys.getSeperatorDir();

		// On Linux, /a/b splits into an empty element, a and b. The empty element is skipped, and
		// /a and then /a/b are created if missing. On Windows the path starts empty, so the first
		// element, such as C:, begins it.
		String[] elements = path.split( Pattern.quote( dirSep ) );
		MOut.dev( elements, dirSep );
		String current = Sys.isWindows() ? "" : dirSep;
		boolean first = true;

		for(final String element : elements) {
			if(element.length() == 0) continue;
			if(first)
				first = false;
			else
				current += dirSep;
			current += element;

			final File f = new File( current );
			if(!f.exists() && !f.mkdir()) throw Err.newFileSys( "Couldn't create Directory!", current );
		}
	}

	public static MFile createTempFile(final String filename, String suffix) throws IOException {
		if(suffix.charAt( 0 ) != '.') suffix = "." + suffix;
		// File.createTempFile needs a prefix of at least three characters, hence the padding: x
		// becomes x___ and report becomes report_.
		final File temp = File.createTempFile( filename.length() < 2 ? filename + "___" : filename + "_", suffix );
		temp.deleteOnExit();
		return new MFile( temp );
	}

	/**
	 * Öffnen einer fremden Datei mit dem Standardprogramm
	 *
	 * @param f Referenz auf eine Datei
	 */
	public static Process defaultOpen(final File f) throws Err_FileSys {
		return SysDefault.open( f.getAbsolutePath() );
	}

	public static String getSuffix(final File file) {
		final String name = file.getName();
		final int lastIndex = SearchString.lastIndexOf( '.', name );
		if(lastIndex < 0) return "";
		final String suffix = name.substring( lastIndex + 1 );
		// For example, archive.tar.gz gives gz. A part after the last dot that is longer than ten
		// characters counts as no suffix.
		return suffix.length() > 10 ? "" : suffix;
	}

	/**
	 * TODO Support for directories!
	 */
	public static String getTitle(final File file) {
		final String name = file.getName();
		final String suffix = Lib_FileSys.getSuffix( file );
		// No suffix found: the whole name is the title
		if(suffix.length() == 0 && !name.endsWith( "." )) return name;
		// For example, photo.jpg has the suffix jpg, so endIndex is 9-3-1=5 and the title is
		// photo. For "name." the suffix is empty, and endIndex 4 drops the trailing dot.
		final int endIndex = name.length() - suffix.length() - 1;
		return name.substring( 0, endIndex );
	}

	/**
	 * Move a file or directory from path A to path B
	 *
	 * @param from    Source
	 * @param to      Destination
	 * @throws Err_FileSys
	 */
	public static void move(final File from, final File to) throws Err_FileSys {
		try {
			// Without copy options, Files.move fails when the target already exists.
			Files.move( from.toPath(), to.toPath() );
		}
		catch(final IOException e) {
			throw Err.newFileSys( "Moving file failed", from, to );
		}
	}

	public static boolean rename(final File from, final File to) throws Err_FileSys {
		Err.fsIfMissing( from );
		Err.fsIfExist( to );
		// A failed rename is reported by a false result, not by an exception.
		return from.renameTo( to );
	}

	/**
	 * Durchsuchen eines Verzeichnisses nach einem Muster
	 *
	 * @throws IOException
	 */
	public static DirectoryStream<Path> searchFiles(final File base, final String pattern) throws IOException {
		final String path = base.getAbsolutePath();
		// The pattern is a glob. The returned stream holds an open directory handle that the
		// caller must close.
		return java.nio.file.Files.newDirectoryStream( Paths.get( path ), pattern );
	}

	/**
	 * @param from Quelle
	 * @param to   Ziel
	 */
	private static void iCopyFile(final File from, final File to) throws Err_FileSys {

		byte[] buffer = new byte[8192];
		int read = 0;
		RandomAccessFile raf_source = null, raf_target = null;
		try {
			raf_source = new RandomAccessFile( from, "r" );
			raf_target = new RandomAccessFile( to, "rw" );

			// The target is sized to the source first, then filled in 8192-byte chunks until read
			// returns -1 at the end of the file.
			raf_target.setLength( raf_source.length() );
			while((read = raf_source.read( buffer )) > 0)
				raf_target.write( buffer, 0, read );
		}
		catch(final IOException e) {
			throw Err.wrap( e, "Copy-Error!" );
		}
		finally {
			// The nested finally blocks close the target even when closing the source fails. Close
			// errors are only logged.
			try {
				if(raf_source != null) raf_source.close();
			}
			catch(final IOException e) {
				MOut.error( e, "Couldn't close source-file!" );
			}
			finally {
				try {
					if(raf_target != null) raf_target.close();
				}
				catch(final IOException e1) {
					MOut.error( e1, "Couln't close target-file!" );
				}
			}
		}
	}

}
