/*
 * Script-level file object that adds file content and metadata operations to the path behaviour it
 * inherits. call2 first offers each method name to the parent path dispatcher, then maps the
 * remaining names, several through aliases, to private handlers that all act on the one File held
 * by the parent. Handlers read their arguments from the CallRuntime and turn IO failures into
 * ExtError; most return this so calls can be chained. rename and move swap the held File through
 * changeFile, so later calls on the same object act on the new location.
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
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;

public class JMo_File extends JMo_Path implements I_Object {

	/**
	 * The path comes from a script expression that the parent evaluates later in init, so the File
	 * is null until then.
	 */
	public JMo_File( final Call arg ) {
		super( arg );	}
	
	/**
	 * Wraps a File that is already known, as when other handlers hand out file objects directly.
	 */
	public JMo_File( final File file ) {
		super( file );	}
	
	
	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		// Names the parent handles, such as exists or getName, are resolved there first, so a name
		// defined in both classes is served by the parent.
		final ObjectCallResult result = super.call2( cr, method );
		if( result != null ) return result;
		
		switch( method ) {
			case "clear": return A_Object.stdResult( this.mClear( cr ) );
			case "touch": return A_Object.stdResult( this.mCreate( cr ) );
			case "create": return A_Object.stdResult( this.mCreate( cr ) );
			case "delete": return A_Object.stdResult( this.mDelete( cr ) );
			case "append": return A_Object.stdResult( this.mAppend( cr ) );
			
			case "set": return A_Object.stdResult( this.mWrite( cr ) );
			case "write": return A_Object.stdResult( this.mWrite( cr ) );
			
			case "move": return A_Object.stdResult( this.mMove( cr ) );
			case "rename": return A_Object.stdResult( this.mRename( cr ) );
			
			case "read": return A_Object.stdResult( this.mRead( cr ) );
			
			case "lines": return A_Object.stdResult( this.mReadLines( cr ) );
			case "readLines": return A_Object.stdResult( this.mReadLines( cr ) );
			
			case "readBytes": return A_Object.stdResult( this.mReadBytes( cr ) );
			case "writeBytes": return A_Object.stdResult( this.mWriteBytes( cr ) );
			
			// directRead opens with mode "r"; every other direct alias passes "rw".
			case "directRead": return A_Object.stdResult( this.mRandomAccess( cr, "r" ) );
			case "directWrite": return A_Object.stdResult( this.mRandomAccess( cr, "rw" ) );
			case "directReadWrite": return A_Object.stdResult( this.mRandomAccess( cr, "rw" ) );
			case "toRandomAccess": return A_Object.stdResult( this.mRandomAccess( cr, "rw" ) );
			
			case "getSuffix": return A_Object.stdResult( this.mGetSuffix( cr ) );
			case "getDir": return A_Object.stdResult( this.mGetDir( cr ) );
			case "getSize": return A_Object.stdResult( this.mGetSize( cr ) );
			
			case "getDateModify": return A_Object.stdResult( this.mGetDateModify( cr ) );
			case "getDateCreate": return A_Object.stdResult( this.mGetDateCreate( cr ) );
			
			case "mDate": return A_Object.stdResult( this.mGetDateModify( cr ) );
			case "cDate": return A_Object.stdResult( this.mGetDateCreate( cr ) );
			
			case "open": return A_Object.stdResult( this.mOpen( cr ) );
			case "exec": return A_Object.stdResult( this.mOpen( cr ) );
			
			// null tells the caller that this class has no method of that name.
			default: return null;
		}
	}
	
	@Override
	public String toStringDescribe( final CallRuntime cr ) {
		// The File is still null before init has resolved a Call argument, so the description must
		// allow that state.
		if( this.getInternalFile() == null ) return "File";
		return "File(\"" + this.getInternalFile().getAbsolutePath().toString() + '"' + ")";
	}
	
	@Override
	public String toStringIdent( final CallRuntime cr ) {
		return "File";
	}
	
	@Override
	public String toString( final boolean nested ) {
		if( !nested && this.getInternalFile() != null ) return this.getInternalFile().getAbsolutePath().toString();
		return "File";
	}
	
	
	
	/**
	 * The file and mode go unchanged to JMo_RandomAccessFile, and that object is returned as the
	 * result.
	 */
	private I_Object mRandomAccess( final CallRuntime cr, final String mode ) {
		final I_Object[] oa = cr.args();
		final JMo_RandomAccessFile raf = new JMo_RandomAccessFile( this.getInternalFile(), mode );
		return raf;
	}
	
	/**
	 * Renames within the same directory: the new name is joined to the absolute parent, so
	 * /tmp/a.txt renamed to "b.txt" becomes /tmp/b.txt. A name containing a separator is refused,
	 * so moving to another directory needs move.
	 */
	private JMo_File mRename( final CallRuntime cr ) {
		final Str arg = (Str)cr.args( this, Str.class )[0];
		String newName = Lib_Convert.getStringValue( cr, arg );
		if( newName.contains( Sys.getSeperatorDir() ) ) throw new ExtError( cr, "File-Rename failed", "No target-path allowed" );
		final File oldFile = this.getInternalFile();
		newName = oldFile.getAbsoluteFile().getParent() + Sys.getSeperatorDir() + newName;
		final File newFile = new File( newName );
		// renameTo reports failure only through its boolean, which is turned into a script error
		// here.
		final boolean done = oldFile.renameTo( newFile );
		if( !done ) throw new ExtError( cr, "File-Rename failed", oldFile.getAbsolutePath() + " --> " + newFile.getAbsolutePath() );
		// Only after a successful rename does this object point at the new name.
		this.changeFile( newFile );
		return this;	}
	
	private Nil mDelete( final CallRuntime cr ) {
		final I_Object[] oa = cr.args();
		final File f = this.getInternalFile();
		// A missing file is not an error; the call then just returns Nil.
		if( f.exists() ) {
			final boolean deleted = f.delete();
			if( !deleted ) throw new ExtError( cr, "File-Delete-Error", this.getInternalFile().getAbsolutePath() ); }
		return Nil.NIL;	}
	
	/**
	 * The target is a path string or a JMo_Dir. If it is an existing directory the file keeps its
	 * name inside it, so /tmp/a.txt moved to /data gives /data/a.txt; otherwise the target is the
	 * full new path. Files.move gets no options, so an existing target is not replaced.
	 */
	private JMo_File mMove( final CallRuntime cr ) {
		final I_Object[] oa = cr.argsExt( this, new Class<?>[][] { { Str.class, JMo_Dir.class } } );
		final Path source = this.getInternalFile().toPath();
		File target = null;
		if( oa[0] instanceof Str ) {
			final Str strArg = (Str)oa[0];
			final String newNamePath = Lib_Convert.getStringValue( cr, strArg );
			target = new File( newNamePath );
		}
		else {
			target = ( (JMo_Dir)oa[0] ).getInternalFile();	}
		try {
			final boolean isDir = target.isDirectory();
			if( isDir ) {
				target = target.toPath().resolve( source.getFileName() ).toFile();
				Files.move( source, target.toPath() );	}
			else
				Files.move( source, target.toPath() );
			// The held File changes only after Files.move returned without an exception.
			this.changeFile( target );
			return this;	}
		catch( final NoSuchFileException e ) {
			throw new ExtError( cr, "File-Move-Error", "Source file doesn't exist: \"" + source.toFile().getAbsolutePath() + "\"" ); }
		catch( final FileAlreadyExistsException e ) {
			throw new ExtError( cr, "File-Move-Error", "Target already exist: \"" + target.getAbsolutePath() + "\"" ); }
		catch( final IOException e ) {
			// Other IO failures are printed as well before the script gets a generic move error.
			Err.show( e );
			throw new ExtError( cr, "File-Move-Error", "Can't move \"" + source.toFile().getAbsolutePath() + "\" --> \"" + target.getAbsolutePath() + '"' );	}	}
	
	/**
	 * Serves both touch and create, so touch also fails when the file already exists. A false
	 * result from createNewFile and an IOException lead to the same error.
	 */
	private JMo_File mCreate( final CallRuntime cr ) {
		final I_Object[] oa = cr.args();
		boolean ok = false;
		try {
			final File f = this.getInternalFile();
			if( f.exists() )
				throw new ExtError( cr, "Can't create File", "File already exists: " + this.getInternalFile().getAbsolutePath() );
			ok = f.createNewFile();	}
		catch( final IOException e ) {
			ok = false;	}
		if( !ok )
			throw new ExtError( cr, "Can't create File", this.getInternalFile().getAbsolutePath() );
		return this;	}
	
	/**
	 * Truncates the file to zero bytes. Mode "rw" creates a missing file, so clear on a missing
	 * path leaves an empty new file. The finally block closes the handle on both the success and
	 * the error path.
	 */
	private JMo_File mClear( final CallRuntime cr ) {
		final I_Object[] oa = cr.args();
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile( this.getInternalFile(), "rw" );
			raf.setLength( 0 );
			return this;	}
		catch( final Exception err ) {
			throw new ExtError( cr, "File access error", this.getInternalFile().getAbsolutePath() );	}
		finally {
			try {
				if( raf != null ) raf.close();	}
			catch( final Exception err ) {
				throw new ExtError( cr, "File close error", this.getInternalFile().getAbsolutePath() );	}	}	}
	
	private JMo_Long mGetSize( final CallRuntime cr ) {
		final I_Object[] oa = cr.args();
		// File.length gives 0 for a missing file, so no error is raised here.
		return new JMo_Long( this.getInternalFile().length() );	}
	
	private JMo_DateTime mGetDateModify( final CallRuntime cr ) {
		final I_Object[] oa = cr.args();
		// lastModified gives 0 for a missing file, which turns into the epoch as date.
		final long l = this.getInternalFile().lastModified();
		return new JMo_DateTime( new MDateTime( l ) );	}
	
	private JMo_DateTime mGetDateCreate( final CallRuntime cr ) {
		final I_Object[] oa = cr.args();
		BasicFileAttributes attr;
		try {
			// The creation time needs the NIO attributes, and here a missing file does raise an
			// error, unlike the modify date.
			attr = Files.readAttributes( this.getInternalFile().toPath(), BasicFileAttributes.class );	}
		catch( final IOException e ) {
			throw new ExtError( cr, "File-Read-Error", e.getMessage() );	}
		final long l = attr.creationTime().toMillis();
		return new JMo_DateTime( new MDateTime( l ) );	}
	
	private Str mGetSuffix( final CallRuntime cr ) {
		final I_Object[] oa = cr.args();
		final String suffix = Lib_FileSys.getSuffix( this.getInternalFile() );
		return new Str( suffix );	}
	
	private JMo_Dir mGetDir( final CallRuntime cr ) {
		final I_Object[] oa = cr.args();
		// getAbsoluteFile comes first, so a bare relative name like "a.txt" still gets the working
		// directory as parent instead of null.
		final String path = this.getInternalFile().getAbsoluteFile().getParent();
		return new JMo_Dir( new File( path ) );	}
	
	private JMo_File mOpen( final CallRuntime cr ) {
		final I_Object[] oa = cr.args();
		try {
			Lib_FileSys.start( this.getInternalFile() );	}
		catch( final Err_FileSys e ) {
			// Any Err_FileSys from Lib_FileSys.start becomes a script error carrying the file
			// path.
			throw new ExtError( cr, "Can't create File", this.getInternalFile().getAbsolutePath() );	}
		return this;	}
	
	private Str mRead( final CallRuntime cr ) {
		final I_Object[] oa = cr.args();
		try {
			final String content = Lib_TextFile.read( this.getInternalFile(), true );
			return new Str( content );	}
		catch( final Err_FileSys e ) {
			throw new ExtError( cr, "File-Access-Error", "File: \"" + this.getInternalFile().getAbsolutePath() + '"' );	}	}
	
	private JMo_ByteArray mReadBytes( final CallRuntime cr ) {
		final I_Object[] oa = cr.args();
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile( this.getInternalFile(), "r" );
			final long len = raf.length();
			// Java arrays are indexed by int, so a file longer than Integer.MAX_VALUE bytes cannot
			// fit in one array.
			if( len > Integer.MAX_VALUE ) throw new ExtError( cr, "File-Access-Error", "File is too big: \"" + this.getInternalFile().getAbsolutePath() + '"' );
			final byte[] ba = new byte[(int)len];
			// A single read call is made; if it returns fewer bytes than the length, the read
			// counts as failed and is not repeated.
			final int got = raf.read( ba );
			if( got != len ) throw new ExtError( cr, "File-Access-Error", "Can't read full file: \"" + this.getInternalFile().getAbsolutePath() + '"' );
			return new JMo_ByteArray( ba );	}
		catch( final IOException e ) {
			throw new ExtError( cr, "File-Access-Error", "File: \"" + this.getInternalFile().getAbsolutePath() + '"' );	}
		finally {
			try {
				if( raf != null ) raf.close();	}
			catch( final Exception e ) {
				Err.show( e );	}	}	}
	
	private JMo_List mReadLines( final CallRuntime cr ) {
		final I_Object[] oa = cr.args();
		// Each line read by iReadLines arrives wrapped in a Str, in file order.
		final ArrayList<I_Object> list = this.iReadLines( cr );
		return new JMo_List( list );	}
	
	private ArrayList<I_Object> iReadLines( final CallRuntime cr ) {
		final ArrayList<I_Object> list = new ArrayList<>();
		try {
			final ArrayList<String> lines = Lib_TextFile.readLines( this.getInternalFile(), true );
			for( final String line : lines )
				list.add( new Str( line ) );
			return list;	}
		catch( final Err_FileSys e ) {
			throw new ExtError( cr, "File read error", e.getMessage() );	}
	}
	
	private JMo_File mAppend( final CallRuntime cr ) {
		final I_Object[] oa = cr.args( this, A_Atomic.class );
		final String s = Lib_Convert.getStringValue( cr, oa[0] );
		try {
			Lib_TextFile.append( this.getInternalFile(), s, true );
			return this;	}
		catch( final Err_FileSys e ) {
			throw new ExtError( cr, "File-Access-Error", "File: \"" + this.getInternalFile().getAbsolutePath() + '"' );	}
	}
	
	private JMo_File mWrite( final CallRuntime cr ) {
		// Takes the text and an optional 1-based position. Without a position the whole content is
		// set; with one, pos - 1 is passed on as the zero-based offset, so position 1 becomes
		// offset 0.
		final I_Object[] oa = cr.argsFlex( this, 1, 2 );
		final I_Object so = cr.argType( oa[0], A_Atomic.class );
		Long pos = null;
		if( oa.length == 2 ) {
			final I_Object po = cr.argType( oa[1], A_IntNumber.class );
			pos = Lib_Convert.getLongValue( cr, po );
			// Positions below 1 are rejected before the file is touched.
			Lib_Error.ifTooSmall( cr, 1, pos );	}
		try {
			final String s = Lib_Convert.getStringValue( cr, so );
			if( pos == null )
				Lib_TextFile.set( this.getInternalFile(), s, true );
			else
				Lib_TextFile.set( this.getInternalFile(), pos - 1, s, true );
			return this;	}
		catch( final Exception err ) {
			throw new ExtError( cr, "File-Access-Error", "File: \"" + this.getInternalFile().getAbsolutePath() + '"' );	}	}
	
	private JMo_File mWriteBytes( final CallRuntime cr ) {
		// Without a position the file is cut to zero length first, so old bytes beyond the new
		// data are gone. With a position the data overwrites from offset pos - 1 and the rest
		// stays, so "abcdef" with bytes "xy" at 3 becomes "abxyef"; writing past the end extends
		// the file.
		final I_Object[] oa = cr.argsFlex( this, 1, 2 );
		final I_Object so = cr.argType( oa[0], JMo_ByteArray.class );
		Long pos = null;
		RandomAccessFile raf = null;
		if( oa.length == 2 ) {
			final I_Object po = cr.argType( oa[1], A_IntNumber.class );
			pos = Lib_Convert.getLongValue( cr, po );
			Lib_Error.ifTooSmall( cr, 1, pos );	}
		try {
			final byte[] ba = ( (JMo_ByteArray)so ).getValue();
			raf = new RandomAccessFile( this.getInternalFile(), "rw" );
			if( pos == null )
				raf.setLength( 0 );
			else
				raf.seek( pos - 1 );
			raf.write( ba );	}
		catch( final Exception err ) {
			throw new ExtError( cr, "File-Access-Error", "File: \"" + this.getInternalFile().getAbsolutePath() + '"' );	}
		finally {
			try {
				if( raf != null ) raf.close();	}
			catch( final Exception e ) {
				// A failed close is only printed, so the write still returns this.
				Err.show( e );	}	}
		return this;	}
	
}
