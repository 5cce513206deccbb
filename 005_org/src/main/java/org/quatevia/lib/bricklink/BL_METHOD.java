package org.quatevia.lib.bricklink;

/**
 * HTTP methods of the BrickLink API.
 */
public enum BL_METHOD {

	GET,
	POST,
	PUT,
	DELETE;


	public String getString() {
		return this.name();
	}
}
