package org.quatevia;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Assertions;

/**
 * Runs a script through the interpreter's start (org.quatevia.JayMo) in a new JVM, as the README's command does.
 */
public class ScriptRun {

	public final String out;
	public final String err;
	public final int    exit;


	private ScriptRun( final String out, final String err, final int exit ) {
		this.out = out;
		this.err = err;
		this.exit = exit;
	}

	/** Writes the source to a temporary .jmo file and runs it with the given script arguments. */
	public static ScriptRun of( final String source, final String... args ) throws IOException, InterruptedException {
		return ScriptRun.withInput( null, source, args );
	}

	/** Like of, asserts a clean end (exit code 0) and gives the standard output. */
	public static String output( final String source, final String... args ) throws IOException, InterruptedException {
		final ScriptRun r = ScriptRun.of( source, args );
		Assertions.assertEquals( 0, r.exit, r.out + r.err );
		return r.out;
	}

	/** Like of, with the given text (null = none) as the script's standard input. */
	public static ScriptRun withInput( final String input, final String source, final String... args ) throws IOException, InterruptedException {
		final Path file = Files.createTempFile( "script", ".jmo" );
		try {
			Files.writeString( file, source, StandardCharsets.UTF_8 );
			return ScriptRun.run( file.toFile(), input, args );
		}
		finally {
			Files.deleteIfExists( file );
		}
	}

	public static ScriptRun file( final File script, final String... args ) throws IOException, InterruptedException {
		return ScriptRun.run( script, null, args );
	}

	private static ScriptRun run( final File script, final String input, final String... args ) throws IOException, InterruptedException {
		final List<String> cmd = new ArrayList<>();
		cmd.add( Path.of( System.getProperty( "java.home" ), "bin", "java" ).toString() );
		cmd.add( "-cp" );
		cmd.add( System.getProperty( "java.class.path" ) );
		cmd.add( "org.quatevia.JayMo" );
		cmd.add( script.getAbsolutePath() );
		for( final String a : args )
			cmd.add( a );
		final Path out = Files.createTempFile( "out", ".txt" );
		final Path err = Files.createTempFile( "err", ".txt" );
		try {
			final Process p = new ProcessBuilder( cmd ).redirectOutput( out.toFile() ).redirectError( err.toFile() ).start();
			if( input != null )
				try( var in = p.getOutputStream() ) {
					in.write( input.getBytes( StandardCharsets.UTF_8 ) );
				}
			if( !p.waitFor( 120, TimeUnit.SECONDS ) ) {
				p.destroyForcibly();
				throw new AssertionError( "Script did not end: " + script );
			}
			return new ScriptRun( Files.readString( out ), Files.readString( err ), p.exitValue() );
		}
		finally {
			Files.deleteIfExists( out );
			Files.deleteIfExists( err );
		}
	}

}
