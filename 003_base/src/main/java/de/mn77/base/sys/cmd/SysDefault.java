/*
 * Hands a file or URL to the operating system's default handler. URIs use the desktop browse
 * action when it is available, and a platform launcher command otherwise.
 */
package de.mn77.base.sys.cmd;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.Sys;

import java.awt.Desktop;
import java.awt.Desktop.Action;
import java.io.IOException;
import java.net.URI;

/**
 * DE: Öffnen einer Datei mit dem Standardprogramm
 * EN: Open a file with the standard program
 */
public class SysDefault {

	/**
	 * @throws Err_FileSys
	 */
	public static Process open(final String file) throws Err_FileSys {
		// The launched Process is returned without waiting. An OS other than Windows, macOS or
		// Linux raises an error instead.
		try {
			if(Sys.isWindows())
				return new ProcessBuilder( "rundll32", "url.dll,FileProtocolHandler", file ).start();
			if(Sys.isMac())
				return new ProcessBuilder( "open", file ).start();
			if(Sys.isLinux())
				return new ProcessBuilder( "xdg-open", file ).start();

			throw Err.todo( "Unknown Operating-System", Sys.getOsName(), Sys.getOsVersion() );
		}
		catch(final IOException e) {
			throw Err.newFileSys( "Starting failed", e, file );
		}
	}

	public static void openBrowser(final URI url) throws Exception {
		// Falls back to the launcher command when AWT lacks browse support, as it does in headless
		// runs.
		if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported( Action.BROWSE ))
			Desktop.getDesktop().browse( url );
		else
			SysDefault.open( url.toString() );
	}

}
