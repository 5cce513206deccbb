/*
 * Wraps a File for a directory path and builds child paths under it with iSub. The lookups come in
 * variants: Must throws if the child is missing, May returns it either way, Flex creates it if
 * missing, and New or Absent expect it not to exist yet. Every listing goes through iList, which
 * sorts and turns an unreadable directory into no entries. Glob and suffix filters become name
 * predicates that are tested against each entry's bare name. The recursive file search walks
 * subdirectories depth-first through iFiles.
 */
package de.mn77.base.sys.file;

import de.mn77.base.data.struct.I_List;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.Function;

/**
 * A directory, which need not exist yet. Names given to the lookups are relative to it.
 * Listings are sorted by name.
 */
public class MDir extends A_FileSys_Item implements I_Directory {

	/**
	 * @throws Err_FileSys if a file stands at this path
	 */
	public MDir( final File dir ) throws Err_FileSys {
		Err.ifNull( dir );
		// A missing path is accepted, so dirMay and dirFlex can wrap a directory before it is
		// created.
		if( dir.exists() && !dir.isDirectory() )
			throw new Err_FileSys( "This is not a directory!", dir );
		this.file = dir;
	}

	public MDir( final String path ) throws Err_FileSys {
		this( new File( path ) );
	}


	@Override
	public I_List<I_FileSys_Item> content() {
		final SimpleList<I_FileSys_Item> result = new SimpleList<>();
		// Files and directories alike are included, hidden ones too, in the sorted order of iList.
		for( final File f : this.iList() )
			result.add( Lib_FileSys.convertFrom( f ) );
		return result;
	}

	@Override
	public I_List<I_Directory> contentDirs() {
		return this.contentDirs( name -> true );
	}

	@Override
	public I_List<I_Directory> contentDirs( final Function<String, Boolean> filter ) {
		final SimpleList<I_Directory> result = new SimpleList<>();
		// The filter sees only the bare name, not the path, and it runs only for entries that are
		// directories at listing time.
		for( final File f : this.iList() )
			if( f.isDirectory() && filter.apply( f.getName() ) )
				result.add( MDir.iDir( f ) );
		return result;
	}

	/**
	 * @param like  a glob pattern for the name, like "*.txt" or "log_??"
	 */
	@Override
	public I_List<I_Directory> contentDirs( final String like ) {
		return this.contentDirs( MDir.iLike( like ) );
	}

	@Override
	public I_List<I_File> contentFiles() {
		return this.contentFiles( false );
	}

	@Override
	public I_List<I_File> contentFiles( final boolean recursive ) {
		return this.contentFiles( recursive, true );
	}

	@Override
	public I_List<I_File> contentFiles( final boolean recursive, final boolean keepHidden ) {
		final SimpleList<I_File> result = new SimpleList<>();
		// Starts at this directory itself. A hidden directory is skipped with everything in it
		// when keepHidden is false.
		this.iFiles( this.file, recursive, keepHidden, result );
		return result;
	}

	@Override
	public I_List<I_File> contentFiles( final Function<String, Boolean> filter ) {
		final SimpleList<I_File> result = new SimpleList<>();
		// Looks only one level deep, and isFile leaves directories out.
		for( final File f : this.iList() )
			if( f.isFile() && filter.apply( f.getName() ) )
				result.add( new MFile( f ) );
		return result;
	}

	/**
	 * @param like  a glob pattern for the name, like "*.txt" or "log_??"
	 */
	@Override
	public I_List<I_File> contentFiles( final String like ) {
		return this.contentFiles( MDir.iLike( like ) );
	}

	/**
	 * @param suffixes  without the dot, like "txt"
	 */
	@Override
	public I_List<I_File> contentFilesWithSuffix( final boolean caseSensitive, final String... suffixes ) {
		return this.contentFiles( name -> {
			// Only the name is needed, so the File here is never touched on disk. For example,
			// "Report.TXT" matches the suffix "txt" when caseSensitive is false.
			final String suffix = Lib_FileSys.getSuffix( new File( name ) );
			for( final String s : suffixes )
				if( caseSensitive ? suffix.equals( s ) : suffix.equalsIgnoreCase( s ) )
					return true;
			return false;
		} );
	}

	/**
	 * Ignores case.
	 */
	@Override
	public I_List<I_File> contentFilesWithSuffix( final String... suffixes ) {
		return this.contentFilesWithSuffix( false, suffixes );
	}

	/**
	 * Deletes the files directly in this directory; subdirectories stay.
	 */
	@Override
	public void deleteFiles() {
		// A file that can't be deleted stays where it is and raises no error.
		for( final File f : this.iList() )
			if( f.isFile() )
				f.delete();
	}

	/**
	 * The subdirectory, which must exist.
	 */
	@Override
	public I_Directory dir( final String name ) throws Err_FileSys {
		return this.dirMust( name );
	}

	/**
	 * The subdirectory; it is created with its parents if missing.
	 */
	@Override
	public I_Directory dirFlex( final String name ) throws Err_FileSys {
		// The MDir constructor already throws if a file stands at this path.
		final MDir dir = new MDir( this.iSub( name ) );
		// Checks exists first because mkdirs returns false for a directory that is already there;
		// mkdirs also creates any missing parents.
		if( !dir.file.exists() && !dir.file.mkdirs() )
			throw new Err_FileSys( "Couldn't create directory!", dir.file );
		return dir;
	}

	/**
	 * The subdirectory, whether it exists or not.
	 */
	@Override
	public I_Directory dirMay( final String name ) throws Err_FileSys {
		return new MDir( this.iSub( name ) );
	}

	@Override
	public I_Directory dirMust( final String name ) throws Err_FileSys {
		final File f = this.iSub( name );
		// isDirectory is false both for a missing path and for a file, so both cases throw.
		if( !f.isDirectory() )
			throw new Err_FileSys( "Directory doesn't exist!", f );
		return new MDir( f );
	}

	/**
	 * Creates the subdirectory, which must not exist yet.
	 */
	@Override
	public I_Directory dirNew( final String name ) throws Err_FileSys {
		final File f = this.iSub( name );
		Err.fsIfExist( f );
		// mkdirs also creates missing parent directories.
		if( !f.mkdirs() )
			throw new Err_FileSys( "Couldn't create directory!", f );
		return new MDir( f );
	}

	@Override
	public I_File fileAbsent( final String name ) throws Err_FileSys {
		final File f = this.iSub( name );
		// Nothing is created; the MFile only names the free path.
		Err.fsIfExist( f );
		return new MFile( f );
	}

	@Override
	public I_File fileAbsent( final String name, final String suffix ) throws Err_FileSys {
		return this.fileAbsent( MDir.iName( name, suffix ) );
	}

	/**
	 * The file, which is created empty if missing.
	 */
	@Override
	public I_File fileFlex( final String name, final String suffix ) throws Err_FileSys {
		final File f = this.iSub( MDir.iName( name, suffix ) );
		try {
			// createNewFile returns false when something already stands at the path, such as a
			// directory, and that case is reported as an error.
			if( !f.isFile() && !f.createNewFile() )
				throw new Err_FileSys( "Couldn't create file!", f );
		}
		catch( final IOException e ) {
			throw Err.wrap( e, f );
		}
		return new MFile( f );
	}

	@Override
	public I_File fileMay( final String name ) {
		return new MFile( this.iSub( name ) );
	}

	@Override
	public I_File fileMay( final String name, final String suffix ) {
		return this.fileMay( MDir.iName( name, suffix ) );
	}

	@Override
	public I_File fileMust( final String name ) throws Err_FileSys {
		final File f = this.iSub( name );
		if( !f.isFile() )
			throw new Err_FileSys( "File doesn't exist!", f );
		return new MFile( f );
	}

	@Override
	public I_File fileMust( final String name, final String suffix ) throws Err_FileSys {
		return this.fileMust( MDir.iName( name, suffix ) );
	}

	/**
	 * The first of "name.suffix", "name_1.suffix", "name_2.suffix", ... that doesn't exist.
	 */
	@Override
	public I_File fileNextAbsent( final String name, final String suffix ) {
		File f = this.iSub( MDir.iName( name, suffix ) );
		// Any existing entry counts as taken, directories included. For example, with "log.txt"
		// and "log_1.txt" present, name "log" and suffix "txt" give "log_2.txt".
		for( int i = 1; f.exists(); i++ )
			f = this.iSub( MDir.iName( name + '_' + i, suffix ) );
		return new MFile( f );
	}

	@Override
	public String getName() {
		return this.file.getName();
	}

	@Override
	public boolean knows( final String filename ) {
		// True for files and directories alike.
		return this.iSub( filename ).exists();
	}

	@Override
	public boolean knowsDir( final String subPathAbsolute ) {
		return this.iSub( subPathAbsolute ).isDirectory();
	}

	@Override
	public boolean knowsFile( final String subPathAbsolute ) {
		return this.iSub( subPathAbsolute ).isFile();
	}

	@Override
	public void setReadOnly() throws Err_FileSys {
		if( !this.file.setReadOnly() )
			throw new Err_FileSys( "Couldn't set directory read-only!", this.file );
	}


	/**
	 * Used only for entries that listFiles returned and that isDirectory confirmed, so the
	 * constructor's not-a-directory check has nothing to reject.
	 */
	private static I_Directory iDir( final File f ) {
		try {
			return new MDir( f );
		}
		catch( final Err_FileSys e ) {
			throw Err.impossible( e );
		}
	}

	private void iFiles( final File dir, final boolean recursive, final boolean keepHidden, final SimpleList<I_File> result ) {
		// Entries are handled in sorted order, and each subdirectory's files are added at the
		// point where it appears. For example, "a.txt", "b/x.txt", "c.txt".
		for( final File f : MDir.iList( dir ) )
			if( keepHidden || !f.isHidden() )
				if( f.isFile() )
					result.add( new MFile( f ) );
				else if( recursive && f.isDirectory() )
					this.iFiles( f, recursive, keepHidden, result );
	}

	private static Function<String, Boolean> iLike( final String like ) {
		// The matcher is built once per call and reused for every entry. Each name is a single
		// path part, so the glob works on the name alone.
		final PathMatcher matcher = FileSystems.getDefault().getPathMatcher( "glob:" + like );
		return name -> matcher.matches( Paths.get( name ) );
	}

	private File[] iList() {
		return MDir.iList( this.file );
	}

	/**
	 * A missing or unreadable directory gives no entries.
	 */
	private static File[] iList( final File dir ) {
		// listFiles gives null when the path is missing, is not a directory, or can't be read.
		final File[] files = dir.listFiles();
		if( files == null )
			return new File[0];
		// Every entry has the same parent, so sorting the paths orders them by name; case rules
		// follow the platform's File comparison.
		Arrays.sort( files );
		return files;
	}

	private static String iName( final String name, final String suffix ) {
		// For example, ("data", "txt") and ("data", ".txt") both give "data.txt", while a null or
		// empty suffix leaves "data" as it is.
		if( suffix == null || suffix.length() == 0 )
			return name;
		return suffix.charAt( 0 ) == '.' ? name + suffix : name + '.' + suffix;
	}

	private File iSub( final String name ) {
		// Every lookup resolves its name under this directory here.
		return new File( this.file, name );
	}

}
