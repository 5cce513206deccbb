package de.mn77.base.data;

public interface I_Debug {

	/**
	 * Prints toStringDebug to the debug output.
	 */
	public void describe();

	public String toStringDebug();

}
