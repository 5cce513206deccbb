package de.mn77.base.sys.file;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Reading and writing files via RandomAccessFile
 */
public class Lib_RandomAccess {

	/**
	 * Appending some bytes to the end of a file.
	 */
	public static void append(final File file, final byte[] ba) throws Err_FileSys {
		Lib_RandomAccess.write( file, -1l, ba );
	}

	/**
	 * Checks that the length fits into a byte array
	 */
	public static int checkReadSize(final File file, final long len) throws Err_FileSys {
		// Keeps the length below the largest array size common JVMs allow.
		if(len > Integer.MAX_VALUE - 8)
			throw new Err_FileSys( "File too big to read: \"" + file.getAbsolutePath() + "\"" );
		return (int)len;
	}

	/**
	 * Quickly empties a file
	 */
	public static void clear(final File file) throws Err_FileSys {
		// An empty array writes nothing, so this only truncates.
		Lib_RandomAccess.write( file, null, new byte[0] );
	}

	public static byte[] read(final File file) throws Err_FileSys {
		return Lib_RandomAccess.read( file, 0, null );
	}

	public static byte[] read(final File file, final long index) throws Err_FileSys {
		return Lib_RandomAccess.read( file, index, null );
	}

	/**
	 * Reading via RandomAccessFile
	 * @param index  start index to read from
	 * @param length optional, amount of bytes to read
	 * @throws Err_FileSys Exception in file access (file-deletion, not-found, no-access, sector-errors, ...)
	 */
	public static byte[] read(final File file, final long index, Long length) throws Err_FileSys {
		Err.ifNull( file );
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile( file, "r" );
			// An index of zero or less reads from the start.
			if(index > 0) raf.seek( index);

			// Without a given length, read the rest of the file
			if(length == null) length = index > 0 ? raf.length() - index : raf.length();
			final int bytesToRead = Lib_RandomAccess.checkReadSize( file, length );
			final byte[] ba = new byte[bytesToRead];

			// A single read, where a short count is an error rather than partial data.
			final int got = raf.read( ba );
			if(got != bytesToRead) throw new Err_FileSys( "File-Read-Error, got " + got + " bytes instead of " + bytesToRead + ": \"" + file.getAbsolutePath() + "\"" );
			return ba;
		}
		catch(final Exception err) {
			// Every failure, including the short-read Err_FileSys, is rethrown as a file access
			// error.
			throw Err.fsAccess( "File read error", err );
		}
		finally {
			try {
				if(raf != null) raf.close();
			}
			catch(final Exception e) {
				Err.show( e );
			}
		}
	}

	/**
	 * Clearing a file and writing some bytes to it.
	 */
	public static void set(final File file, final byte[] ba) throws Err_FileSys {
		Lib_RandomAccess.write( file, null, ba );
	}

	/**
	 * @throws Err_FileSys
	 * @param index null = full-clear, negative = append
	 * @param ba    Data that will be written
	 */
	public static void write(final File file, final Long index, final byte[] ba) throws Err_FileSys {
		Err.ifNull( file, ba );
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile( file, "rw" );
			// Null truncates and writes from 0, a negative index appends, and otherwise bytes are
			// overwritten at index while the rest of the file is kept.
			if(index == null)
				raf.setLength( 0 );
			else if(index < 0)
				raf.seek( raf.length() ); // By negative index you can force to append
			else
				raf.seek( index );
			if(ba.length > 0) raf.write( ba );
		}
		catch(final Exception err) {
			throw Err.fsAccess( err, file );
		}
		finally {
			try {
				if(raf != null) raf.close();
			}
			catch(final Exception e) {
				Err.show( e );
			}
		}
	}

}
