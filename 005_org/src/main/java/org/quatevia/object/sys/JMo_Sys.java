/*
 * Answers questions about the JVM and operating system the script runs on, without keeping any
 * state. System properties come back as strings, directory properties as JMo_Dir, and environment
 * variables, the current time and the processor count are read on each call. init applies the
 * sandbox check to every Sys object; the directory functions also run the webstart check on each
 * call.
 */
package org.quatevia.object.sys;

import java.io.File;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.filesys.JMo_Dir;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

/**
 * Information about the system the script runs on.
 */
public class JMo_Sys extends A_Object {

	public JMo_Sys() {}

	@Override
	public void init( final CallRuntime cr ) {
		cr.getStrict().checkSandbox( cr, "Sys" );
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "os":
				// An unset property gives "" through mProperty.
				return A_Object.stdResult( this.mProperty( cr, "os.name" ) );
			case "osVersion":
				return A_Object.stdResult( this.mProperty( cr, "os.version" ) );
			case "arch":
				return A_Object.stdResult( this.mProperty( cr, "os.arch" ) );
			case "user":
				return A_Object.stdResult( this.mProperty( cr, "user.name" ) );
			case "lineSeparator":
				return A_Object.stdResult( this.mProperty( cr, "line.separator" ) );
			case "home":
				return A_Object.stdResult( this.mDir( cr, "user.home" ) );
			case "workDir":
				return A_Object.stdResult( this.mDir( cr, "user.dir" ) );
			case "tempDir":
				return A_Object.stdResult( this.mDir( cr, "java.io.tmpdir" ) );
			case "env":
				return A_Object.stdResult( this.mEnv( cr ) );

			case "millis":
				cr.argsNone();
				// Milliseconds since the epoch need JMo_Long, as they exceed the int range.
				return A_Object.stdResult( new JMo_Long( System.currentTimeMillis() ) );
			case "cores":
				cr.argsNone();
				return A_Object.stdResult( new Int( Runtime.getRuntime().availableProcessors() ) );
			default:
				return null;
		}
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return "Sys";
	}


	private Str mProperty( final CallRuntime cr, final String key ) {
		cr.argsNone();
		// "" when the property is unset.
		return new Str( System.getProperty( key, "" ) );
	}

	private JMo_Dir mDir( final CallRuntime cr, final String key ) {
		cr.argsNone();
		// Only the directory functions run the webstart check.
		cr.getStrict().checkWebstart( cr, "Sys" );
		// An unset property gives ".", the working directory as a relative path.
		return new JMo_Dir( new File( System.getProperty( key, "." ) ) );
	}

	/**
	 * An environment variable; nil if it isn't set.
	 */
	private I_Object mEnv( final CallRuntime cr ) {
		// The one Str argument is the variable name.
		final String key = Lib_Convert.getStringValue( cr, cr.args( this, Str.class )[0] );
		final String value = System.getenv( key );
		// A variable set to "" gives an empty Str; only an unset one gives nil.
		return value == null ? Nil.NIL : new Str( value );
	}

}
