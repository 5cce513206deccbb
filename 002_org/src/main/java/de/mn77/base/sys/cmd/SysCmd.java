package de.mn77.base.sys.cmd;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Exception;
import de.mn77.base.stream.Lib_Stream;
import de.mn77.base.stream.UTF8OutputStream;
import de.mn77.base.sys.Sys;
import de.mn77.base.sys.file.I_Directory;
import de.mn77.base.thread.A_ParallelProcess;

import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;

/**
 * Easy access to operation system and execution of external processes.
 */
public class SysCmd {

	/**
	 * Runs a command with the I/O of this process.
	 * If shellEnv is true, the command is executed by the system shell.
	 * If wait is true, the call returns after the process has finished.
	 */
	public static SysCmdResult exec( final boolean shellEnv, final boolean wait, final I_Directory workingDir, final String cmd, final String... parameter ) throws Exception {
		final SysCmdData sysReq = new SysCmdData( shellEnv, wait, SYSCMD_IO.LIVE, cmd, parameter );
		sysReq.setWorkingDir( workingDir );
		return new SysCmd().exec( sysReq );
	}

	/**
	 * Runs a command with the I/O of this process.
	 * If shellEnv is true, the command is executed by the system shell.
	 * If wait is true, the call returns after the process has finished.
	 */
	public static SysCmdResult exec( final boolean shellEnv, final boolean wait, final String cmd, final String... parameter ) throws Exception {
		return SysCmd.exec( shellEnv, wait, null, cmd, parameter );
	}


	public SysCmdResult exec( final SysCmdData sysReq ) throws Err_Exception {
		Err.ifNull( sysReq, sysReq.command );
		A_ParallelProcess pipeOut = null;
		A_ParallelProcess pipeErr = null;
		A_ParallelProcess pipeIn = null;


		UTF8OutputStream bufferOut = null;
		UTF8OutputStream bufferErr = null;

		final String[] c = sysReq.environment ? this.iCommandWithEnv( sysReq ) : this.iCommandWithoutEnv( sysReq );

		try {
			final ProcessBuilder pb = new ProcessBuilder( c );
			if( sysReq.getWorkingDir() != null )
				pb.directory( sysReq.getWorkingDir().getFile() );

			switch( sysReq.inout ) {
				// Only input is inherited; output and error stay pipes that are read into buffers
				// below.
				case BUFFER:
					pb.redirectInput( Redirect.INHERIT );
					break;
				case LIVE:
					pb.inheritIO();
					break;
				case DISCARD:
					pb.redirectOutput( Redirect.DISCARD );
					pb.redirectError( Redirect.DISCARD );
					break;
				case CUSTOM:
				default:
					break;
			}

			final Process process = pb.start();

			// Returns at once; result texts and exit value are not collected and all pipes are
			// still null.
			if( !sysReq.wait )
				return new SysCmdResult( process );


			switch( sysReq.inout ) {
				case CUSTOM:
					if( sysReq.getStreamOutput() != null )
						pipeOut = Lib_Stream.connectWithInputBuffer( process.getInputStream(), sysReq.getStreamOutput() );
					if( sysReq.getStreamError() != null )
						pipeErr = Lib_Stream.connectWithInputBuffer( process.getErrorStream(), sysReq.getStreamError() );
					if( sysReq.getStreamInput() != null )
						pipeIn = Lib_Stream.connectWithOutputBuffer( sysReq.getStreamInput(), process.getOutputStream() );
					break;
				case BUFFER:
					bufferOut = new UTF8OutputStream();
					pipeOut = Lib_Stream.connectWithInputBuffer( process.getInputStream(), bufferOut );
					bufferErr = new UTF8OutputStream();
					pipeErr = Lib_Stream.connectWithInputBuffer( process.getErrorStream(), bufferErr );
					break;
				case LIVE:
				case DISCARD:
				default:
					// no need for pipes
					break;
			}

			// Each reader is interrupted and awaited after the process ends, so the buffers hold
			// all output before they are read.
			final int exitValue = process.waitFor();
			if( pipeOut != null ) {
				pipeOut.interrupt();
				while( !pipeOut.isFinished() )
					Thread.yield();
			}
			if( pipeErr != null ) {
				pipeErr.interrupt();
				while( !pipeErr.isFinished() )
					Thread.yield();
			}
			if( bufferOut != null )
				bufferOut.close();
			if( bufferErr != null )
				bufferErr.close();
			// Buffered texts are null unless the mode was BUFFER.
			return new SysCmdResult( process, bufferOut == null ? null : bufferOut.getString(), bufferErr == null ? null : bufferErr.getString(), exitValue );
		}
		catch( final IOException e ) {
			throw Err.wrap( e, "External process was not executed cleanly!", sysReq );
		}
		catch( final InterruptedException e ) {
			throw Err.wrap( e, "External process was not executed cleanly!", sysReq );
		}

		finally {
			try {
				if( bufferOut != null )
					bufferOut.close();
				if( bufferErr != null )
					bufferErr.close();
				if( pipeOut != null )
					pipeOut.interrupt();
				if( pipeErr != null )
					pipeErr.interrupt();
				if( pipeIn != null )
					pipeIn.interrupt();
			}
			catch( final IOException e ) {
				throw Err.wrap( e );
			}
		}
	}


	private String[] iCommandWithEnv( final SysCmdData sysReq ) {
		// Just one string and somehow to execute this string
		final StringBuilder cmd = new StringBuilder();

		// Arguments are joined with single spaces and no quoting, so the shell splits any argument
		// that contains spaces.
		if( sysReq.arguments != null && sysReq.arguments.length > 0 ) { // with arguments
			cmd.append( sysReq.command );
			for( final String arg : sysReq.arguments ) {
				cmd.append( " " );
				cmd.append( arg );
			}
		}
		else // without arguments
			cmd.append( sysReq.command );

		if( Sys.isLinux() ) {
			// Linux
			return new String[]{ "bash", "-c", cmd.toString() };
		}
		else if( Sys.isWindows() ) {
			// Windows
			return new String[]{ "cmd", "/c", cmd.toString() };
		}
		else if( Sys.isMac() ) {
			// open always opens the application with these parameters
			return new String[]{ "open", "-a", cmd.toString() };
		}
		else
			// Something unknown (not Windows, not Linux, not Mac)
			return new String[]{ cmd.toString() };
	}

	/**
	 * Every argument stays its own element and is not parsed by a shell, e.g. "ls" with "-l",
	 * "/tmp" gives ["ls", "-l", "/tmp"].
	 */
	private String[] iCommandWithoutEnv( final SysCmdData sysReq ) {
		if( sysReq.arguments == null || sysReq.arguments.length == 0 )
			return new String[]{ sysReq.command };// without parameter
		else {
			final String[] c = new String[1 + sysReq.arguments.length];// with parameter: add arguments
			c[0] = sysReq.command;
			System.arraycopy( sysReq.arguments, 0, c, 1, sysReq.arguments.length );
			return c;
		}
	}
}
