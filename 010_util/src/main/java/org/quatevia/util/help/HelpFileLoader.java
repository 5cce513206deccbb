/*
 * Loads the help lines for each HELP_FILE from class-path resources next to this class and caches
 * them in one shared instance. get reads a file the first time it is asked for and keeps its
 * non-empty lines. For TYPES it returns only the names that the HelpFilter accepts; the other
 * files come back whole. Both public methods are synchronized, so the lazy creation and each first
 * read happen once.
 */
package org.quatevia.util.help;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;

import org.quatevia.apix.HELP_FILE;
import org.quatevia.error.ExtError;
import org.quatevia.runtime.CallRuntime;

/**
 * Reads the help files (UTF-8, one entry a line) beside this class, each once.
 */
public class HelpFileLoader {

	private static HelpFileLoader                  singleton = null;
	/**
	 * Holds each file's lines after its first read; an absent key means not read yet.
	 */
	private final EnumMap<HELP_FILE, List<String>> files     = new EnumMap<>( HELP_FILE.class );


	public static synchronized HelpFileLoader instance() {
		if( HelpFileLoader.singleton == null ) HelpFileLoader.singleton = new HelpFileLoader();
		return HelpFileLoader.singleton;
	}

	private HelpFileLoader() {}

	/**
	 * The lines of the file; of TYPES only the types that match the filter.
	 */
	public synchronized Collection<String> get( final CallRuntime cr, final HelpFilter filter, final HELP_FILE file ) {
		List<String> lines = this.files.get( file );
		if( lines == null ) {
			lines = this.iRead( cr, file );
			this.files.put( file, lines );
		}
		// The other files are returned as the cached list itself, so callers share it.
		if( file != HELP_FILE.TYPES ) return lines;

		// TYPES is filtered anew on each call; the cached list stays whole.
		final ArrayList<String> types = new ArrayList<>();
		for( final String type : lines )
			if( filter.typeMatches( type ) ) types.add( type );
		return types;
	}

	private List<String> iRead( final CallRuntime cr, final HELP_FILE file ) {
		final String name = this.iFileName( file );
		final InputStream is = HelpFileLoader.class.getResourceAsStream( name );
		if( is == null ) throw new ExtError( cr, "Help file missing", name );

		final ArrayList<String> lines = new ArrayList<>();
		try( BufferedReader br = new BufferedReader( new InputStreamReader( is, StandardCharsets.UTF_8 ) ) ) {
			String line;
			// Empty lines are dropped.
			while( (line = br.readLine()) != null )
				if( line.length() > 0 ) lines.add( line );
		}
		catch( final IOException e ) {
			throw new ExtError( cr, "Help file not readable", name + ": " + e.getMessage() );
		}
		return lines;
	}

	private String iFileName( final HELP_FILE file ) {
		switch( file ) {
			case TYPES:
				return "types.txt";
			case EXTENDS:
				return "extends.txt";
			case NEW:
				return "constructors.txt";
			// FUNCTIONS falls through to here.
			default:
				return "functions.txt";
		}
	}

}
