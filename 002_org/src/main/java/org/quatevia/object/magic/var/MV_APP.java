/*
 * Handles method calls on the app magic variable. call2 first runs checkSandbox for every method.
 * It then hands names starting with "::@" to the App itself. All other names go to private
 * handlers that exit, keep, execute code, return arguments, or redirect output and logging.
 */
package org.quatevia.object.magic.var;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.MOut;
import de.mn77.base.sys.file.Lib_TextFile;
import de.mn77.base.sys.file.MDir;
import de.mn77.base.sys.file.MFile;

import java.io.File;

import org.quatevia.error.ExtError;
import org.quatevia.model.App;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.object.filesys.JMo_Dir;
import org.quatevia.object.filesys.JMo_File;
import org.quatevia.object.magic.I_MagicReplace;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;

public class MV_APP extends A_MagicVar implements I_Object, I_MagicReplace {

	public static final String ID = "app";



	public MV_APP() {
		super( false );
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE stype ) {
		// The identifier form prints the lowercase ID; every other form prints "App".
		return stype == STYPE.IDENT ? ID : "App";
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		// The check runs before dispatch, so it also applies to method names that match no case.
		cr.getApp().strict.checkSandbox( cr, ID );

		if( method.startsWith( "::@" ) )
			return cr.getApp().call( cr );

		switch( method ) {
			case "exec":
				return stdResult( this.mExec( cr ) );

			case "exit":
				// exit takes zero or one argument, while "=" demands exactly one; both go through
				// mExit.
				return this.mExit( cr, 0, 1 );

			case "keep":
				return this.mKeep( cr );

			case "=":
				return this.mExit( cr, 1, 1 );

			case "args":
				cr.argsNone();
				return stdResult( cr.getApp().getArgs() );

			case "setOutput":
				return stdResult( this.mSetOutput( cr ) );

			case "resetOutput":
				return stdResult( this.mResetOutput( cr ) );

			// --- Logging ----------------------------------------------------
			case "setLogDir":
				return stdResult( this.mSetLogDir( cr ) );

			case "setLogFile":
				return stdResult( this.mSetLogFile( cr ) );
		}
		return null;
	}


	private I_Object mExec( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, Str.class )[0];
		final String value = Lib_Convert.getStringValue( cr, arg );
		// The unsafe-code check comes after the argument is read and converted, and before
		// anything is executed.
		cr.getStrict().checkUnsafeHotCode( cr, "app.exec" );
		return Lib_Exec.execJayMoHot( cr, value, "app.exec" );
	}

	private ObjectCallResult mExit( final CallRuntime cr, final int parsMin, final int parsMax ) {
		final I_Object[] args = cr.argsFlex( this, parsMin, parsMax );

		// Without an argument the exit state stays 0; with one Int argument of 3, App.exit
		// receives 3.
		int exitState = 0;
		if( args.length == 1 ) {
			final I_Object arg = cr.argType( args[0], Int.class );
			exitState = ( (Int)arg ).getValue();
		}

		final App app = cr.getApp();
		app.exit( cr, exitState );

		// The result carries the App rather than this variable, with the flag true, unlike mKeep,
		// which returns this with false.
		return new ObjectCallResult( app, true );
	}

	private ObjectCallResult mKeep( final CallRuntime cr ) {
		cr.argsNone();
		cr.getApp().setKeep( cr );
		return new ObjectCallResult( this, false );
	}

	private I_Object mResetOutput( final CallRuntime cr ) {
		cr.argsNone();
		// Null clears the output file set by mSetOutput.
		cr.getApp().setOutputFile( null );
		return this;
	}

	private I_Object mSetLogDir( final CallRuntime cr ) {
		final I_Object arg = cr.argsExt( this, new Class<?>[][] { { JMo_Dir.class, Str.class } } )[0];

		try {
			MDir dir = null;
			if( arg instanceof JMo_Dir ) {
				final File f = ( (JMo_Dir)arg ).getInternalFile();
				dir = new MDir( f );
			}
			else {
				final String s = Lib_Convert.getStringValue( cr, arg );
				dir = new MDir( s );
			}
			MOut.setLogDir( dir );
			return this;
		} catch( final Err_FileSys e ) {
			// File system failures become an ExtError that carries the original message.
			throw new ExtError( cr, "Directory error", e.getMessage() );
		}
	}

	private I_Object mSetLogFile( final CallRuntime cr ) {
		final I_Object arg = cr.argsExt( this, new Class<?>[][] { { JMo_File.class, Str.class } } )[0];

		// A Str is used as the path as given; a JMo_File contributes its absolute path.
		final String filePath = arg instanceof Str ? Lib_Convert.getStringValue( cr, arg ) : ( (JMo_File)arg ).getInternalFile().getAbsolutePath();
		final File file = new File( filePath );
		MOut.setLogFile( file );
		return this;
	}

	private I_Object mSetOutput( final CallRuntime cr ) {
		// The first argument is a file or string path, the second a Bool saying whether to empty
		// that file.
		final I_Object[] args = cr.argsExt( this, new Class<?>[] { JMo_File.class, Str.class }, new Class<?>[] { Bool.class } );

		final String filePath = args[0] instanceof Str ? Lib_Convert.getStringValue( cr, args[0] ) : ( (JMo_File)args[0] ).getInternalFile().getAbsolutePath();
		final MFile outFile = new MFile( filePath );

		cr.getApp().setOutputFile( outFile );

		final boolean clear = ( (Bool)args[1] ).getValue();
		if( clear )
			try {
				// The file is read back from the App, so this empties the file just set. A write
				// failure is only shown, and the new output file stays in place.
				Lib_TextFile.set( cr.getApp().getOutputFile().getFile(), "" );
			} catch( final Err_FileSys e ) {
				Err.show( e );
			}

		return this;
	}


}
