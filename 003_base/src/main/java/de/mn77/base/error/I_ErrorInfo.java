package de.mn77.base.error;

/**
 * An error that describes itself; MOut prints toInfo() instead of name, message and details.
 */
public interface I_ErrorInfo {

	String toInfo();

}
