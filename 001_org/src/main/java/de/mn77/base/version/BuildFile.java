/*
 * Reads and writes a single line of space-separated version values. read loads the resource at the
 * stored path through Lib_Jar and splits it into tokens. write joins the given values with spaces
 * and stores them as a text file under the current directory, or under its src subdirectory when
 * one exists.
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


	// INIT

	public BuildFile( final String path ) {
		this.path = path;
	}


	// ACTION

	public String[] read() throws Err_FileSys {
		// A lookup error is swallowed, so a missing resource and a failed lookup both end in the
		// same null result below.
		InputStream stream = null;
		try {
			stream = Lib_Jar.getStream( this.path );
		}
		catch( final Err_FileSys sys ) {}
		if( stream == null ) {
			MOut.dev( "Stream-Error" );
			return null;
		}

		final String s = Lib_Stream.readASCII( stream );
		if( s == null || s.length() == 0 ) {
			MOut.dev( "Nothing to read!" );
			return null;
		}
		// Outer whitespace is trimmed first, so "1 2 3" gives three tokens, but doubled spaces
		// inside would yield empty tokens.
		return s.trim().split( " " );
	}

	/**
	 * Sets data to the build-file.
	 */
	public void write( final List<Object> data ) {
		I_Directory current = SysDir.current();
		final String dataline = ConvertSequence.toString( " ", data );

		try {
			if( current.knowsDir( "src" )) current = current.dirMust( "src" );
			// No separator is inserted, so the stored path is appended exactly as given.
			final String filepath = current.getPathAbsolute() + this.path;
			Lib_TextFile.set( new File( filepath ), dataline );
		}
		catch( final Err_FileSys e ) {
			MOut.warning( "Build file write error: " + e.getMessage() );
		}
	}

}
