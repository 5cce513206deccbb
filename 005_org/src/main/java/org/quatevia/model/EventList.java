/*
 * Keeps a type's events by name in definition order. add rejects a second event of the same name
 * with a ParseError, knows tests for a name, and getList yields the names in the order they were
 * added.
 */
package org.quatevia.model;

import java.util.LinkedHashMap;

import org.quatevia.error.DebugInfo;
import org.quatevia.error.ParseError;

/**
 * Events defined by a type. Names are stored without '@'.
 */
public class EventList {

	private final LinkedHashMap<String, Event> map = new LinkedHashMap<>();


	public synchronized void add( final Event e, final DebugInfo di ) {
		if( this.map.containsKey( e.getName() ) ) throw new ParseError( "Duplicate event", "This event is already defined: @" + e.getName(), di );
		this.map.put( e.getName(), e );
	}

	/**
	 * @param name without '@'
	 */
	public boolean knows( final String name ) {
		return this.map.containsKey( name );
	}

	public Iterable<String> getList() {
		return this.map.keySet();
	}

}
