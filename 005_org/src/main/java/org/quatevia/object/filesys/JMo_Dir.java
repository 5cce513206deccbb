/*
 * Wraps one directory as a script object and carries out named script calls on it: listing,
 * creating, deleting, renaming and moving. call2 lets the JMo_Path superclass answer first, and
 * only a null from there leads to the name switch here. Each listing call passes file/dir flags
 * and an optional filter into iDirList, which fills a single ArrayList shared through its
 * recursion. Rename and move call changeFile only after the filesystem operation succeeded, so
 * later calls act on the new location.
 */
package org.quatevia.object.filesys;

import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.Sys;
import de.mn77.base.sys.file.Lib_FileSys;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.quatevia.error.ExtError;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

/**
 * > create()                         # Create directory structure
 * > makeDir(name)                    # Create new sub-directory
 * > deleteDir(name)                  # Delete directory
 * > deleteFile(name)                 # Delete file
 * > move(target)                     # Move directory and all sub-content
 * > rename(name)                     # Rename directory. Throw if renaming fails
 * > delete                           # Delete directory
 * > list(filter)                     # List files and directories
 * > listRecursive(filter)
 * > files(filter)
 * > dirs(filter)
 * > filesRecursive(filter)
 * > dirsRecursive(filter)
 * > search(filter)                   # List of directories and files, recursive, with optional filter
 */
public class JMo_Dir extends JMo_Path implements I_Object {

	/**
	 * With no argument the object points at the process's current working directory.
	 */
	public JMo_Dir() {
		super( new File( Sys.getCurrentDir() ) );
	}

	public JMo_Dir( final Call arg ) {
		super( arg );
	}

	public JMo_Dir( final File f ) {
		super( f );
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		// A name that the superclass handles never reaches the switch below, even if a case here
		// has the same name.
		final ObjectCallResult result = super.call2( cr, method );
		if( result != null ) return result;

		// The make/makeDir names pass lazy=true and accept an existing directory, while
		// create/createDir throw if it exists. search is the same as listRecursive, and
		// searchFiles/searchDirs are the same as filesRecursive/dirsRecursive.
		switch( method ) {
			case "move":
				return A_Object.stdResult( this.mMove( cr ) );
			case "list":
				return A_Object.stdResult( this.mList( cr, true, true ) );
			case "listRecursive": // files+dirs
			case "search":
				return A_Object.stdResult( this.mListRecursive( cr, true, true ) );
			case "files":
				return A_Object.stdResult( this.mList( cr, true, false ) );
			case "filesRecursive":
				return A_Object.stdResult( this.mListRecursive( cr, true, false ) );
			case "dirs":
				return A_Object.stdResult( this.mList( cr, false, true ) );
			case "dirsRecursive":
				return A_Object.stdResult( this.mListRecursive( cr, false, true ) );
			case "searchFiles":
				return A_Object.stdResult( this.mListRecursive( cr, true, false ) );
			case "searchDirs":
				return A_Object.stdResult( this.mListRecursive( cr, false, true ) );
			case "make":
				return A_Object.stdResult( this.mCreate( cr, true ) );
			case "create":
				return A_Object.stdResult( this.mCreate( cr, false ) );
			case "makeDir":
				return A_Object.stdResult( this.mMakeDir( cr, true ) );
			case "createDir":
				return A_Object.stdResult( this.mMakeDir( cr, false ) );
			case "delete":
				return A_Object.stdResult( this.mDelete( cr ) );
			case "deleteFile":
				return A_Object.stdResult( this.mDeleteSub( cr, false ) );
			case "deleteDir":
				return A_Object.stdResult( this.mDeleteSub( cr, true ) );
			case "rename":
				return A_Object.stdResult( this.mRename( cr ) );
		}

		// Null tells the caller that neither this class nor its superclass knows the method name.
		return null;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		final File f = this.getInternalFile();
		// Without a file, every output type gives the bare word Dir.
		if( f == null ) return "Dir";

		switch( type ) {
			case REGULAR:
				return f.getAbsolutePath().toString();
			case NESTED:
			case IDENT:
				return "Dir";
			default:
				// Any other type gives the constructor form, e.g. Dir("/tmp/x") for the path
				// /tmp/x.
				return new StringBuilder( "Dir(\"" ).append( f.getAbsolutePath().toString() ).append( '"' ).append( ")" ).toString();
		}

	}

	private JMo_List mList( final CallRuntime cr, final boolean files, final boolean dirs ) {
		// The call takes zero or one argument. A given argument must be a Str and becomes the
		// filter; with none, the filter is null and every entry counts.
		final I_Object args[] = cr.argsVar( this, 0, 1 );
		final String filter = args.length == 0 ? null : cr.argType( args[0], Str.class ).getValue();

		final ArrayList<I_Object> al = new ArrayList<>();
		return this.iDirList( cr, al, this.getInternalFile(), files, dirs, filter, false );
	}

	private JMo_List mListRecursive( final CallRuntime cr, final boolean files, final boolean dirs ) {
		final I_Object args[] = cr.argsVar( this, 0, 1 );
		final String filter = args.length == 0 ? null : cr.argType( args[0], Str.class ).getValue();

		final ArrayList<I_Object> al = new ArrayList<>();
		return this.iDirList( cr, al, this.getInternalFile(), files, dirs, filter, true );
	}

	/**
	 * With a filter, only matching entries of base are added, and recursion then enters every
	 * subdirectory, matching or not. Without a filter, each entry is added, and a directory's
	 * contents follow it right away, depth first.
	 */
	private JMo_List iDirList( final CallRuntime cr, final ArrayList<I_Object> al, final File base, final boolean files, final boolean dirs, final String filter, final boolean recursive ) {
		if( filter != null ) {
			// ---- FILTER ----
			// Entries of base matching the filter
			try( final DirectoryStream<Path> content = this.searchFiles( cr, base, filter ) ) {
				for( final Path d : content )
					this.iDirListAdd( al, files, dirs, d.toFile() );
			} catch( final IOException e ) {
				throw new ExtError( cr, "In/Out-Error", e.getMessage() );
			}

			// Search in sub-directories
			if( recursive ) {
				// listFiles returns null when base is not a readable directory, so such a base
				// adds nothing.
				final File dirContent[] = base.listFiles();
				if( dirContent != null )
					for( final File f : dirContent )
						if( f.isDirectory() ) this.iDirList( cr, al, f, files, dirs, filter, recursive );
			}

		} else {
			// ---- NO_FILTER ----
			final File dirContent[] = base.listFiles();
			if( dirContent != null )
				for( final File f : dirContent ) {
					this.iDirListAdd( al, files, dirs, f );
					if( recursive && f.isDirectory() ) this.iDirList( cr, al, f, files, dirs, filter, recursive );
				}
		}
		// Nested calls also build a JMo_List, but the caller ignores it. Their entries reach the
		// result only through the shared al.
		return new JMo_List( al );
	}

	private void iDirListAdd( final ArrayList<I_Object> al, final boolean files, final boolean dirs, final File f ) {
		// Any entry for which isFile is false is wrapped as a JMo_Dir when dirs is set.
		final boolean isf = f.isFile();
		if( isf && files ) al.add( new JMo_File( f ) );
		if( !isf && dirs ) al.add( new JMo_Dir( f ) );
	}

	private JMo_Dir mCreate( final CallRuntime cr, final boolean lazy ) {
		cr.argsNone();
		final String path = this.getInternalFile().getAbsolutePath();
		// The existence check runs only in the strict mode. The lazy mode goes straight to
		// creation and returns this for chaining.
		if( !lazy ) {
			final File f = new File( path );
			if( f.exists() ) throw new ExtError( cr, "Can't create Directory", "Directory already exists: " + path );
		}

		try {
			Lib_FileSys.createPathStructure( path );
		} catch( final Err_FileSys e ) {
			// The Err_FileSys detail is dropped, and only the path is reported.
			throw new ExtError( cr, "Can't create Directory", path );
		}
		return this;
	}

	private JMo_Dir mMakeDir( final CallRuntime cr, final boolean lazy ) {
		final Str arg = (Str)cr.args( this, Str.class )[0];
		final String newDirName = arg.getValue();

		// On a system whose separator is "/", a name like "a/b" throws here, so the new directory
		// is a direct child of this one.
		if( newDirName.contains( Sys.getSeperatorDir() ) ) throw new ExtError( cr, "Can't create Directory", "No target-path allowed" );
		// This joins the File's own path string, which may be relative, whereas mDeleteSub builds
		// from the absolute path.
		final String newDir = this.getInternalFile() + Sys.getSeperatorDir() + newDirName;
		if( !lazy ) {
			final File f = new File( newDir );
			if( f.exists() ) throw new ExtError( cr, "Can't create Directory", "Directory already exists: " + newDir );
		}

		try {
			Lib_FileSys.createPathStructure( newDir );
		} catch( final Err_FileSys e ) {
			throw new ExtError( cr, "Can't create Directory", newDirName );
		}
		// Returns a new object for the child; this object keeps pointing at the parent.
		return new JMo_Dir( new File( newDir ) );
	}

	/**
	 * The dir flag decides which type mismatch is an error. A missing entry returns TRUE because
	 * it is already absent. File.delete returns false for a non-empty directory, and that false is
	 * passed back as a Bool.
	 */
	private Bool mDeleteSub( final CallRuntime cr, final boolean dir ) {
		final Str arg = (Str)cr.args( this, Str.class )[0];
		final String dirName = arg.getValue();

		final String sep = Sys.getSeperatorDir();
		if( dirName.contains( sep ) ) throw new ExtError( cr, "Invalid directory name", "Name contains directory separator: " + sep );
		final File f = new File( this.getInternalFile().getAbsolutePath() + sep + dirName );
		if( dir && f.isFile() ) throw new ExtError( cr, "Delete error", "The given name is not a directory: " + f.getAbsolutePath() );
		if( !dir && f.isDirectory() ) throw new ExtError( cr, "Delete error", "The given name is not a file: " + f.getAbsolutePath() );

		if( f.exists() ) {
			final boolean deleted = f.delete();
			return Bool.getObject( deleted );
		} else
			return Bool.TRUE;
	}

	private I_Object mRename( final CallRuntime cr ) {
		final Str arg = (Str)cr.args( this, Str.class )[0];
		String newName = Lib_Convert.getStringValue( cr, arg );

		if( newName.contains( Sys.getSeperatorDir() ) ) throw new ExtError( cr, "Directory-Rename failed", "No target-path allowed" );
		// The new name is placed beside the current directory, under the same parent, so only the
		// last path element changes.
		newName = this.getInternalFile().getParent() + Sys.getSeperatorDir() + newName;
		final File newFile = new File( newName );

		final boolean done = this.getInternalFile().renameTo( newFile );
		// renameTo reports failure only by returning false, so that case is turned into an error
		// that shows both paths.
		if( !done )
			throw new ExtError( cr, "Directory-Rename failed", this.getInternalFile().getAbsolutePath() + " --> " + newFile.getAbsolutePath() );

		this.changeFile( newFile );
		return this;
	}

	private Bool mDelete( final CallRuntime cr ) {
		cr.argsNone();
		final File f = this.getInternalFile();
		// As with mDeleteSub, a missing directory counts as deleted, and File.delete succeeds only
		// when the directory is empty.
		if( f.exists() ) {
			final boolean deleted = f.delete();
			return Bool.getObject( deleted );
		} else
			return Bool.TRUE;
	}

	private JMo_Path mMove( final CallRuntime cr ) {
		final Str arg = (Str)cr.args( this, Str.class )[0];
		// Unlike rename, the argument is a whole target path, resolved against the working
		// directory if it is relative.
		final String newPath = Lib_Convert.getStringValue( cr, arg );

		final File target = new File( newPath );
		try {
			// Without copy options, Files.move fails if the target already exists. Any IOException
			// leaves the wrapped file unchanged and reports both paths.
			Files.move( this.getInternalFile().toPath(), target.toPath() );
			this.changeFile( target );
			return this;
		} catch( final IOException e ) {
			throw new ExtError( cr, "Directory-Move-Error", this.getInternalFile().getAbsolutePath() + " --> " + target.getAbsolutePath() );
		}
	}

	private DirectoryStream<Path> searchFiles( final CallRuntime cr, final File base, final String filter ) {
		try {
			// The caller closes the returned stream through try-with-resources in iDirList; here
			// only IOException is converted to ExtError.
			return Lib_FileSys.searchFiles( base, filter );
		} catch( final IOException e ) {
			throw new ExtError( cr, "In/Out-Error", e.getMessage() );
		}
	}
}
