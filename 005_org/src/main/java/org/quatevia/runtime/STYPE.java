package org.quatevia.runtime;

/**
 * String styles of I_Object.toString(CallRuntime, STYPE).
 * REGULAR = plain text, NESTED = element inside a container, IDENT = source-like literal,
 * DESCRIBE = with type suffixes.
 */
public enum STYPE {

	REGULAR,
	NESTED,
	IDENT,
	DESCRIBE;


	/**
	 * Style for the elements of a container: REGULAR becomes NESTED, the others stay.
	 */
	public STYPE getNested() {
		return this == REGULAR ? NESTED : this;
	}

}
