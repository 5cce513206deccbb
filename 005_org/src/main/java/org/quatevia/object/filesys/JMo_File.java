/*
 * Wraps a file path for the script runtime and maps script method names to private handlers that
 * read, write, move, rename, create, delete and query that file. call2 first offers each name to
 * the JMo_Path superclass and only uses its own switch when the superclass returns null. Each
 * handler validates its arguments through CallRuntime before touching the file and turns I/O
 * failures into ExtError. The wrapped File is read through getInternalFile and swapped with
 * changeFile after a successful rename or move, so later calls on the same object act on the new
 * path.
 */
package org.quatevia.object.filesys;

import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.Sys;
import de.mn77.base.sys.file.Lib_FileSys;
import de.mn77.base.sys.file.Lib_TextFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;

import org.quatevia.error.ExtError;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_Atomic;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.datetime.JMo_DateTime;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;

public class JMo_File extends JMo_Path implements I_Object {

	public JMo_File(final Call arg) {
		super( arg );
	}

	public JMo_File(final File arg) {
		super( arg );
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		// The superclass is asked first, so any name it handles takes precedence over a same-named
		// case below.
		final ObjectCallResult result = super.call2( cr, method );
		if(result != null)
			return result;

		// Several names are aliases for one handler. directRead opens read-only, while
		// directReadWrite, directWrite and toRandomAccess all open with mode "rw".
		switch(method) {
			case "append":
				return A_Object.stdResult( this.mAppend( cr ) );
			case "clear":
				return A_Object.stdResult( this.mClear( cr ) );
			case "cDate":
			case "getDateCreate":
				return A_Object.stdResult( this.mGetDateCreate( cr ) );
			case "delete":
				return A_Object.stdResult( this.mDelete( cr ) );
			case "directRead":
				return A_Object.stdResult( this.mRandomAccess( cr, "r" ) );
			case "directReadWrite":
				return A_Object.stdResult( this.mRandomAccess( cr, "rw" ) );
			case "directWrite":
				return A_Object.stdResult( this.mRandomAccess( cr, "rw" ) );
			case "mDate":
			case "getDateModify":
				return A_Object.stdResult( this.mGetDateModify( cr ) );
			case "getDir":
				return A_Object.stdResult( this.mGetDir( cr ) );
			case "getSize":
				return A_Object.stdResult( this.mGetSize( cr ) );
			case "getSuffix":
				return A_Object.stdResult( this.mGetSuffix( cr ) );
			case "lines":
			case "readLines":
				return A_Object.stdResult( this.mReadLines( cr ) );
			case "move":
				return A_Object.stdResult( this.mMove( cr ) );
			case "open":
			case "exec":
				return A_Object.stdResult( this.mOpen( cr ) );
			case "create":
			case "touch":
				return A_Object.stdResult( this.mCreate( cr ) );
			case "rename":
				return A_Object.stdResult( this.mRename( cr ) );
			case "read":
				return A_Object.stdResult( this.mRead( cr ) );
			case "readBytes":
				return A_Object.stdResult( this.mReadBytes( cr ) );
			case "set":
			case "write":
				return A_Object.stdResult( this.mWrite( cr ) );
			case "toRandomAccess":
				return A_Object.stdResult( this.mRandomAccess( cr, "rw" ) );
			case "writeBytes":
				return A_Object.stdResult( this.mWriteBytes( cr ) );
		}
		// Null tells the caller that neither this class nor the superclass knows the method name.
		return null;
	}


	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		final File f = this.getInternalFile();
		// Without a wrapped file every representation falls back to the bare type name.
		if(f == null)
			return "File";
		switch(type) {
			case REGULAR:
				return f.getAbsolutePath().toString();
			case NESTED:
			case IDENT:
				return "File";
		}
		// Reached for any STYPE value not handled above. For /tmp/a.txt this yields
		// File("/tmp/a.txt").
		return new StringBuilder().append( "File(\"" ).append( f.getAbsolutePath().toString() ).append( '"' ).append( ")" ).toString();
	}

	/**
	 * Takes no arguments and only constructs the wrapper with the given mode. Any opening and
	 * reading is left to JMo_RandomAccessFile.
	 */
	private I_Object mRandomAccess(final CallRuntime cr, final String mode) {
		cr.argsNone();
		final JMo_RandomAccessFile raf = new JMo_RandomAccessFile( this.getInternalFile(), mode );
		return raf;
	}

	private JMo_File mRename(final CallRuntime cr) {
		final Str arg = (Str)cr.args( this, Str.class )[0];
		String newName = Lib_Convert.getStringValue( cr, arg );

		// Only a bare name is accepted, so the file stays in its parent directory. With "/" as the
		// separator, "b.txt" passes and "sub/b.txt" is rejected.
		if(newName.contains( Sys.getSeperatorDir() ))
			throw new ExtError( cr, "File-Rename failed", "No target-path allowed" );

		final File oldFile = this.getInternalFile();
		// The new path is built from the old parent. For example, /tmp/a.txt renamed with "b.txt"
		// becomes /tmp/b.txt.
		newName = oldFile.getParent() + Sys.getSeperatorDir() + newName;
		final File newFile = new File( newName );

		// File.renameTo reports failure by returning false rather than throwing, so the result has
		// to be checked here.
		final boolean done = oldFile.renameTo( newFile );
		if(!done)
			throw new ExtError( cr, "File-Rename failed", oldFile.getAbsolutePath() + " --> " + newFile.getAbsolutePath() );

		// The wrapped file is swapped only after the rename succeeded, so a failed rename leaves
		// this object pointing at the old path.
		this.changeFile( newFile );
		return this;
	}

	private Nil mDelete(final CallRuntime cr) {
		cr.argsNone();
		final File f = this.getInternalFile();
		// A missing file counts as success and returns nil, so deleting twice does not raise an
		// error.
		if(f.exists()) {
			final boolean deleted = f.delete();
			if(!deleted)
				throw new ExtError( cr, "File-Delete-Error", this.getInternalFile().getAbsolutePath() );
		}
		return Nil.NIL;
	}

	private JMo_File mMove(final CallRuntime cr) {
		// The target may be a path string or a directory object.
		final I_Object arg = cr.argsExt( this, new Class<?>[][]{ { Str.class, JMo_Dir.class } } )[0];
		final Path source = this.getInternalFile().toPath();
		File target = null;
		if(arg instanceof Str) {
			final Str str = (Str)arg;
			final String newNamePath = Lib_Convert.getStringValue( cr, str );
			target = new File( newNamePath );
		}else
			target = ((JMo_Dir)arg).getInternalFile();

		try {
			// If the target is an existing directory, the file keeps its own name inside it. For
			// example, /tmp/a.txt moved to directory /home ends up as /home/a.txt. Files.move is
			// called without options, so an existing target file raises FileAlreadyExistsException
			// instead of being replaced.
			final boolean isDir = target.isDirectory();
			if(isDir) {
				target = target.toPath().resolve( source.getFileName() ).toFile();
				Files.move( source, target.toPath() );
			}else
				Files.move( source, target.toPath() );

			this.changeFile( target );
			return this;
		}catch(final NoSuchFileException e) {
			throw new ExtError( cr, "File-Move-Error", "Source file doesn't exist: \"" + source.toFile().getAbsolutePath() + "\"" );
		}catch(final FileAlreadyExistsException e) {
			throw new ExtError( cr, "File-Move-Error", "Target already exist: \"" + target.getAbsolutePath() + "\"" );
		}catch(final IOException e) {
			Err.show( e );
			throw new ExtError( cr, "File-Move-Error", "Can't move \"" + source.toFile().getAbsolutePath() + "\" --> \"" + target.getAbsolutePath() + '"' );
		}
	}

	private JMo_File mCreate(final CallRuntime cr) {
		cr.argsNone();
		boolean ok = false;
		try {
			final File f = this.getInternalFile();
			// An existing file is reported as an error rather than left untouched, so "touch" here
			// does not update timestamps.
			if(f.exists())
				throw new ExtError( cr, "Can't create File", "File already exists: " + this.getInternalFile().getAbsolutePath() );
			// createNewFile returns false if the file appeared in the meantime, and an IOException
			// is mapped to false as well. Both cases reach the single error below.
			ok = f.createNewFile();
		}catch(final IOException e) {
			ok = false;
		}
		if(!ok)
			throw new ExtError( cr, "Can't create File", this.getInternalFile().getAbsolutePath() );

		return this;
	}

	private JMo_File mClear(final CallRuntime cr) {
		cr.argsNone();
		RandomAccessFile raf = null;
		try {
			// Opening with "rw" creates the file if it is absent, so clearing a missing file
			// leaves an empty one behind. setLength(0) then drops all contents.
			raf = new RandomAccessFile( this.getInternalFile(), "rw" );
			raf.setLength( 0 );
		}catch(final Exception err) {
			throw new ExtError( cr, "File access error", this.getInternalFile().getAbsolutePath() );
		}finally {
			try {
				// The file is closed in every case, even after a failed truncate.
				if(raf != null) raf.close();
			}catch(final Exception e) {
				throw new ExtError( cr, "File close error", this.getInternalFile().getAbsolutePath() );
			}
		}
		return this;
	}

	private JMo_Long mGetSize(final CallRuntime cr) {
		cr.argsNone();
		// File.length returns 0 for a missing file, so a missing file and an empty file give the
		// same size.
		return new JMo_Long( this.getInternalFile().length() );
	}

	private JMo_DateTime mGetDateModify(final CallRuntime cr) {
		cr.argsNone();
		// lastModified returns 0 when the file is missing, which yields the epoch start instead of
		// an error.
		final long millis = this.getInternalFile().lastModified();
		return new JMo_DateTime( new MDateTime( millis ) );
	}

	private JMo_DateTime mGetDateCreate(final CallRuntime cr) {
		cr.argsNone();
		BasicFileAttributes attr;
		try {
			// Unlike the modify date, the creation date fails with an error when the attributes
			// can't be read, for example because the file does not exist.
			attr = Files.readAttributes( this.getInternalFile().toPath(), BasicFileAttributes.class );
		}catch(final IOException e) {
			throw new ExtError( cr, "File-Read-Error", e.getMessage() );
		}
		final long millis = attr.creationTime().toMillis();
		return new JMo_DateTime( new MDateTime( millis ) );
	}

	private Str mGetSuffix(final CallRuntime cr) {
		cr.argsNone();
		final String suffix = Lib_FileSys.getSuffix( this.getInternalFile() );
		return new Str( suffix );
	}

	private JMo_Dir mGetDir(final CallRuntime cr) {
		cr.argsNone();
		// The directory is derived from the path string alone, without checking that it exists.
		final String path = this.getInternalFile().getParent();
		return new JMo_Dir( new File( path ) );
	}

	private JMo_File mOpen(final CallRuntime cr) {
		cr.argsNone();
		try {
			// Hands the file to the system's default application.
			Lib_FileSys.defaultOpen( this.getInternalFile() );
		}catch(final Err_FileSys e) {
			throw new ExtError( cr, "Can't create File", this.getInternalFile().getAbsolutePath() );
		}
		return this;
	}

	private Str mRead(final CallRuntime cr) {
		cr.argsNone();
		try {
			// The whole file is read into one string.
			final String content = Lib_TextFile.read( this.getInternalFile(), true );
			return new Str( content );
		}catch(final Err_FileSys e) {
			throw new ExtError( cr, "File-Access-Error", new StringBuilder().append( "File: \"" ).append( this.getInternalFile().getAbsolutePath() ).append( '"' ).toString() );
		}
	}

	private JMo_ByteArray mReadBytes(final CallRuntime cr) {
		cr.argsNone();
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile( this.getInternalFile(), "r" );
			final long len = raf.length();
			// A Java array is indexed by int, so a file longer than Integer.MAX_VALUE bytes (about
			// 2 GB) is rejected before allocating.
			if(len > Integer.MAX_VALUE)
				throw new ExtError( cr, "File-Access-Error", new StringBuilder().append( "File is too big: \"" ).append( this.getInternalFile().getAbsolutePath() ).append( '"' ).toString() );
			final byte[] ba = new byte[(int)len];
			// A single read may return fewer bytes than requested. A short read is reported as an
			// error rather than retried.
			final int got = raf.read( ba );
			if(got != len)
				throw new ExtError( cr, "File-Access-Error", new StringBuilder().append( "Can't read full file: \"" ).append( this.getInternalFile().getAbsolutePath() ).append( '"' ).toString() );
			return new JMo_ByteArray( ba );
		}catch(final IOException e) {
			throw new ExtError( cr, "File-Access-Error", new StringBuilder().append( "File: \"" ).append( this.getInternalFile().getAbsolutePath() ).append( '"' ).toString() );
		}finally {
			try {
				if(raf != null) raf.close();
			}catch(final Exception e) {
				Err.show( e );
			}
		}
	}

	private JMo_List mReadLines(final CallRuntime cr) {
		cr.argsNone();
		final ArrayList<I_Object> list = this.iReadLines( cr );
		return new JMo_List( list );
	}

	/**
	 * Converts every line string into a Str. Read failures become ExtError carrying the library's
	 * message.
	 */
	private ArrayList<I_Object> iReadLines(final CallRuntime cr) {
		final ArrayList<I_Object> list = new ArrayList<I_Object>();
		try {
			final ArrayList<String> lines = Lib_TextFile.readLines( this.getInternalFile(), true );
			for(final String line : lines)
				list.add( new Str( line ) );
			return list;
		}catch(final Err_FileSys e) {
			throw new ExtError( cr, "File read error", e.getMessage() );
		}
	}

	private JMo_File mAppend(final CallRuntime cr) {
		// Any atomic value is accepted and appended as its string form.
		final I_Object value = cr.args( this, A_Atomic.class )[0];
		final String text = Lib_Convert.getStringValue( cr, value );
		try {
			Lib_TextFile.append( this.getInternalFile(), text, true );
			return this;
		}catch(final Err_FileSys e) {
			throw new ExtError( cr, "File-Access-Error", new StringBuilder().append( "File: \"" ).append( this.getInternalFile().getAbsolutePath() ).append( '"' ).toString() );
		}
	}

	private JMo_File mWrite(final CallRuntime cr) {
		// Takes the value plus an optional position. The position is 1-based and must be at least
		// 1; position 1 becomes offset 0 in the call below.
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		final I_Object value = cr.argType( args[0], A_Atomic.class );
		Long pos = null;
		if(args.length == 2) {
			final I_Object posArg = cr.argType( args[1], A_IntNumber.class );
			pos = Lib_Convert.getLongValue( cr, posArg );
			Lib_Error.ifTooSmall( cr, 1L, pos );
		}

		try {
			final String s = Lib_Convert.getStringValue( cr, value );
			if(pos == null)
				Lib_TextFile.set( this.getInternalFile(), s, true );
			else
				Lib_TextFile.set( this.getInternalFile(), Long.valueOf( pos - 1L ), s, true );

			return this;
		}catch(final Exception err) {
			throw new ExtError( cr, "File-Access-Error", new StringBuilder().append( "File: \"" ).append( this.getInternalFile().getAbsolutePath() ).append( '"' ).toString() );
		}
	}

	/**
	 * The optional position is 1-based like in mWrite: position 5 seeks to byte offset 4. When
	 * overwriting, bytes beyond the written range stay in place, and a position past the end
	 * extends the file.
	 */
	private JMo_File mWriteBytes(final CallRuntime cr) {
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		final I_Object value = cr.argType( args[0], JMo_ByteArray.class );
		Long pos = null;
		RandomAccessFile raf = null;
		if(args.length == 2) {
			final I_Object posArg = cr.argType( args[1], A_IntNumber.class );
			pos = Lib_Convert.getLongValue( cr, posArg );
			Lib_Error.ifTooSmall( cr, 1L, pos );
		}
		try {
			final byte[] ba = ((JMo_ByteArray)value).getValue();

			raf = new RandomAccessFile( this.getInternalFile(), "rw" );
			// Without a position the file gets replaced, otherwise overwritten from there
			if(pos == null)
				raf.setLength( 0 );
			else
				raf.seek( pos - 1 );

			raf.write( ba );
		}catch(final Exception err) {
			throw new ExtError( cr, "File-Access-Error", new StringBuilder().append( "File: \"" ).append( this.getInternalFile().getAbsolutePath() ).append( '"' ).toString() );
		}finally {
			try {
				// Close failures are only shown and do not fail the call, since the data was
				// already written.
				if(raf != null) raf.close();
			}catch(final Exception e) {
				Err.show( e );
			}
		}
		// Returns this so calls can be chained, as with the other writing handlers.
		return this;
	}


}
