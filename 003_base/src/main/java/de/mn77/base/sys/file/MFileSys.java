package de.mn77.base.sys.file;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.Sys;

import java.io.File;

/**
 * Entry points into the file system.
 */
public class MFileSys {

	public static I_Directory current() {
		return SysDir.current();
	}

	/**
	 * The per-user data directory of an application: "~/.local/share/nitsche/[appName]", created if
	 * missing.
	 */
	public static I_Directory dirAppData_Nitsche( final String appName ) throws Err_FileSys {
		final File home = new File( Sys.getPathHome() );
		return new MDir( home ).dirFlex( ".local" + File.separator + "share" + File.separator + "nitsche" + File.separator + appName );
	}

	/**
	 * The temp directory of the system.
	 */
	public static I_Directory temp() {
		try {
			return new MDir( System.getProperty( "java.io.tmpdir" ) );
		}
		catch( final Err_FileSys e ) {
			throw Err.impossible( e );
		}
	}

}
