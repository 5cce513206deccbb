/*
 * Runs an external program. The command becomes an argument array, either wrapped for a platform
 * shell or passed directly, and a ProcessBuilder set up for the chosen I/O mode starts it. When
 * waiting is requested, parallel copiers move the child's pipes into caller streams or UTF-8
 * buffers while the exit code is awaited, and they are stopped before the result is built. The
 * static helpers always use live I/O.
 */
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

public class SysCmd {

	/**
	 * A null workingDir keeps the child in the JVM's current directory, because a directory is
	 * only set when one is given.
	 */
	public static SysCmdResult exec(final boolean shellEnv, final boolean wait, final I_Directory workingDir, final String cmd, final String... args) throws Exception {
		final SysCmdData data = new SysCmdData( shellEnv, wait, SYSCMD_IO.LIVE, cmd, args );
		data.setWorkingDir( workingDir );
		return new SysCmd().exec( data );
	}

	public static SysCmdResult exec(final boolean shellEnv, final boolean wait, final String cmd, final String... args) throws Exception {
		return SysCmd.exec( shellEnv, wait, null, cmd, args );
	}

	/**
	 * @throws Err_Exception
	 */
	public SysCmdResult exec(final SysCmdData data) throws Err_Exception {
		Err.ifNull( data, data.command );

		String[] args;
		A_ParallelProcess handleOutput = null, handleError = null, handleInput = null;
		UTF8OutputStream bufferOutput = null, bufferError = null;

		// With the flag set, a shell parses the joined line. Without it, each argument reaches the
		// program as its own argv entry.
		if(data.environment)
			args = this.iCommandWithEnv( data );
		else
			args = this.iCommandWithoutEnv( data );

		try {
			final ProcessBuilder pb = new ProcessBuilder( args );

			if(data.getWorkingDir() != null)
				pb.directory( data.getWorkingDir().getFile() );

			// DISCARD drops stdout and stderr. BUFFER inherits only stdin, so stdout and stderr
			// stay pipes that are read below. LIVE inherits all three. CUSTOM keeps all three as
			// pipes for the caller's streams.
			switch(data.inout) {
				case DISCARD:
					pb.redirectOutput( Redirect.DISCARD );
					pb.redirectError( Redirect.DISCARD );
					break;
				case BUFFER:
					pb.redirectInput( Redirect.INHERIT );
					break;
				case LIVE:
					pb.inheritIO();
					break;
				case CUSTOM:
					break;
			}

			final Process process = pb.start();

			// Returning here starts no copiers, so in BUFFER or CUSTOM mode the caller must read
			// the process pipes itself.
			if(!data.wait)
				return new SysCmdResult( process );

			int result;
			switch(data.inout) {
				case CUSTOM:
					// Bedingung „if(!wait)“ schon abgefrühstückt

					if(data.getStreamOutput() != null)
						handleOutput = Lib_Stream.connectWithInputBuffer( process.getInputStream(), data.getStreamOutput() );

					if(data.getStreamError() != null)
						handleError = Lib_Stream.connectWithInputBuffer( process.getErrorStream(), data.getStreamError() );

					if(data.getStreamInput() != null)
						handleInput = Lib_Stream.connectWithOutputBuffer( data.getStreamInput(), process.getOutputStream() );

					result = process.waitFor();
					break;

				// Both pipes are drained at the same time during waitFor, so the child does not
				// stall on a full output pipe.
				case BUFFER:
					bufferOutput = new UTF8OutputStream();
					handleOutput = Lib_Stream.connectWithInputBuffer( process.getInputStream(), bufferOutput );

					bufferError = new UTF8OutputStream();
					handleError = Lib_Stream.connectWithInputBuffer( process.getErrorStream(), bufferError );

					result = process.waitFor();
					break;

				case DISCARD:
				case LIVE:
				default:
					result = process.waitFor();
					break;
			}

			// After the child exits, each copier is interrupted and polled until it reports
			// finished, so the buffers are not closed or read while a copier is still writing.
			if(handleOutput != null) {
				handleOutput.interrupt();
				while(!handleOutput.isFinished())
					Thread.yield();
			}

			if(handleError != null) {
				handleError.interrupt();
				while(!handleError.isFinished())
					Thread.yield();
			}

			// Buffer schließen
			if(bufferOutput != null)
				bufferOutput.close();

			if(bufferError != null)
				bufferError.close();

			// The output and error texts are null unless BUFFER mode created the buffers.
			return new SysCmdResult( process, bufferOutput == null ? null : bufferOutput.getString(), bufferError == null ? null : bufferError.getString(), result );
		}
		catch(IOException e) {
			throw Err.wrap( e, "External process was not executed cleanly!", data );
		}
		catch(final InterruptedException e) {
			throw Err.wrap( e, "External process was not executed cleanly!", data );
		}
		finally {
			// This runs on every exit path, including the early return and thrown errors, and it
			// is the only place the input copier is interrupted.
			try {
				if(bufferOutput != null) bufferOutput.close();
				if(bufferError != null) bufferError.close();
				if(handleOutput != null) handleOutput.interrupt();
				if(handleError != null) handleError.interrupt();
				if(handleInput != null) handleInput.interrupt();
			}
			catch(final IOException e) {
				throw Err.wrap( e );
			}
		}
	}


	/**
	 * Arguments are joined with single spaces and no quoting. For example, ls with the args -l and
	 * "my dir" gives the line "ls -l my dir", so the shell passes my and dir as separate words.
	 */
	private String[] iCommandWithEnv(final SysCmdData data) {
		final StringBuilder cmd = new StringBuilder();
		if(data.arguments != null && data.arguments.length > 0) {
			cmd.append( data.command );
			for(final String arg : data.arguments) {
				cmd.append( " " );
				cmd.append( arg );
			}
		}
		else
			cmd.append( data.command );
		// On macOS the joined string is run by a shell, as on Linux.
		if(Sys.isLinux()) return new String[] { "bash", "-c", cmd.toString() };
		if(Sys.isWindows()) return new String[] { "cmd", "/c", cmd.toString() };
		if(Sys.isMac()) return new String[] { "bash", "-c", cmd.toString() };
		return new String[] { cmd.toString() };
	}

	/**
	 * The command comes first in argv. For example, git with the arg status gives {git, status}.
	 */
	private String[] iCommandWithoutEnv(final SysCmdData data) {
		if(data.arguments == null || data.arguments.length == 0)
			return new String[] { data.command };
		final String[] result = new String[1 + data.arguments.length];
		result[0] = data.command;
		System.arraycopy( data.arguments, 0, result, 1, data.arguments.length );
		return result;
	}

}
