package de.mn77.base.version;

import de.mn77.base.MN;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.debug.DEBUG_LEVEL;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.stream.Lib_Stream;
import de.mn77.base.sys.MOut;
import de.mn77.base.sys.file.I_Directory;
import de.mn77.base.sys.file.Lib_Jar;
import de.mn77.base.sys.file.Lib_TextFile;
import de.mn77.base.sys.file.MFileSys;

import java.io.File;
import java.io.InputStream;

/**
 * A build-file holds one line of space-separated tokens: date, time, build number, data sign, then
 * the fields from toFileData.
 */
public class Lib_Version {

	// ---------------------------------------------------------------------------------------
	// Constants -----------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------

	/** Whether the JAR should be treated as Online or not. */
	private static final boolean online = MN.online();


	@SuppressWarnings( "static-method" )
	private Lib_Version() {
		Err.forbidden( "Please use statically" );
	}


	/**
	 * Increment the build-number and save it into the build-file next to the calling class.
	 * When the jar is online, the data will only be loaded.
	 * 
	 * @param create  When true, the build-file must not exist yet and the build number starts with "1".
	 *                   With false, the number will be incremented, assuming the init was done before.
	 */
	public static I_VersionData init( final I_VersionData info, final boolean create ) throws Err_FileSys {
		return Lib_Version.init( info, create, true );
	}


	/**
	 * Increment the build-number and save it into the build-file next to the calling class.
	 * When the jar is online or write is false, the data will only be loaded.
	 * 
	 * @param create  When true, the build-file must not exist yet and the build number starts with "1".
	 *                       With false, the number will be incremented, assuming the init was done before.
	 * @param write  If the number should actually be written out.
	 */
	public static I_VersionData init( final I_VersionData info, final boolean create, final boolean write ) throws Err_FileSys {
		// Online JARs and write=false only read the file. The build number is not incremented.
		if( Lib_Version.online || !write )
			Lib_Version.update( info );
		else
			Lib_Version.incrementAndUpdate( info, create );
		return info;
	}


	public static I_VersionData initKeep( final I_VersionData info ) throws Err_FileSys {
		Lib_Version.update( info );
		return info;
	}
	// ---------------------------------------------------------------------------------------
	// Intern --------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------

	/**
	 * Increment the version data and write it into the build-file.
	 * The build-number in the data instance will be increased in any case.
	 */
	private static void incrementAndUpdate( final I_VersionData data, final boolean create ) throws Err_FileSys {
		if( Lib_Version.online ) return;
		MOut.debug( "Build-Nr +1" );

		// Get filenames -------------------------------------------------
		final String filepath = Lib_Version.iFilePath();
		I_Directory cdh = MFileSys.current();
		// When run from a project root, the file is written below src so it sits beside the
		// calling class's source. Reading goes through Lib_Jar instead.
		if( cdh.knowsDir( "src" ) ) cdh = cdh.dir( "src" );
		final String datei = cdh.getPathAbsolute() + filepath;

		// Read version data -------------------------------------------------
		String[] zeile = iRead( filepath );
		I_VersionData loaded = zeile == null ? null : Lib_Version.iLoadedDataToObject( zeile );
		boolean write = true;

		// With create, any readable build-file is an error. Without create and with no file, the
		// number still rises in memory to 1, but nothing is written.
		if( create && loaded != null )
			throw Err.direct( "Build-file already exist. Set 'create' to false!" );
		if( !create && loaded == null ) {
			MOut.debug( "Build-Nr +1 aborted, cause of no init-data!" );
			write = false;
		}

		// Increment -----------------------------------------------------
		long build = loaded == null ? 0 : loaded.getBuild();
		final MDateTime timestamp = new MDateTime();

		build++;

		// Write Build-File -----------------------------------------------
		try {
			// No token may contain a space, because iRead splits on single spaces and parses
			// fields by position.
			final String line = timestamp.toStringShort() + " " + build + " " + data.getDataSign() + " " + Lib_Version.iDataToString( data.toFileData() );
			if( write ) Lib_Version.iWrite( datei, line );

		} catch( final Err_FileSys f ) {
			// data.update below still runs, so the in-memory build advances even when the line was
			// not written.
			if( MOut.getDebugLevel() != DEBUG_LEVEL.NO ) Err.show( f );
		}

		// Set return-values  -------------------------------------------------------
		data.update( build, timestamp );
	}


	/**
	 * Joins the values with single spaces. An empty array gives "".
	 */
	private static String iDataToString( final Object[] infodata ) {
		String result = "";
		for( final Object o : infodata ) {
			if( result.length() > 0 ) result += " ";
			result += o.toString();
		}
		return result;
	}


	/**
	 * Loads build-number and time from the build-file into the data, if the file is readable.
	 */
	private static void update( final I_VersionData data ) throws Err_FileSys {
		// Read build-file ---------------------------------------------
		final String filepath = Lib_Version.iFilePath();
		// A missing or empty file leaves data untouched, so it stays not loaded.
		final String[] zeile = iRead( filepath );

		if( zeile != null ) {
			final Group2<Long, I_DateTime> zeit = Lib_Version.iFileToBuildTime( zeile );
			data.update( zeit.o1, zeit.o2 );
		}
	}


	private static String[] iRead( final String filepath ) throws Err_FileSys {
		final InputStream stream = Lib_Version.iReadFile( filepath );
		if( stream == null ) {
			MOut.debug( "Stream-Error" );
			return null;
		}

		final String s = Lib_Stream.readASCII( stream );
		if( s == null || s.length() == 0 ) {
			MOut.debug( "Nothing to read!" );
			return null;
		}

		// trim removes the trailing line break. Double spaces would produce empty tokens and shift
		// every later index.
		return s.trim().split( " " );
	}


	private static void iWrite( final String file, final String dataline ) throws Err_FileSys {
		try {
			Lib_TextFile.set( new File( file ), dataline, true );
		} catch( final Err_FileSys e ) {
			// A failed write is only a warning, and the caller carries on.
			MOut.warning( "Build file write error: " + e.getMessage() );
		}
	}


	/**
	 * Reads the Build-File.
	 * 
	 * @param path Path of the build-file.
	 * @return The stream, or null if the file is not readable.
	 */
	private static InputStream iReadFile( final String path ) {
		// Any Err_FileSys becomes null, which callers treat as "no build-file".
		try {
			return Lib_Jar.getStream( path );
		} catch( final Err_FileSys e ) {
			return null;
		}
	}


	/**
	 * Names the file after the first stack frame outside Lib_Version. A caller com.example.App
	 * gives "/com/example/App.build". A wrapper class in between would give the wrapper's name.
	 */
	private static String iFilePath() {
		// Get name of the calling class -----------------------------------------
		final StackTraceElement[] ste = new Throwable().getStackTrace();
		String packagename = null;
		for( final StackTraceElement element : ste )
			if( !element.getClassName().equals( Lib_Version.class.getName() ) ) {
				packagename = element.getClassName();
				break;
			}

		Err.ifNull( packagename );

		// Get path ---------------------------------------------
		final char t = '/';
		// The leading slash makes the path absolute for the classpath lookup, and lets it be
		// appended directly to the directory path.
		final String filepath = t + packagename.replace( '.', '/' ) + ".build";
		return filepath;
	}


	private static I_VersionData iLoadedDataToObject( final String[] zeile ) {
		// A first token made only of digits marks the older layout, which begins with the version
		// numbers.
		if( zeile[0].matches( "[0-9]+" ) ) return VersionData_Standard.fromOld( zeile );

		final Group2<Long, I_DateTime> zeit = Lib_Version.iFileToBuildTime( zeile );
		// Tokens from index 4 onward are the version fields. A 9-token line gives 5 fields.
		final String[] version = new String[zeile.length - 4];
		System.arraycopy( zeile, 4, version, 0, version.length );

		// These cases must match each class's getDataSign. An unknown sign throws.
		switch( zeile[3].charAt( 0 ) ) {
			case 'a':
				return new VersionData_Single( zeit.o2, zeit.o1, version );
			case 'b':
				return new VersionData_ABC( zeit.o2, zeit.o1, version );
			case 's':
				return new VersionData_Standard( zeit.o2, zeit.o1, version );
			case 'y':
				return new VersionData_Year( zeit.o2, zeit.o1, version );
		}

		throw Err.todo( (Object)zeile );
	}


	private static Group2<Long, I_DateTime> iFileToBuildTime( final String[] zeile ) {
		// Tokens 0 and 1 are date and time, and token 2 is the build number.
		final I_DateTime time = new MDateTime( zeile[0] + " " + zeile[1] );
		final Long build = Long.parseLong( zeile[2] );
		return new Group2<>( build, time );
	}
}
