/*
 * Reads and writes a one-line build file whose fields are separated by spaces. Reading goes
 * through Lib_Jar by the given path. Writing puts the file below the current directory, or below
 * its src subdirectory when that exists.
 */
package de.mn77.base.version;

import de.mn77.base.data.convert.ConvertSequence;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.stream.Lib_Stream;
import de.mn77.base.sys.MOut;
import de.mn77.base.sys.file.I_Directory;
import de.mn77.base.sys.file.Lib_Jar;
import de.mn77.base.sys.file.Lib_TextFile;
import de.mn77.base.sys.file.SysDir;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class BuildFile {

	private final String path;


	public BuildFile(final String path) {
		this.path = path;
	}


	public String[] read() throws Err_FileSys {
		InputStream stream = null;
		try {
			stream = Lib_Jar.getStream( this.path );
		}
		catch(final Err_FileSys sys) {}
		if(stream == null) {
			MOut.dev( "Stream-Error" );
			return null;
		}
		final String s = Lib_Stream.readASCII( stream );
		if(s == null || s.length() == 0) {
			MOut.dev( "Nothing to read!" );
			return null;
		}
		// The text is trimmed, then split on single spaces, so "a  b" gives an empty middle
		// element.
		return s.trim().split( " " );
	}

	public void write(final List<Object> data) {
		I_Directory current = SysDir.current();
		final String dataline = ConvertSequence.toString( " ", data );
		try {
			if(current.knowsDir( "src" ))
				current = current.dirMust( "src" );

			// The path is appended as is, so it needs a leading separator, as in the paths
			// Lib_Version builds.
			final String filepath = current.getPathAbsolute() + this.path;
			Lib_TextFile.set( new File( filepath ), dataline );
		}
		catch(final Err_FileSys e) {
			MOut.warning( "Build file write error: " + e.getMessage() );
		}
	}

}
