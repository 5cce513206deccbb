package org.quatevia.model;

import de.mn77.base.sys.Log;
import de.mn77.base.sys.file.MFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.function.Consumer;

import org.quatevia.error.DebugInfo;
import org.quatevia.error.ExtError;
import org.quatevia.error.ReturnException;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.parser.ParseManagerFunc;
import org.quatevia.parser.ParseManagerObj;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.Instance;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

/**
 * Root object of a script: holds the strict settings, parse managers, root type, output and the
 * state of the run (forks, exit, termination).
 */
public class App extends Instance {

	public static final String ROOT_TYPE = "App";

	public final ParseManagerObj  parsemanager_obj;
	public final ParseManagerFunc parsemanager_func;
	public final StrictManager    strict;

	private final Object      lock        = new Object();
	private String[]          args        = new String[0];
	private Consumer<String>  outRedirect = null;
	private MFile             outFile     = null;
	private boolean           debug       = false;
	private boolean           hardExit    = true;
	private boolean           keep        = false;
	private int               forks       = 0;
	private int               exitCode    = 0;
	private volatile boolean  terminated  = false;
	private volatile boolean  exited      = false;
	private Thread            mainThread  = null;
	private final ArrayList<Runnable> shutdownHooks = new ArrayList<>();


	/**
	 * Ends the run of the app (exit, termination); only App.exec catches it.
	 */
	public static final class ExitSignal extends Error {

		private static final long serialVersionUID = 1L;

		public ExitSignal( final int code ) {
			super( "Exit " + code, null, false, false );
		}

	}


	public App() {
		super( null, new Type( App.ROOT_TYPE ), null );
		this.parsemanager_obj = new ParseManagerObj();
		this.parsemanager_func = new ParseManagerFunc();
		this.strict = new StrictManager( this.parsemanager_obj, this.parsemanager_func );
	}

	/**
	 * The app is set up by exec, never through initOnce.
	 */
	@Override
	public void init( final CallRuntime cr ) {}


	// --- --- --- --- Run --- --- --- ---

	/**
	 * Runs the script and waits for its forks. Script errors are thrown.
	 *
	 * @return the last result as text, or null if the run was terminated
	 */
	public String exec( final String[] scriptArgs ) {
		this.args = scriptArgs == null ? new String[0] : scriptArgs;
		this.mainThread = Thread.currentThread();
		this.setAlreadyInit();

		final Block root = this.getType().getBlock();
		final Call rootCall = new Call( root, this, new DebugInfo( null, 0, null ) );
		final CallRuntime cr = this.getMainEnv() == null ? new CallRuntime( this, rootCall ) : new CallRuntime( this, rootCall, this.getMainEnv() );
		if( this.getMainEnv() == null ) this.setMainEnv( cr.vce );

		I_Object result = Nil.NIL;
		try {
			result = root.exec( cr, Nil.NIL );
			this.iWaitForks();
		}
		catch( final ReturnException r ) {
			result = r.get().getResult();
			this.iWaitForks();
		}
		catch( final ExitSignal e ) {
			// Exit or termination: forks are not awaited.
		}
		finally {
			this.iRunShutdownHooks();
			System.out.flush();
			System.err.flush();
		}

		if( this.terminated ) return null;
		if( this.exited ) return String.valueOf( this.exitCode );
		return Lib_Convert.getValue( cr, result ).toString( cr, STYPE.IDENT );
	}

	/**
	 * Ends the run with this exit code. Outside the main thread with hard exit, the process ends.
	 */
	public void exit( final CallRuntime cr, final int code ) {
		synchronized( this.lock ) {
			this.exitCode = code;
			this.exited = true;
			this.lock.notifyAll();
		}
		if( this.hardExit && this.mainThread != null && Thread.currentThread() != this.mainThread ) {
			this.iRunShutdownHooks();
			System.out.flush();
			System.err.flush();
			System.exit( code );
		}
		throw new ExitSignal( code );
	}

	public int getExitCode() {
		return this.exitCode;
	}

	/**
	 * No System.exit (editor, demo).
	 */
	public void setNoHardExit() {
		this.hardExit = false;
	}

	/**
	 * Stops the run from outside; running loops and blocks end.
	 */
	public void terminate() {
		synchronized( this.lock ) {
			this.terminated = true;
			this.lock.notifyAll();
		}
	}

	public boolean toBeTerminated() {
		return this.terminated || this.exited;
	}

	/**
	 * Throws ExitSignal when the run has to end.
	 */
	public void checkTerminated() {
		if( this.terminated || this.exited ) throw new ExitSignal( this.exitCode );
	}

	/**
	 * Called before an asynchronous thread starts.
	 */
	public void registerFork() {
		synchronized( this.lock ) {
			this.forks++;
		}
	}

	/**
	 * @param forkEnded true = a fork has ended
	 */
	public void checkExit( final boolean forkEnded ) {
		synchronized( this.lock ) {
			if( forkEnded && this.forks > 0 ) this.forks--;
			this.lock.notifyAll();
		}
	}

	/**
	 * The hook runs when the run ends (end, exit, termination or error).
	 */
	public void addShutdownHook( final Runnable hook ) {
		synchronized( this.lock ) {
			this.shutdownHooks.add( hook );
		}
	}

	/**
	 * The app keeps running after the main script, until exit.
	 */
	public void setKeep( final CallRuntime cr ) {
		synchronized( this.lock ) {
			this.keep = true;
		}
	}

	/**
	 * With a log file (app.setLogFile/setLogDir), the output is written to it too.
	 */
	private void iLog( final String text ) {
		if( Log.getActive() ) Log.write( text.endsWith( "\n" ) ? text.substring( 0, text.length() - 1 ) : text );
	}

	private void iRunShutdownHooks() {
		final Runnable[] hooks;
		synchronized( this.lock ) {
			hooks = this.shutdownHooks.toArray( new Runnable[this.shutdownHooks.size()] );
			this.shutdownHooks.clear();
		}
		for( final Runnable hook : hooks )
			hook.run();
	}

	private void iWaitForks() {
		synchronized( this.lock ) {
			while( ( this.forks > 0 || this.keep ) && !this.terminated && !this.exited )
				try {
					this.lock.wait();
				}
				catch( final InterruptedException e ) {
					this.terminated = true;
				}
		}
	}


	// --- --- --- --- Settings --- --- --- ---

	/**
	 * Arguments of the script as List of Str.
	 */
	public I_Object getArgs() {
		final ArrayList<I_Object> list = new ArrayList<>( this.args.length );
		for( final String s : this.args )
			list.add( new Str( s ) );
		return new JMo_List( list );
	}

	public boolean isDebug() {
		return this.debug;
	}

	/**
	 * Debug mode on (parser switch).
	 */
	public void setDebug() {
		this.debug = true;
	}


	// --- --- --- --- Output --- --- --- ---

	public void setOutputRedirection( final Consumer<String> out ) {
		this.outRedirect = out;
	}

	/**
	 * null = back to the console.
	 */
	public void setOutputFile( final MFile f ) {
		this.outFile = f;
	}

	public MFile getOutputFile() {
		return this.outFile;
	}

	/**
	 * Writes the text (with its line breaks) to the redirection, the output file or the console.
	 */
	public void out( final String text ) {
		synchronized( this.lock ) {
			if( this.outRedirect == null ) this.iLog( text );
			if( this.outRedirect != null ) this.outRedirect.accept( text );
			else if( this.outFile != null ) try {
				Files.writeString( this.outFile.getFile().toPath(), text, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND );
			}
			catch( final IOException e ) {
				throw new ExtError( (CallRuntime)null, "Output error", "Can't write to file: " + this.outFile.getFile().getAbsolutePath() );
			}
			else {
				System.out.print( text );
				System.out.flush();
			}
		}
	}

	/**
	 * Writes the text to the redirection or the error output.
	 */
	public void outErr( final String text ) {
		synchronized( this.lock ) {
			if( this.outRedirect == null ) this.iLog( text );
			if( this.outRedirect != null ) this.outRedirect.accept( text );
			else {
				System.out.flush();
				System.err.print( text );
				System.err.flush();
			}
		}
	}

}
