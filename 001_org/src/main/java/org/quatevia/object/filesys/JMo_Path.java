/*
 * Script object wrapping one java.io.File path and serving as base of the file and directory
 * types. A path is either given as a File or as a Call that init evaluates once into a File, after
 * which the Call is dropped. call2 answers path queries and conversions and returns null for other
 * names, so subclasses can handle them. Equality and ordering compare abstract pathnames, not the
 * files on disk.
 */
package org.quatevia.object.filesys;

import de.mn77.base.error.Err;

import java.io.File;

import org.quatevia.error.ExtError;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

public class JMo_Path extends A_Object implements I_Object {
	
	/**
	 * Pending path expression; set only between construction from a Call and the end of init.
	 */
	private Call arg;
	/**
	 * Null until init has run for paths built from a Call.
	 */
	private File file = null;
	
	
	public JMo_Path( final Call arg ) {
		Err.ifNull( arg );
		this.arg = arg;	}
	
	public JMo_Path( final File f ) {
		this.arg = null;
		this.file = f;	}
	
	
	@Override
	public void init( final CallRuntime cr ) {
		// The sandbox check runs for both constructors, before any path expression is evaluated.
		cr.getStrict().checkSandbox( cr, this.getTypeName() );
		if( this.arg != null ) {
			I_Object filename = cr.execInit( this.arg, this );
			filename = Lib_Convert.getValue( cr, filename );
			if( !( filename instanceof Str ) ) filename = cr.argType( filename, Str.class );		// TODO: Maybe other Objects can be converted to a string
			final String filestr = ( (Str)filename ).getValue();
			this.file = new File( filestr );
			// Clearing arg makes a repeated init keep the File instead of evaluating the
			// expression again.
			this.arg = null;	}	}
	
	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "==": return A_Object.stdResult( this.mEquals2( cr ) );
			case "equals": return A_Object.stdResult( this.mEquals2( cr ) );
			case "exists": return A_Object.stdResult( this.mExists( cr ) );
			
			case "getName": return A_Object.stdResult( this.mGetName( cr ) );
			case "getParent": return A_Object.stdResult( this.mGetParent( cr ) );
			
			case "isDir": return A_Object.stdResult( this.mIsDir( cr ) );
			case "isFile": return A_Object.stdResult( this.mIsFile( cr ) );
			case "isHidden": return A_Object.stdResult( this.mIsHidden( cr ) );
			
			case "to": {
				// The type follows the current disk state: anything that is not an existing
				// directory, including a missing path, becomes a JMo_File.
				final JMo_Path f = this.file.isDirectory() ? new JMo_Dir( this.file ) : new JMo_File( this.file );
				return A_Object.stdResult( f );	}
			
			case "toFile": {
				// Only an existing directory is refused, so a path that does not exist yet can
				// still become a file; toDir in turn refuses only existing files.
				if( this.file != null && this.file.isDirectory() ) throw new ExtError( cr, "Path to File error", "This is a directory, not a file: " + this.file.getAbsoluteFile() );
					return A_Object.stdResult( new JMo_File( this.file ) );	}
			case "toDir": {
				if( this.file != null && this.file.isFile() ) throw new ExtError( cr, "Path to Dir error", "This is a file, not a directory: " + this.file.getAbsoluteFile() );
					return A_Object.stdResult( new JMo_Dir( this.file ) );	}
			
			case "getPath": return A_Object.stdResult( this.mGetAbsolutePath( cr ) );
			case "getAbsolute": return A_Object.stdResult( this.mGetAbsolutePath( cr ) );
			case "getAbsolutePath": return A_Object.stdResult( this.mGetAbsolutePath( cr ) );
			
			default: return null;	}	}
	
	public File getInternalFile() {
		return this.file;	}
	
	protected void changeFile( final File f ) {
		this.file = f;	}
	
	@Override
	public Integer compareTo2( final I_Object o ) {
		// Ordering is File.compareTo on pathnames; any other type gives null.
		if( o instanceof JMo_Path ) return this.file.compareTo( ( (JMo_Path)o ).file );
		return null;	}
	
	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		if( type == STYPE.DESCRIBE ) {
			if( this.file == null ) return "Path()";
			return "Path(\"" + this.file.getAbsolutePath().toString() + '"' + ")";	}
		if( type == STYPE.REGULAR && this.file != null ) return this.file.getAbsolutePath().toString();
		return "Path";	}
	
	@Override
	public boolean equals( final Object obj ) {
		if( obj instanceof JMo_Path ) {
			final JMo_Path f = (JMo_Path)obj;
			// File.equals compares pathnames, so "a.txt" and its absolute form differ even when
			// they name the same file.
			return f.file.equals( this.file ); }
		else
			return super.equals( obj );	}
	
	private Bool mEquals2( final CallRuntime cr ) {
		final JMo_Path arg = (JMo_Path)cr.args( this, JMo_Path.class )[0];	// NECESSARY Typecast!
		final File pf = arg.file;
		// Same pathname comparison as equals, so "x" and "/home/u/x" give false.
		return Bool.getObject( this.file.equals( pf ) );	}
	
	private Bool mExists( final CallRuntime cr ) {
		cr.argsNone();
		return Bool.getObject( this.file.exists() );	}
	
	private Str mGetName( final CallRuntime cr ) {
		cr.argsNone();
		return new Str( this.file.getName() );	}
	
	private JMo_Dir mGetParent( final CallRuntime cr ) {
		cr.argsNone();
		// For a relative path with a single name getParentFile returns null, so the absolute path's
		// parent is taken.
		File parent = this.file.getParentFile();
		if( parent == null )
			parent = this.file.getAbsoluteFile().getParentFile();
		// Reached only when even the absolute path has no parent, as for a filesystem root such as
		// "/".
		if( parent == null )
			throw new ExtError( cr, "Path parent error", "This path has no parent: " + this.file.getAbsoluteFile() );
		return new JMo_Dir( parent );	}
	
	private Bool mIsDir( final CallRuntime cr ) {
		cr.argsNone();
		return Bool.getObject( this.file.isDirectory() );	}
	
	private Bool mIsFile( final CallRuntime cr ) {
		cr.argsNone();
		return Bool.getObject( this.file.isFile() );	}
	
	private Bool mIsHidden( final CallRuntime cr ) {
		cr.argsNone();
		return Bool.getObject( this.file.isHidden() );	}
	
	private Str mGetAbsolutePath( final CallRuntime cr ) {
		cr.argsNone();
		final String path = this.file.getAbsolutePath();
		return new Str( path );	}
	
}
