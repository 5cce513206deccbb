package de.mn77.base.sys.cmd;

/**
 * Where the standard streams of an external command go.
 */
public enum SYSCMD_IO {
	/** Shares the console of this JVM. */
	LIVE,
	/** Collects output and error as text in the result. */
	BUFFER,
	/** Connects the streams set in SysCmdData. */
	CUSTOM,
	/** Drops output and error. */
	DISCARD
}
