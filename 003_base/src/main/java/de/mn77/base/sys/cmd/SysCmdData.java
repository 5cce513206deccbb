package de.mn77.base.sys.cmd;

import de.mn77.base.sys.file.I_Directory;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Everything SysCmd needs to start a command. The streams are used only with SYSCMD_IO.CUSTOM.
 */
public class SysCmdData {

	public final boolean	environment;
	public final boolean	wait;
	public final SYSCMD_IO	inout;
	public final String		command;
	public final String[]	arguments;

	private I_Directory		workingDir		= null;
	private OutputStream	streamOutput	= null;
	private OutputStream	streamError		= null;
	private InputStream		streamInput		= null;


	/**
	 * @param environment  true: run through the system shell
	 * @param wait  true: wait until the command has finished
	 */
	public SysCmdData( final boolean environment, final boolean wait, final SYSCMD_IO inout, final String command, final String... arguments ) {
		this.environment = environment;
		this.wait = wait;
		this.inout = inout;
		this.command = command;
		this.arguments = arguments;
	}


	public OutputStream getStreamError() {
		return this.streamError;
	}

	public InputStream getStreamInput() {
		return this.streamInput;
	}

	public OutputStream getStreamOutput() {
		return this.streamOutput;
	}

	public I_Directory getWorkingDir() {
		return this.workingDir;
	}

	/**
	 * Null keeps the current directory of the JVM.
	 */
	public void setWorkingDir( final I_Directory dir ) {
		this.workingDir = dir;
	}

	@Override
	public String toString() {
		return this.command + " " + Arrays.toString( this.arguments ) + " (" + this.inout + ")";
	}

}
