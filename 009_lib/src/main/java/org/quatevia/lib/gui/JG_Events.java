package org.quatevia.lib.gui;

/**
 * Event names include the leading @ that validateEvent compares against.
 */
public class JG_Events {

	/** The control has been selected/activated by the user. E.g. button was clicked, menu selection was made. */
	public static final String SELECT = "@select";

	/** The selection or content of the control has changed. */
	public static final String CHANGE = "@change";

}
