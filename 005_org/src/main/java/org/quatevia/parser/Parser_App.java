package org.quatevia.parser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.quatevia.JayMo;
import org.quatevia.error.DebugInfo;
import org.quatevia.error.ParseError;
import org.quatevia.model.App;
import org.quatevia.model.Block;
import org.quatevia.util.ClassFinder;

/**
 * Entry of the parser: builds an App from script text or a script file. More text can be added
 * to an existing App; parser switches are only allowed before its first statement.
 */
public class Parser_App {

	/**
	 * A new App from the text.
	 */
	public App parseText( final String source ) {
		final App app = this.iNewApp();
		this.parseText( app, source );
		return app;
	}

	/**
	 * Adds the text to the App.
	 */
	public void parseText( final App app, final String source ) {
		new Parser_Script( app, null, source ).parse();
	}

	/**
	 * A new App from the script file.
	 */
	public App parse( final File file ) {
		final App app = this.iNewApp();
		this.parse( app, file );
		return app;
	}

	/**
	 * Adds the script file to the App.
	 */
	public void parse( final App app, final File file ) {
		final String path = file.getPath();
		String source = null;
		try {
			source = Files.readString( file.toPath(), StandardCharsets.UTF_8 );
		}
		catch( final IOException e ) {
			throw new ParseError( "Script file not readable", path + " (" + e.getMessage() + ")", new DebugInfo( path, 0, null ) );
		}
		new Parser_Script( app, path, source ).parse();
	}

	/**
	 * Parses code into a new Block below parent, e.g. for hot code that runs in the current
	 * environment. Definitions in the code go into the App.
	 */
	public Block parseBlock( final App app, final Block parent, final String source ) {
		final Block block = new Block( parent );
		new Parser_Script( app, null, source ).parseInto( block );
		return block;
	}

	/**
	 * The version, e.g. "0.5.2", with the name before it and the build date behind it if wanted.
	 */
	public String getVersionString( final boolean withName, final boolean withDate ) {
		final StringBuilder sb = new StringBuilder();
		if( withName ) {
			sb.append( JayMo.class.getSimpleName() );
			sb.append( ' ' );
		}
		sb.append( JayMo.VERSION.toStringShort() );
		if( withDate && JayMo.VERSION.getDateTime() != null ) {
			sb.append( " (" );
			sb.append( JayMo.VERSION.getDateTime().toStringShort() );
			sb.append( ')' );
		}
		return sb.toString();
	}


	private App iNewApp() {
		// Java imports of an earlier App must not leak into the new one.
		ClassFinder.getInstance().reset();
		return new App();
	}

}
