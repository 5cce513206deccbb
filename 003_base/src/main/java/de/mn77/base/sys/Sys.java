package de.mn77.base.sys;

import java.io.File;

/**
 * Facts about the running system and the current thread.
 */
public class Sys {

	public static String getCurrentDir() {
		return System.getProperty( "user.dir" );
	}

	public static String getOsName() {
		return System.getProperty( "os.name" );
	}

	public static String getOsVersion() {
		return System.getProperty( "os.version" );
	}

	public static String getPathHome() {
		return System.getProperty( "user.home" );
	}

	public static String getSeperatorDir() {
		return File.separator;
	}

	public static boolean isLinux() {
		return Sys.iOsName().contains( "linux" );
	}

	public static boolean isMac() {
		return Sys.iOsName().contains( "mac" );
	}

	public static boolean isWindows() {
		return Sys.iOsName().contains( "windows" );
	}

	/**
	 * An interrupt ends the sleep early and stays set on the thread, so the caller can see it.
	 */
	public static void sleep( final int millisec ) {
		try {
			Thread.sleep( millisec );
		}
		catch( final InterruptedException e ) {
			Thread.currentThread().interrupt();
		}
	}

	public static void sleepSeconds( final int seconds ) {
		Sys.sleep( seconds * 1000 );
	}

	private static String iOsName() {
		return Sys.getOsName().toLowerCase();
	}

}
