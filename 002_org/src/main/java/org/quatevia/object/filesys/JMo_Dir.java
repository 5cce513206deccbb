/*
 * A directory object for the scripting runtime: it maps method names to handlers that look up
 * sub-directories and files, list and search entries, and create, move, rename or delete
 * directories. call2 first lets the JMo_Path superclass try the name and uses its own switch only
 * when that returns null. Handlers read their arguments through the CallRuntime, work on the File
 * held by the superclass, and turn failures into ExternalError. Listing goes through iDirList,
 * which fills one shared SimpleList while it recurses. Rename and move call changeFile only after
 * the filesystem operation has succeeded.
 */
package org.quatevia.object.filesys;

import de.mn77.base.data.constant.CONDITION;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.Sys;
import de.mn77.base.sys.file.Lib_FileSys;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.quatevia.error.ExternalError;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

public class JMo_Dir extends JMo_Path implements I_Object {

	/**
	 * With no argument, the object wraps the current working directory as reported by
	 * Sys.getCurrentDir.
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
	public String toString( final CallRuntime cr, final STYPE type ) {
		// A missing internal file gives "Dir" for every STYPE. Otherwise REGULAR gives the bare
		// absolute path, and any type other than REGULAR, NESTED or IDENT gives the quoted form,
		// e.g. Dir("/tmp/a").
		final File f = this.getInternalFile();
		if( f == null )
			return "Dir";

		switch( type ) {
			case REGULAR:
				return f.getAbsolutePath().toString();
			case NESTED:
			case IDENT:
				return "Dir";
			default:
				return "Dir(\"" + f.getAbsolutePath().toString() + '"' + ")";
		}
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		// Names the superclass handles take priority, so a case below with the same name is never
		// reached.
		final ObjectCallResult result = super.call2( cr, method );
		if( result != null )
			return result;

		// For the sub-entry lookups, MAYBE accepts an existing or a missing entry, NEVER requires
		// it to be missing, and ALWAYS requires it to exist. The boolean passed to mSubDir decides
		// whether a missing directory gets created.
		switch( method ) {
			case "dir":
			case "dirMay":
				return A_Object.stdResult( this.mSubDir( cr, CONDITION.MAYBE, false ) );
			case "dirMake":
			case "makeDir":
				return A_Object.stdResult( this.mSubDir( cr, CONDITION.MAYBE, true ) );
			case "createDir":
			case "dirCreate":
				return A_Object.stdResult( this.mSubDir( cr, CONDITION.NEVER, true ) );
			case "dirAbsent":
				return A_Object.stdResult( this.mSubDir( cr, CONDITION.NEVER, false ) );
			case "dirMust":
				return A_Object.stdResult( this.mSubDir( cr, CONDITION.ALWAYS, false ) );
			case "file":
			case "fileMay":
				return A_Object.stdResult( this.mFile( cr, CONDITION.MAYBE ) );
			case "fileAbsent":
				return A_Object.stdResult( this.mFile( cr, CONDITION.NEVER ) );
			case "fileMust":
				return A_Object.stdResult( this.mFile( cr, CONDITION.ALWAYS ) );
			case "list":
				return A_Object.stdResult( this.mList( cr, true, true ) );
			case "files":
			case "listFiles":
				return A_Object.stdResult( this.mList( cr, true, false ) );
			case "dirs":
			case "listDirs":
				return A_Object.stdResult( this.mList( cr, false, true ) );
			case "listRecursive":
				return A_Object.stdResult( this.mListRecursive( cr, true, true ) );
			case "filesRecursive":
				return A_Object.stdResult( this.mListRecursive( cr, true, false ) );
			case "dirsRecursive":
				return A_Object.stdResult( this.mListRecursive( cr, false, true ) );
			// The search names run exactly the same handlers as the recursive list names.
			case "search":
				return A_Object.stdResult( this.mListRecursive( cr, true, true ) );
			case "searchFiles":
				return A_Object.stdResult( this.mListRecursive( cr, true, false ) );
			case "searchDirs":
				return A_Object.stdResult( this.mListRecursive( cr, false, true ) );
			case "rename":
				return A_Object.stdResult( this.mRename( cr ) );
			case "move":
				return A_Object.stdResult( this.mMove( cr ) );
			case "create":
				return A_Object.stdResult( this.mCreate( cr, false ) );
			case "make":
				return A_Object.stdResult( this.mCreate( cr, true ) );
			case "delete":
				return A_Object.stdResult( this.mDelete( cr ) );
			case "deleteAll":
				return A_Object.stdResult( this.mDeleteAll( cr, true, true ) );
			case "deleteAllFiles":
				return A_Object.stdResult( this.mDeleteAll( cr, true, false ) );
			case "deleteAllDirs":
				return A_Object.stdResult( this.mDeleteAll( cr, false, true ) );
			case "deleteDir":
				return A_Object.stdResult( this.mDeleteSub( cr, true ) );
			case "deleteFile":
				return A_Object.stdResult( this.mDeleteSub( cr, false ) );
			default:
				return null;
		}
	}

	/**
	 * With a filter, the entries of base that Lib_FileSys.searchFiles matches are added first;
	 * then, when recursive, every subdirectory of base is searched, whether it matched or not.
	 * Without a filter, each entry is added and a directory is descended into right after it is
	 * added. All calls share al; each level returns a new JMo_List around it, and the caller uses
	 * only the outermost one.
	 */
	private JMo_List iDirList( final CallRuntime cr, final SimpleList<I_Object> al, final File base, final boolean files, final boolean dirs, final String filter, final boolean recursive ) {
		if( filter != null ) {
			// With filter
			try( final DirectoryStream<Path> content = this.searchFiles( cr, base, filter ) ) {
				for( final Path d : content )
					this.iDirListAdd( al, files, dirs, d.toFile() );
			}
			catch( final IOException e ) {
				throw new ExternalError( cr, "In/Out-Error", e.getMessage() );
			}

			if( recursive ) {
				// recursive with filter
				final File[] dirContent = base.listFiles();
				// listFiles returns null when base is not a readable directory, and then no
				// recursion happens.
				if( dirContent != null )
					for( final File f : dirContent )
						if( f.isDirectory() )
							this.iDirList( cr, al, f, files, dirs, filter, recursive );
			}
		}
		else {
			// Without filter
			final File[] dirContent = base.listFiles();
			// A null listing adds nothing, so listing a regular file or a missing path gives an
			// empty list.
			if( dirContent != null )
				for( final File f : dirContent ) {
					this.iDirListAdd( al, files, dirs, f );
					if( recursive && f.isDirectory() )
						this.iDirList( cr, al, f, files, dirs, filter, recursive );
				}
		}

		return new JMo_List( al );
	}

	private void iDirListAdd( final SimpleList<I_Object> al, final boolean files, final boolean dirs, final File f ) {
		// Any entry for which isFile is false, including one that is neither a regular file nor a
		// directory, is wrapped as a JMo_Dir.
		final boolean isf = f.isFile();
		if( isf && files )
			al.add( new JMo_File( f ) );
		if( !isf && dirs )
			al.add( new JMo_Dir( f ) );
	}

	/**
	 * "create" (lazy false) fails if anything already exists at the path, even a regular file.
	 * "make" skips that check. The Err_FileSys detail is dropped and only the path is reported.
	 */
	private JMo_Dir mCreate( final CallRuntime cr, final boolean lazy ) {
		cr.argsNone();
		final String path = this.getInternalFile().getAbsolutePath();
		if( !lazy ) {
			final File f = new File( path );
			if( f.exists() )
				throw new ExternalError( cr, "Can't create Directory", "Directory already exists: " + path );
		}
		try {
			Lib_FileSys.createPathStructure( path );
		} catch( final Err_FileSys e ) {
			throw new ExternalError( cr, "Can't create Directory", path );
		}
		return this;
	}

	/**
	 * File.delete removes only an empty directory, so a non-empty directory yields false. A path
	 * that does not exist counts as success and returns true.
	 */
	private Bool mDelete( final CallRuntime cr ) {
		cr.argsNone();
		final File f = this.getInternalFile();
		if( f.exists() ) {
			final boolean deleted = f.delete();
			return Bool.getObject( deleted );
		}
		return Bool.TRUE;
	}


	/**
	 * Only direct children are touched. A non-empty subdirectory fails to delete and is not
	 * counted; e.g. three files and one non-empty subdirectory under deleteAll return 3.
	 */
	private Int mDeleteAll( final CallRuntime cr, final boolean deleteFiles, final boolean deleteDirs ) {
		cr.argsNone();
		int counter = 0;
		final File[] children = this.getInternalFile().listFiles();
		if( children != null )
			for( final File file : children )
				if( deleteFiles && file.isFile() || deleteDirs && file.isDirectory() ) {
					if( file.delete() )
						counter++;
				}
		return new Int( counter );
	}

	private Bool mDeleteSub( final CallRuntime cr, final boolean dir ) {
		// Exactly one Str argument is required.
		final Str arg = (Str)cr.args( this, Str.class )[0];

		final String dirName = arg.getValue();
		final String sep = Sys.getSeperatorDir();
		// Rejecting the separator keeps the target a direct child of this directory.
		if( dirName.contains( sep ) )
			throw new ExternalError( cr, "Invalid directory name", "Name contains directory separator: " + sep );

		final File f = new File( this.getInternalFile().getAbsolutePath() + sep + dirName );
		// These type checks fail only when the entry exists with the other type. A missing entry
		// passes them and returns true below.
		if( dir && f.isFile() )
			throw new ExternalError( cr, "Delete error", "The given name is not a directory: " + f.getAbsolutePath() );
		if( !dir && f.isDirectory() )
			throw new ExternalError( cr, "Delete error", "The given name is not a file: " + f.getAbsolutePath() );
		if( f.exists() ) {
			final boolean deleted = f.delete();
			return Bool.getObject( deleted );
		}
		return Bool.TRUE;
	}

	/**
	 * Uses the same existence checks as mSubDir but returns a JMo_File and never creates anything.
	 */
	private JMo_File mFile( final CallRuntime cr, final CONDITION cond ) {
		final Str arg = (Str)cr.args( this, Str.class )[0];

		final String newDirName = arg.getValue();
		if( newDirName.contains( Sys.getSeperatorDir() ) )
			throw new ExternalError( cr, "Can't create Directory", "No target-path allowed" );

		// The name is joined to the held File's toString, not to its absolute path, so a relative
		// directory gives a relative child path.
		final String newDir = this.getInternalFile() + Sys.getSeperatorDir() + newDirName;

		final File f = new File( newDir );
		final boolean exist = f.exists();

		// e.g. NEVER with an existing entry throws, ALWAYS with a missing entry throws, and MAYBE
		// passes in both cases.
		if( exist )
			switch( cond ) {
				case NEVER:
					throw new ExternalError( cr, "Directory already exists!", newDir );
				default:
			}
		else
			switch( cond ) {
				case ALWAYS:
					throw new ExternalError( cr, "Directory is missing!", newDir );
				default:
			}

		return new JMo_File( new File( newDir ) );
	}

	private JMo_List mList( final CallRuntime cr, final boolean files, final boolean dirs ) {
		// Takes zero or one argument. A single argument must be a Str and becomes the filter; with
		// no argument the filter is null and every entry is listed.
		final I_Object[] args = cr.argsVar( this, 0, 1 );
		final String filter = args.length == 0 ? null : ((Str)cr.argType( args[0], Str.class )).getValue();
		final SimpleList<I_Object> al = new SimpleList<>();
		return this.iDirList( cr, al, this.getInternalFile(), files, dirs, filter, false );
	}

	private JMo_List mListRecursive( final CallRuntime cr, final boolean files, final boolean dirs ) {
		final I_Object[] args = cr.argsVar( this, 0, 1 );
		final String filter = args.length == 0 ? null : ((Str)cr.argType( args[0], Str.class )).getValue();
		final SimpleList<I_Object> al = new SimpleList<>();
		return this.iDirList( cr, al, this.getInternalFile(), files, dirs, filter, true );
	}

	/**
	 * Unlike rename, a full target path is accepted. Without options, Files.move fails when the
	 * target already exists, and that IOException is reported with both paths.
	 */
	private JMo_Path mMove( final CallRuntime cr ) {
		final Str arg = (Str)cr.args( this, Str.class )[0];
		final String newPath = Lib_Convert.getStringValue( cr, arg );
		final File target = new File( newPath );
		try {
			Files.move( this.getInternalFile().toPath(), target.toPath() );
			// The held File changes only after the move has succeeded, so the error message above
			// still shows the old source path.
			this.changeFile( target );
		} catch( final IOException e ) {
			throw new ExternalError( cr, "Directory-Move-Error", this.getInternalFile().getAbsolutePath() + " --> " + target.getAbsolutePath() );
		}
		return this;
	}

	private I_Object mRename( final CallRuntime cr ) {
		final Str arg = (Str)cr.args( this, Str.class )[0];
		String newName = Lib_Convert.getStringValue( cr, arg );
		if( newName.contains( Sys.getSeperatorDir() ) )
			throw new ExternalError( cr, "Directory-Rename failed", "No target-path allowed" );

		// The new name is resolved against the parent, e.g. /a/b renamed to "c" becomes /a/c.
		newName = this.getInternalFile().getParent() + Sys.getSeperatorDir() + newName;
		final File newFile = new File( newName );
		// renameTo reports failure only through its return value, and the held File is left
		// unchanged when it fails.
		final boolean done = this.getInternalFile().renameTo( newFile );
		if( !done )
			throw new ExternalError( cr, "Directory-Rename failed", this.getInternalFile().getAbsolutePath() + " --> " + newFile.getAbsolutePath() );
		this.changeFile( newFile );
		return this;
	}

	/**
	 * "dir"/"dirMay" use MAYBE without creating, "dirMake" uses MAYBE and creates, "createDir"
	 * uses NEVER and creates, "dirAbsent" uses NEVER without creating, and "dirMust" uses ALWAYS.
	 */
	private JMo_Dir mSubDir( final CallRuntime cr, final CONDITION cond, final boolean createIfAbsent ) {
		final Str arg = (Str)cr.args( this, Str.class )[0];

		final String newDirName = arg.getValue();
		if( newDirName.contains( Sys.getSeperatorDir() ) )
			throw new ExternalError( cr, "Can't create Directory", "No target-path allowed" );

		final String newDir = this.getInternalFile() + Sys.getSeperatorDir() + newDirName;

		final File f = new File( newDir );
		final boolean exist = f.exists();

		if( exist )
			switch( cond ) {
				case NEVER:
					throw new ExternalError( cr, "Directory already exists!", newDir );
				default:
			}
		else
			switch( cond ) {
				case ALWAYS:
					throw new ExternalError( cr, "Directory is missing!", newDir );
				default:
			}

		// Creation happens only for a missing path. An existing entry, even a regular file, is
		// returned as a JMo_Dir without any check.
		if( !exist && createIfAbsent )
			try {
				Lib_FileSys.createPathStructure( newDir );
			} catch( final Err_FileSys e ) {
				throw new ExternalError( cr, "Can't create Directory", newDir );
			}
		return new JMo_Dir( new File( newDir ) );
	}

	/**
	 * Only the IOException from opening the stream is converted here. Errors during iteration are
	 * handled in iDirList.
	 */
	private DirectoryStream<Path> searchFiles( final CallRuntime cr, final File base, final String filter ) {
		try {
			return Lib_FileSys.searchFiles( base, filter );
		} catch( final IOException e ) {
			throw new ExternalError( cr, "In/Out-Error", e.getMessage() );
		}
	}
}
