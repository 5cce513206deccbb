/*
 * Compresses and decompresses whole byte arrays in memory with Deflater and Inflater, draining
 * output through a 4096-byte buffer into a growing ByteArrayOutputStream. The String variant
 * compresses the text's UTF-8 bytes.
 */
package de.mn77.lib.zip;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Compresses to and from the zlib format (RFC 1950).
 */
public class Lib_ZLib {

	/**
	 * The text is compressed as UTF-8 bytes.
	 */
	public static byte[] compress( final String text ) throws UnsupportedEncodingException {
		return Lib_ZLib.compress( text.getBytes( "UTF-8" ) );
	}

	public static byte[] compress( final byte[] data ) {
		final Deflater deflater = new Deflater();
		deflater.setInput( data );
		// finish marks the input as complete, so deflate flushes all data and finished turns true;
		// without it the loop would not end.
		deflater.finish();
		final ByteArrayOutputStream out = new ByteArrayOutputStream( data.length / 2 + 16 );
		final byte[] buffer = new byte[4096];
		while( !deflater.finished() )
			out.write( buffer, 0, deflater.deflate( buffer ) );
		// end frees the native zlib resources held by the Deflater.
		deflater.end();
		return out.toByteArray();
	}

	/**
	 * @throws DataFormatException If the data is no complete zlib stream
	 */
	public static byte[] decompress( final byte[] data ) throws UnsupportedEncodingException, DataFormatException {
		final Inflater inflater = new Inflater();
		inflater.setInput( data );
		final ByteArrayOutputStream out = new ByteArrayOutputStream( data.length * 2 + 16 );
		final byte[] buffer = new byte[4096];
		try {
			while( !inflater.finished() ) {
				final int len = inflater.inflate( buffer );
				// No output while more input or a preset dictionary is needed means the stream
				// stops early; throwing here keeps the loop from spinning forever.
				if( len == 0 && (inflater.needsInput() || inflater.needsDictionary()) )
					throw new DataFormatException( "Incomplete zlib data" );
				out.write( buffer, 0, len );
			}
		}
		finally {
			// Runs in finally, so the Inflater's native resources are freed on errors as well.
			inflater.end();
		}
		return out.toByteArray();
	}

}
