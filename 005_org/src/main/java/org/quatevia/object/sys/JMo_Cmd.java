/*
 * Runs one operating-system command line from a script. init checks the sandbox and webstart
 * rules, then evaluates the argument to the command string once. Each call to live, pipe or buffer
 * starts a new process through iStart, reads its output and waits for its exit through iWait. live
 * keeps standard error separate and prints both streams while the command runs; pipe and buffer
 * merge standard error into standard output and read all of it before waiting. The cmd field stays
 * null until init has run.
 */
package org.quatevia.object.sys;

import de.mn77.base.error.Err;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.quatevia.error.ExtError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Output;

/**
 * A command line of the operating system, run by the system shell.
 * live: output is written while the command runs, the result is the exit state.
 * pipe: the result is the standard output.
 * buffer: output is written when the command has ended, the result is the exit state.
 */
public class JMo_Cmd extends A_Object {

	private final ArgCallBuffer	cCmd;
	private String				cmd	= null;


	public JMo_Cmd( final Call cmdLine ) {
		Err.ifNull( cmdLine );
		// The argument call is stored at index 0 and evaluated only in init.
		this.cCmd = new ArgCallBuffer( 0, cmdLine );
	}

	@Override
	public void init( final CallRuntime cr ) {
		// Both checks come before the argument is evaluated.
		cr.getStrict().checkSandbox( cr, "Cmd" );
		cr.getStrict().checkWebstart( cr, "Cmd" );
		this.cmd = Lib_Convert.getStringValue( cr, this.cCmd.init( cr, this, Str.class ) );
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "live":
				cr.argsNone();
				return A_Object.stdResult( this.mLive( cr ) );
			case "pipe":
				cr.argsNone();
				return A_Object.stdResult( this.mPipe( cr ) );
			case "buffer":
				cr.argsNone();
				return A_Object.stdResult( this.mBuffer( cr ) );
			default:
				return null;
		}
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// REGULAR gives the bare command text; any other type gives the constructor form, e.g.
		// Cmd("ls -l").
		return type == STYPE.REGULAR ? this.cmd : "Cmd(\"" + this.cmd + "\")";
	}


	private Int mLive( final CallRuntime cr ) {
		// false keeps standard error apart, so its lines can go to the error output.
		final Process p = this.iStart( cr, false );
		// Standard error is read on its own thread so that neither pipe can fill up and stall the
		// process while the other is being read.
		final Thread errThread = new Thread( () -> this.iLines( cr, p.getErrorStream(), true ) );
		errThread.start();
		this.iLines( cr, p.getInputStream(), false );
		return new Int( this.iWait( cr, p, errThread ) );
	}

	private Str mPipe( final CallRuntime cr ) {
		final Process p = this.iStart( cr, true );
		final String out = this.iRead( cr, p.getInputStream() );
		this.iWait( cr, p, null );
		// Only one trailing "\n" is cut, e.g. "a\nb\n" gives "a\nb"; a "\r" before it stays.
		return new Str( out.endsWith( "\n" ) ? out.substring( 0, out.length() - 1 ) : out );
	}

	private Int mBuffer( final CallRuntime cr ) {
		final Process p = this.iStart( cr, true );
		// All output is read before waiting, so the process can't block on a full pipe before it
		// exits.
		final String out = this.iRead( cr, p.getInputStream() );
		final int state = this.iWait( cr, p, null );
		// Nothing is printed when the command wrote nothing; the final newline is cut as in mPipe.
		if( out.length() > 0 ) Lib_Output.out( cr.getApp(), out.endsWith( "\n" ) ? out.substring( 0, out.length() - 1 ) : out, true );
		return new Int( state );
	}


	private Process iStart( final CallRuntime cr, final boolean mergeErr ) {
		// An unset os.name gives "" and so selects sh -c.
		final boolean windows = System.getProperty( "os.name", "" ).toLowerCase().startsWith( "windows" );
		final ProcessBuilder pb = windows
			? new ProcessBuilder( "cmd", "/c", this.cmd )
			: new ProcessBuilder( "sh", "-c", this.cmd );
		pb.redirectErrorStream( mergeErr );
		try {
			final Process p = pb.start();
			// Standard input is closed at once, so a command that reads input sees end of input
			// instead of waiting.
			p.getOutputStream().close();
			return p;
		}
		catch( final IOException e ) {
			throw new ExtError( cr, "Command failed", e.getMessage() + ": " + this.cmd );
		}
	}

	private void iLines( final CallRuntime cr, final InputStream is, final boolean err ) {
		try( BufferedReader br = new BufferedReader( new InputStreamReader( is, Charset.defaultCharset() ) ) ) {
			String line;
			while( ( line = br.readLine() ) != null )
				if( err ) Lib_Output.stdErr( cr, new Str( line ), true );
				else Lib_Output.out( cr.getApp(), line, true );
		}
		catch( final IOException e ) {
			// The stream ends with the process.
		}
	}

	private String iRead( final CallRuntime cr, final InputStream is ) {
		// try-with-resources closes the stream once everything is read.
		try( InputStream in = is ) {
			return new String( in.readAllBytes(), Charset.defaultCharset() );
		}
		catch( final IOException e ) {
			throw new ExtError( cr, "Command failed", e.getMessage() + ": " + this.cmd );
		}
	}

	private int iWait( final CallRuntime cr, final Process p, final Thread other ) {
		try {
			final int state = p.waitFor();
			// Joining the stderr thread after the exit makes sure all error lines are printed
			// before the exit state is returned.
			if( other != null ) other.join();
			return state;
		}
		catch( final InterruptedException e ) {
			// On interruption the process is destroyed before the error is raised.
			p.destroy();
			throw new ExtError( cr, "Command interrupted", this.cmd );
		}
	}

}
