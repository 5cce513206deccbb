package de.mn77.base.stream;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.error.Err_Runtime;
import de.mn77.base.thread.A_ParallelProcess;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Copies and reads streams.
 */
public class Lib_Stream {

	/**
	 * Copies everything from in to out and closes both.
	 *
	 * @param parallel  true: copy in a background thread and return at once
	 */
	public static void connect( final InputStream in, final OutputStream out, final boolean parallel ) throws IOException {
		Lib_Stream.connect( in, out, parallel, true );
	}

	/**
	 * @param parallel  true: copy in a background thread and return at once
	 * @param close  true: close both streams when in is exhausted
	 */
	public static void connect( final InputStream in, final OutputStream out, final boolean parallel, final boolean close ) throws IOException {
		if( parallel )
			Lib_Stream.iParallel( in, out, close );
		else
			Lib_Stream.iCopy( in, out, close );
	}

	/**
	 * Reads in through a buffer and writes to out in a background thread until in ends. out stays open.
	 */
	public static A_ParallelProcess connectWithInputBuffer( final InputStream in, final OutputStream out ) {
		return Lib_Stream.iParallel( new BufferedInputStream( in ), out, false );
	}

	/**
	 * Writes everything from in through a buffer to out in a background thread, then closes out, so a
	 * process reading out sees the end.
	 */
	public static A_ParallelProcess connectWithOutputBuffer( final InputStream in, final OutputStream out ) {
		return Lib_Stream.iParallel( in, new BufferedOutputStream( out ), true );
	}

	/**
	 * Reads the whole stream as US-ASCII and closes it.
	 */
	public static String readASCII( final InputStream in ) throws Err_FileSys {
		return Lib_Stream.iRead( in, StandardCharsets.US_ASCII );
	}

	/**
	 * Reads the whole stream as UTF-8 and closes it.
	 */
	public static String readUTF8( final InputStream in ) throws Err_FileSys {
		return Lib_Stream.iRead( in, StandardCharsets.UTF_8 );
	}


	private static void iCopy( final InputStream in, final OutputStream out, final boolean close ) throws IOException {
		try {
			final byte[] buffer = new byte[8192];
			int read;
			// Flushed after each block, so a reader on the other side gets the data without delay.
			while( (read = in.read( buffer )) >= 0 ) {
				out.write( buffer, 0, read );
				out.flush();
			}
		}
		finally {
			if( close )
				try {
					in.close();
				}
				finally {
					out.close();
				}
		}
	}

	/**
	 * An interrupt does not stop the copy: it runs until in ends, so nothing is lost.
	 */
	private static A_ParallelProcess iParallel( final InputStream in, final OutputStream out, final boolean close ) {
		return new A_ParallelProcess() {

			@Override
			protected void process() {
				try {
					Lib_Stream.iCopy( in, out, close );
				}
				catch( final IOException e ) {
					throw new Err_Runtime( e, "Stream copy failed" );
				}
			}

		};
	}

	private static String iRead( final InputStream in, final Charset charset ) throws Err_FileSys {
		try( in ) {
			return new String( in.readAllBytes(), charset );
		}
		catch( final IOException e ) {
			throw Err.wrap( e, "Stream read error" );
		}
	}

}
