/*
 * Wraps a java.io.File as a script-level Path value. Either constructor can set the path: the Call
 * constructor defers it to init, which evaluates the call once to a Str. The File constructor
 * supplies the path directly. call2 maps script method names to private m* helpers that query the
 * File. It also converts the path into a JMo_File or JMo_Dir, which are built from the same File.
 */
package org.quatevia.object.filesys;

import de.mn77.base.error.Err;

import java.io.File;

import org.quatevia.error.ExternalError;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public class JMo_Path
		extends A_Object implements I_Object {

	/**
	 * Pending constructor argument; init evaluates it and then clears it to null.
	 */
	private Call arg;
	/**
	 * Stays null until init runs for Call-built objects, so the m* helpers must not run before
	 * init.
	 */
	private File file = null;


	public JMo_Path( final Call arg ) {
		Err.ifNull( arg );
		this.arg = arg;
	}

	public JMo_Path( final File f ) {
		this.arg = null;
		this.file = f;
	}

	@Override
	public boolean equals( final Object o ) {
		if( o instanceof JMo_Path )
			return ((JMo_Path)o).file.equals( this.file );
		return super.equals( o );
	}


	public File getInternalFile() {
		return this.file;
	}


	@Override
	public void init( final CallRuntime cr ) {
		// The sandbox check runs on every init, including for objects built from a File that have
		// no argument to evaluate.
		cr.getStrict().checkSandbox( cr, this.getTypeName() );

		if( this.arg != null ) {
			I_Object filename = cr.execInit( this.arg, this );
			filename = cr.argType( filename, Str.class );
			String filestr = ((Str)filename).getValue();
			this.file = new File( filestr );
			// Clearing the argument means a second init only repeats the sandbox check and keeps
			// the File already built.
			this.arg = null;
		}
	}

	@Override
	public Boolean isGreater2( final I_Object o ) {
		if( o instanceof JMo_Path ) {
			// File.compareTo orders abstract pathnames lexicographically, so "/a/b" is greater
			// than "/a" because it is longer with the same prefix.
			if( this.file.compareTo( ((JMo_Path)o).file ) > 0 ) return true;
			return false;
		}
		// Null, rather than false, signals that the two values cannot be compared.
		return null;
	}


	@Override // AObject
	public String toString( final CallRuntime cr, final STYPE type ) {
		// Reached before init has set the file, so only the type name can be shown.
		if( this.file == null ) return "Path";
		switch( type ) {
			case REGULAR:
				return this.file.getAbsolutePath().toString();
			case NESTED:
			case IDENT:
				return "Path";
			default:
				return "Path(\"" + this.file.getAbsolutePath().toString() + '"' + ")";
		}
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "to":
				// A path that exists as a directory becomes a JMo_Dir. Anything else, including a
				// path that does not exist, becomes a JMo_File.
				final JMo_Path f1 = this.file.isDirectory() ? new JMo_Dir( this.file ) : new JMo_File( this.file );
				return stdResult( f1 );
			case "toFile":
				// Only an existing directory is rejected, so a path that does not exist yet can
				// still become a file object.
				if( this.file != null && this.file.isDirectory() )
					throw new ExternalError( cr, "Path to File error", "This is a directory, not a file: " + this.file.getAbsoluteFile() );
				final JMo_File f2 = new JMo_File( this.file );
				return stdResult( f2 );
			case "toDir":
				if( this.file != null && this.file.isFile() )
					throw new ExternalError( cr, "Path to Dir error", "This is a file, not a directory: " + this.file.getAbsoluteFile() );
				final JMo_Dir f3 = new JMo_Dir( this.file );
				return stdResult( f3 );
			case "name":
				return stdResult( mName( cr ) );
			case "path":
				return stdResult( mAbsolutePath( cr ) );
			case "absolutePath":
				return stdResult( mAbsolutePath( cr ) );
			case "absolute":
				return stdResult( mAbsolutePath( cr ) );
			case "exists":
				return stdResult( mExists( cr ) );
			case "isDir":
				return stdResult( mIsDir( cr ) );
			case "isFile":
				return stdResult( mIsFile( cr ) );
			case "isHidden":
				return stdResult( mIsHidden( cr ) );
			case "equals":
			case "==":
				return stdResult( mEquals2( cr ) );
			case "parent":
				return stdResult( mParent( cr ) );
			default:
				return null;
		}
	}


	protected void changeFile( final File f ) {
		this.file = f;
	}


	private Str mAbsolutePath( final CallRuntime cr ) {
		cr.argsNone();
		final String path = this.file.getAbsolutePath();
		return new Str( path );
	}

	private Bool mEquals2( final CallRuntime cr ) {
		final JMo_Path arg = (JMo_Path)cr.args( this, JMo_Path.class )[0];
		final File pf = arg.file;
		return Bool.getObject( this.file.equals( pf ) );
	}

	private Bool mExists( final CallRuntime cr ) {
		cr.argsNone();
		return Bool.getObject( this.file.exists() );
	}

	private Bool mIsDir( final CallRuntime cr ) {
		cr.argsNone();
		return Bool.getObject( this.file.isDirectory() );
	}

	private Bool mIsFile( final CallRuntime cr ) {
		cr.argsNone();
		return Bool.getObject( this.file.isFile() );
	}

	private Bool mIsHidden( final CallRuntime cr ) {
		cr.argsNone();
		return Bool.getObject( this.file.isHidden() );
	}

	private Str mName( final CallRuntime cr ) {
		cr.argsNone();
		return new Str( this.file.getName() );
	}

	private JMo_Dir mParent( final CallRuntime cr ) {
		cr.argsNone();
		// Relative single names such as "a.txt" have no parent of their own, so the absolute form
		// is tried next. That form yields the working directory. A filesystem root still has no
		// parent and raises the error below.
		File parent = this.file.getParentFile();
		if( parent == null )
			parent = this.file.getAbsoluteFile().getParentFile();
		if( parent == null )
			throw new ExternalError( cr, "Path parent error", "This path has no parent: " + this.file.getAbsoluteFile() );
		return new JMo_Dir( parent );
	}
}
