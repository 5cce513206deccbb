package de.mn77.base.sys.cmd;

/**
 * Output, error and result stay null when SysCmd did not wait; output and error are set only with
 * SYSCMD_IO.BUFFER.
 */
public class SysCmdResult {

	public final Process	process;
	public final String		output;
	public final String		error;
	public final Integer	result;


	public SysCmdResult( final Process process ) {
		this( process, null, null, null );
	}

	public SysCmdResult( final Process process, final String output, final String error, final Integer result ) {
		this.process = process;
		this.output = output;
		this.error = error;
		this.result = result;
	}

}
