/*
 * Loads and, outside online mode, increments a per-class build counter kept in a one-line text
 * file. The file path comes from the calling class name; reading goes through Lib_Jar and writing
 * goes to the current directory or its src subdirectory. Each line holds a date-time in two
 * tokens, the build number, the data sign and the tokens from toFileData, and the sign selects
 * which I_VersionData subclass parses the rest.
 */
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

public class Lib_Version {

	private static final boolean online = MN.online();


	private Lib_Version() {
		Err.forbidden( "Please use statically" );
	}


	public static I_VersionData init( final I_VersionData info, final boolean create ) throws Err_FileSys {
		return Lib_Version.init( info, create, true );
	}


	/**
	 * write:
	 * 	true: Build-Nr ++ in file (when not online) and load
	 * 	false: Load file only
	 */
	public static I_VersionData init( final I_VersionData info, final boolean create, final boolean write ) throws Err_FileSys {
		// Online mode or write=false only reads the stored build and time; otherwise the counter
		// is incremented.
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


	private static void incrementAndUpdate( final I_VersionData data, final boolean create ) throws Err_FileSys {
		if( Lib_Version.online ) return;

		MOut.debug( "Build-Nr +1" );

		final String filepath = Lib_Version.iFilePath();
		I_Directory current = MFileSys.current();
		if( current.knowsDir( "src" ) ) current = current.dir( "src" );
		final String datei = current.getPathAbsolute() + filepath;

		final String[] sa = Lib_Version.iRead( filepath );
		I_VersionData info = (sa == null ? null : Lib_Version.iLoadedDataToObject( sa ));

		boolean write = true;
		// create demands that no readable file exists yet; without create and without a file the
		// number is still computed but not written.
		if( create && info != null )
			throw Err.direct( "Build-file already exist. Set 'create' to false!" );
		if( !create && info == null ) {
			MOut.debug( "Build-Nr +1 aborted, cause of no init-data!" );
			write = false;
		}

		// With no readable data the count starts at 0, so the first build becomes 1.
		long build = info == null ? 0 : info.getBuild();
		final MDateTime zp = new MDateTime();
		build++;

		String s;
		try {
			s = zp.toString() + " " + build + " " + data.getDataSign() + " " + Lib_Version.iDataToString( data.toFileData() );
			if( write ) Lib_Version.iWrite( datei, s );
		}
		catch( final Err_FileSys f ) {
			// Write errors are shown only when debugging is on; data is still updated with the new
			// build below.
			if( MOut.getDebugLevel() != DEBUG_LEVEL.NO ) Err.show( f );
		}

		data.update( build, zp );
	}


	//TODO in andere Lib verschieben!
	private static String iDataToString( final Object[] infodata ) {
		String result = "";
		for( final Object o : infodata ) {
			if( result.length() > 0 ) result += " ";
			result += o.toString();
		}
		return result;
	}


	private static void update( final I_VersionData data ) throws Err_FileSys {
		final String filepath = Lib_Version.iFilePath();
		final String[] sa = Lib_Version.iRead( filepath );
		if( sa == null ) return;

		final Group2<Long, I_DateTime> g = Lib_Version.iFileToBuildTime( sa );
		data.update( g.o1, g.o2 );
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

		// Tokens are split on single spaces after trimming, so a double space yields an empty
		// token.
		return s.trim().split( " " );
	}


	private static void iWrite( final String file, final String dataline ) throws Err_FileSys {
		Lib_TextFile.set( new File( file ), dataline, true );
	}


	private static InputStream iReadFile( final String filepath ) {
		try {
			return Lib_Jar.getStream( filepath );
		}
		catch( final Err_FileSys e ) {
			return null;
		}
	}


	private static String iFilePath() {
		// Walks the stack to the first frame outside this class; a caller com.x.App maps to
		// /com/x/App.build.
		final StackTraceElement trace[] = new Throwable().getStackTrace();
		String className = null;
		for( final StackTraceElement e : trace )
			if( !e.getClassName().equals( Lib_Version.class.getName() ) ) {
				className = e.getClassName();
				break;
			}
		Err.ifNull( className );
		final char t = '/';
		return t + className.replace( '.', '/' ) + ".build";
	}


	private static I_VersionData iLoadedDataToObject( final String[] sa ) {
		// A first token made only of digits marks the older layout handled by fromOld.
		if( sa[0].matches( "[0-9]+" ) ) return VersionData_Standard.fromOld( sa );

		final Group2<Long, I_DateTime> g = Lib_Version.iFileToBuildTime( sa );

		// Drops date, time, build and sign, e.g. [d, t, 12, s, 1, 2, R, 0] leaves [1, 2, R, 0].
		final String[] sa2 = new String[sa.length - 4];
		System.arraycopy( sa, 4, sa2, 0, sa2.length );

		switch( sa[3].charAt( 0 ) ) {
			case 's': return new VersionData_Standard( g.o2, g.o1, sa2 );
			case 'b': return new VersionData_ABC( g.o2, g.o1, sa2 );
			case 'y': return new VersionData_Year( g.o2, g.o1, sa2 );
			case 'a': return new VersionData_Single( g.o2, g.o1, sa2 );
			default:
				throw Err.todo( (Object)sa );
		}
	}


	private static Group2<Long, I_DateTime> iFileToBuildTime( final String[] sa ) {
		// The date-time spans the first two tokens, and the build is the third.
		final I_DateTime time = new MDateTime( sa[0] + " " + sa[1] );
		final Long build = Long.parseLong( sa[2] );
		return new Group2<>( build, time );
	}

}
