/*
 * Wraps a PropertiesFile as a script object for keyed int, string and boolean settings. init
 * evaluates a title and a file argument, given either as a path string or as a file object, and
 * builds the single PropertiesFile instance that every method then uses. read, write and close
 * report file-system errors as ExtError. Setters and removeKey return this for chaining. Getters
 * either fail on an unknown key or fall back to a given default.
 */
package org.quatevia.lib.properties;

import de.mn77.base.error.Err_FileSys;
import de.mn77.lib.config.PropertiesFile;

import java.io.File;

import org.quatevia.error.ExecError;
import org.quatevia.error.ExtError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.object.filesys.JMo_File;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_PropertiesFile extends A_ObjectSimple {

	/**
	 * Null until init has run; every method dereferences it.
	 */
	private PropertiesFile     properties;
	/**
	 * The title is argument 0 and the file is argument 1.
	 */
	private final ArgCallBuffer argTitle, argFile;


	public JMo_PropertiesFile(final Call title, final Call file) {
		this.argTitle = new ArgCallBuffer( 0, title );
		this.argFile = new ArgCallBuffer( 1, file );
	}

	@Override
	public void init(final CallRuntime cr) {

		final Str title =  this.argTitle.init( cr, this, Str.class );
		// initExt accepts either a Str or a JMo_File, and the branch below tells them apart.
		final I_Object field = this.argFile.initExt( cr, this, Str.class, JMo_File.class );

		final String titleString = Lib_Convert.getStringValue( cr, title );
		File         f           = null;
		if( field instanceof Str fieldString ) {
			final String fileString = Lib_Convert.getStringValue( cr, fieldString );
			// As with any java.io.File, a relative path resolves against the working directory.
			f = new File( fileString );
		}
		else
			f = ((JMo_File)field).getInternalFile();
		this.properties = new PropertiesFile( titleString, f );
	}

	@Override
	protected I_Object call3(final CallRuntime cr, final String method) {

		// An unknown method name yields null.
		return switch(method) {
			// @formatter:off
			case "read" -> this.mRead( cr );
			case "close" -> this.mClose( cr );
			case "write" -> this.mWrite( cr );

			case "removeKey" -> this.mRemoveKey( cr );

			case "getInt" -> this.mGetInt( cr );
			case "setInt" -> this.mSetInt( cr );
			case "getStr" -> this.mGetStr( cr );
			case "setStr" -> this.mSetStr( cr );
			case "getBool" -> this.mGetBool( cr );
			case "setBool" -> this.mSetBool( cr );
			// @formatter:on

			default -> null;
		};
	}


	// --- METHODS ---

	private I_Object mClose(final CallRuntime cr) {
		// close maps Err_FileSys to the same write-error text that mWrite uses.
		cr.argsNone();
		try {
			this.properties.close();
			return this;
		}
		catch(final Err_FileSys e) {
			throw new ExtError( cr, "Properties file write error", e.getMessage() );
		}
	}

	private Bool mGetBool(final CallRuntime cr) {
		// Takes a key and an optional default: with one argument an unknown key is an ExecError,
		// and with two the default is returned instead. For example, getBool with key x and
		// default true gives true when x is absent.
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		final String     key  = Lib_Convert.getStringValue( cr, args[0] );
		if(args.length == 1) {
			final Boolean value = this.properties.getBoolean( key );
			// A null from getBoolean is reported as an unknown key.
			if(value == null)
				throw new ExecError( cr, "Invalid key", "Key not known: " + key );
			return Bool.getObject( value );
		}
		else {
			final boolean defaultValue = Lib_Convert.getBoolValue( cr, args[1] );
			return Bool.getObject( this.properties.getBooleanOrDefault( key, defaultValue ) );
		}
	}

	private Int mGetInt(final CallRuntime cr) {
		// Same pattern as mGetBool: with one argument an unknown key fails, and with a second
		// argument it is used as the default.
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		final String     key  = Lib_Convert.getStringValue( cr, args[0] );
		if(args.length == 1) {
			final Integer value = this.properties.getInteger( key );
			if(value == null)
				throw new ExecError( cr, "Invalid key", "Key not known: " + key );
			return new Int( value );
		}
		else {
			// The default passes through Lib_Convert.getIntValue, like the key through getStringValue.
			final int defaultValue = Lib_Convert.getIntValue( cr, args[1] );
			return new Int( this.properties.getIntegerOrDefault( key, defaultValue ) );
		}
	}

	private Str mGetStr(final CallRuntime cr) {
		// Same one-or-two-argument pattern, with a string default.
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		final String     key  = Lib_Convert.getStringValue( cr, args[0] );
		if(args.length == 1) {
			final String value = this.properties.getString( key );
			if(value == null)
				throw new ExecError( cr, "Invalid key", "Key not known: " + key );
			return new Str( value );
		}
		else {
			final String defaultValue = Lib_Convert.getStringValue( cr, args[1] );
			return new Str( this.properties.getStringOrDefault( key, defaultValue ) );
		}
	}

	private I_Object mRead(final CallRuntime cr) {
		// Returns this; Err_FileSys becomes ExtError with the read-error text.
		cr.argsNone();
		try {
			this.properties.read();
			return this;
		}
		catch(final Err_FileSys e) {
			throw new ExtError( cr, "Properties file read error", e.getMessage() );
		}
	}

	private I_Object mRemoveKey(final CallRuntime cr) {
		// Exactly one Str key is required.
		final I_Object[] args = cr.args( this, new Class<?>[] { Str.class } );
		final String     key  = Lib_Convert.getStringValue( cr, args[0] );
		this.properties.removeKey( key );
		return this;
	}

	private I_Object mSetBool(final CallRuntime cr) {
		// args enforces a Str key and a Bool value before they are unwrapped.
		final I_Object[] args = cr.args( this, new Class<?>[] { Str.class, Bool.class } );
		final String     key  = Lib_Convert.getStringValue( cr, args[0] );
		final boolean    b    = Lib_Convert.getBoolValue( cr, args[1] );
		this.properties.setBoolean( key, b );
		return this;
	}

	private I_Object mSetInt(final CallRuntime cr) {
		// args enforces a Str key and an Int value; the value is unwrapped to an int.
		final I_Object[] args = cr.args( this, new Class<?>[] { Str.class, Int.class } );
		final String     key  = Lib_Convert.getStringValue( cr, args[0] );
		final int        i    = Lib_Convert.getIntValue( cr, args[1] );
		this.properties.setInteger( key, i );
		return this;
	}

	private I_Object mSetStr(final CallRuntime cr) {
		// Both the key and the value must be Str.
		final I_Object[] args = cr.args( this, new Class<?>[] { Str.class, Str.class } );
		final String     key  = Lib_Convert.getStringValue( cr, args[0] );
		final String     s    = Lib_Convert.getStringValue( cr, args[1] );
		this.properties.setString( key, s );
		return this;
	}

	private I_Object mWrite(final CallRuntime cr) {
		// Persists through PropertiesFile.write and returns this, so calls can be chained.
		cr.argsNone();
		try {
			this.properties.write();
			return this;
		}
		catch(final Err_FileSys e) {
			throw new ExtError( cr, "Properties file write error", e.getMessage() );
		}
	}

}
