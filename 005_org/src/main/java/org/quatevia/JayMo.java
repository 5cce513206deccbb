/*
 * Runs the interpreter from the command line: checks the arguments, parses the script file into an
 * App, executes it with the remaining arguments and turns its result or any failure into a process
 * exit code. Script errors print their own report, anything else is shown as an internal error.
 */
package org.quatevia;

import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;
import de.mn77.base.version.VersionData_ABC;
import de.mn77.base.version.data.I_VersionData;

import java.io.File;
import java.util.Arrays;

import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.model.App;
import org.quatevia.parser.Parser_App;

/**
 * Start of the interpreter: "JayMo <script file> [arguments for the script]" or "JayMo --version".
 */
public class JayMo {

	public static final VersionData_ABC VERSION = new VersionData_ABC( 0, 5, 2, 0 );

	private static final I_VersionData  VERSION_DATA = new de.mn77.base.version.data.VersionData_ABC( 0, 5, 2 );


	public static I_VersionData version() {
		return JayMo.VERSION_DATA;
	}

	public static void main( final String[] args ) {
		System.exit( JayMo.run( args ) );
	}

	/**
	 * @return the exit code
	 */
	public static int run( final String[] args ) {
		if( args.length == 0 ) {
			MOut.printErr( "Usage: JayMo <script file> [arguments for the script]", "       JayMo --version" );
			return 1;
		}
		if( args[0].equals( "--version" ) ) {
			MOut.print( "JayMo " + JayMo.VERSION.toFormat( "%1.%2.%3%D" ) );
			return 0;
		}

		final File file = new File( args[0] );
		if( !file.isFile() ) {
			MOut.printErr( "Script file not found: " + args[0] );
			return 1;
		}
		// The script sees only the arguments after its file name.
		final String[] scriptArgs = Arrays.copyOfRange( args, 1, args.length );

		// Declared outside the try so the error branch can still read an exit code the script set
		// before failing.
		App app = null;
		try {
			app = new Parser_App().parse( file );
			app.exec( scriptArgs );
			return app.getExitCode();
		}
		catch( final ErrorBaseDebug e ) {
			System.out.flush();
			MOut.printErr( e.toInfo() );
			// A parse failure (app still null) or an exit code of 0 reports 1; a nonzero code
			// chosen by the script is kept.
			return app == null || app.getExitCode() == 0 ? 1 : app.getExitCode();
		}
		catch( final Throwable t ) {
			System.out.flush();
			Err.show( t, "Internal error" );
			return 1;
		}
	}

}
