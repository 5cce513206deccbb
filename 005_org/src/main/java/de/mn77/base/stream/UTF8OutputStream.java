/*
 * Collects every written byte in an in-memory list and, once the stream is closed, decodes the
 * whole buffer as UTF-8 text in getString. Callers must write, then close, then read; getString on
 * an open stream and write on a closed one go to Err.forbidden.
 */
package de.mn77.base.stream;

import de.mn77.base.data.struct.atomic.ByteList;
import de.mn77.base.error.Err;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class UTF8OutputStream extends OutputStream {

	boolean				closed = false;

	private final ByteList	buffer	= new ByteList();


	@Override
	public void write(final int c) throws IOException {
		if(this.closed) Err.forbidden("Stream is closed!");
		// The cast keeps only the low eight bits of c, as the OutputStream contract expects for
		// write(int).
		this.buffer.add((byte)c);
	}

	@Override
	public void close() throws IOException {
		super.close();
		this.closed = true;
	}

	public String getString() {
		if(!this.closed) Err.forbidden("Stream not closed!");
		try {
			return new String(this.buffer.toArray(), "UTF-8");
		}
		catch(final UnsupportedEncodingException e) {
			throw Err.exit(e);
		}
	}

}
