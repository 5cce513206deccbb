/*
 * Loads or advances the build number and build time of an I_VersionData, using a build file whose
 * path comes from the calling class's name. When running productively, or when write is false,
 * init only loads the stored build data. Otherwise it reads the file, increments the build, writes
 * the new line and sets the build data on the object. The file path follows whichever class first
 * appears outside Lib_Version on the stack.
 */
package de.mn77.base.version;

import de.mn77.base.MN;
import de.mn77.base.data.datetime.I_DateTime;
import de.mn77.base.data.datetime.MDateTime;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.MOut;
import de.mn77.base.version.data.I_VersionData;

public class Lib_Version {

	/**
	 * This is read once at class load. When it is true, iIncrementData returns at once and init
	 * only loads.
	 */
	private final static boolean online = MN.isProductive();


	/**
	 * Parts 0 and 1 are joined again with a space to form the date-time, and part 2 is the build
	 * number; any later parts are not used here.
	 */
	public static Group2<Long, I_DateTime> fileDataToBuildTime(final String[] parts) {
		final I_DateTime time = new MDateTime( parts[0] + " " + parts[1] );
		final Long build = Long.parseLong( parts[2] );
		return new Group2<>( build, time );
	}

	public static I_VersionData init(final I_VersionData info, final boolean create) throws Err_FileSys {
		return Lib_Version.init( info, create, true );
	}

	public static I_VersionData init(final I_VersionData info, final boolean create, final boolean write) throws Err_FileSys {
		if(Lib_Version.online || !write)
			Lib_Version.iLoadData( info );
		else
			Lib_Version.iIncrementData( info, create );
		return info;
	}

	public static I_VersionData initKeep(final I_VersionData info) throws Err_FileSys {
		Lib_Version.iLoadData( info );
		return info;
	}


	private static String iComputeFilePath(final DEVSTAGE stage) {
		// A fresh Throwable's stack trace is scanned for the first frame whose class is not
		// Lib_Version, which is the caller.
		final StackTraceElement[] trace = new Throwable().getStackTrace();
		String className = null;
		for(final StackTraceElement e : trace)
			if(!e.getClassName().equals( Lib_Version.class.getName() )) {
				className = e.getClassName();
				break;
			}
		Err.ifNull( className );
		final char t = '/';
		final StringBuilder sb = new StringBuilder();
		sb.append( '/' );
		sb.append( className.replace( '.', '/' ) );
		sb.append( ".build" );
		// Non-release stages get a suffix, so class a.b.C at BETA gives /a/b/C.build_beta and at
		// RELEASE gives /a/b/C.build.
		if(stage != null && stage != DEVSTAGE.RELEASE) {
			sb.append( '_' );
			sb.append( stage.text.toLowerCase() );
		}
		return sb.toString();
	}

	private static void iIncrementData(final I_VersionData data, final boolean create) throws Err_FileSys {
		if(Lib_Version.online) return;

		final String filepath = Lib_Version.iComputeFilePath( data.getStage() );
		final BuildFile buildFile = new BuildFile( filepath );

		final String[] parts = buildFile.read();
		final I_VersionData info2 = parts == null ? null : VersionDataFactory.createInstance( parts );
		boolean write = true;

		// With create set, an existing file is an error. Without create, a missing file means the
		// build is counted but not written.
		if(create && info2 != null)
			throw Err.direct( "Build-file already exist. Set 'create' to false!" );

		if(!create && info2 == null) {
			MOut.dev( "Build-Nr +1 aborted, cause of no init-data!" );
			write = false;
		}

		// A missing file starts from 0, so the first build becomes 1.
		long build = info2 == null ? 0 : info2.getBuild().longValue();
		final MDateTime timestamp = new MDateTime();
		build++;

		// Line layout: short timestamp, build number, data token, then the version-specific fields
		// from toFileData.
		final SimpleList<Object> items = new SimpleList<>();
		items.add( timestamp.toStringShort() );
		items.add( build );
		items.add( data.getDataToken() );

		data.toFileData( items );
		if(write) buildFile.write( items );
		// The object is updated even when writing was skipped.
		data.setBuildTime( build, timestamp );
	}

	private static void iLoadData(final I_VersionData data) throws Err_FileSys {
		final String filepath = Lib_Version.iComputeFilePath( data.getStage() );

		final BuildFile buildFile = new BuildFile( filepath );
		final String[] parts = buildFile.read();
		// With no readable file, the data keeps build 0 and counts as not loaded.
		if(parts != null) {
			final Group2<Long, I_DateTime> timeBuild = Lib_Version.fileDataToBuildTime( parts );
			data.setBuildTime( timeBuild.o1, timeBuild.o2 );
		}
	}

}
