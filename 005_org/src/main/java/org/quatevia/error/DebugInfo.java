package org.quatevia.error;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;

/**
 * Position of a call in the script: file (null for code without a file), 1-based line and the
 * text of that line.
 */
public class DebugInfo {

	private final String file;
	private final int    line;
	private final String code;


	public DebugInfo( final String file, final int line, final String code ) {
		this.file = file;
		this.line = line;
		this.code = code;
	}

	/**
	 * Str, or Nil when the script has no file.
	 */
	public I_Object getFile() {
		return this.file == null ? Nil.NIL : new Str( this.file );
	}

	public String getFileName() {
		return this.file;
	}

	public I_Object getLine() {
		return new Int( this.line );
	}

	public int getLineNr() {
		return this.line;
	}

	/**
	 * The source text of the line, or null.
	 */
	public String getCode() {
		return this.code;
	}

	/**
	 * "file:line"; without a file just ":line".
	 */
	@Override
	public String toString() {
		return (this.file == null ? "" : this.file) + ':' + this.line;
	}

}
