package org.quatevia.model;

/**
 * Event definition of a type, e.g. "::@tick". The name is stored without '@'.
 */
public class Event {

	private final String name;


	public Event( final String name ) {
		this.name = name.charAt( 0 ) == '@' ? name.substring( 1 ) : name;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		return '@' + this.name;
	}

}
