package de.mn77.base.sys.file;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.Sys;

import java.io.File;

/**
 * Directories the system gives.
 */
public class SysDir {

	/**
	 * The current directory of the JVM.
	 */
	public static I_Directory current() {
		try {
			return new MDir( Sys.getCurrentDir() );
		}
		catch( final Err_FileSys e ) {
			throw Err.impossible( e );
		}
	}

	/**
	 * The per-user cache directory of an MN77 application: "~/.cache/mn77/[appName]", created if
	 * missing.
	 */
	public static I_Directory userCache_MN77( final String appName ) throws Err_FileSys {
		final File home = new File( Sys.getPathHome() );
		return new MDir( home ).dirFlex( ".cache" + File.separator + "mn77" + File.separator + appName );
	}

}
