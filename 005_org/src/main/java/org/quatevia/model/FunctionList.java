package org.quatevia.model;

import java.util.LinkedHashMap;

import org.quatevia.error.DebugInfo;
import org.quatevia.error.ParseError;
import org.quatevia.runtime.CallRuntime;

/**
 * Functions of a type, reachable by each of their names.
 */
public class FunctionList {

	private final LinkedHashMap<String, Function> map = new LinkedHashMap<>();


	public synchronized void add( final Function f, final DebugInfo di ) {
		for( final String name : f.getNames() )
			if( this.map.containsKey( name ) ) throw new ParseError( "Duplicate function", "This function is already defined: " + name, di );
		for( final String name : f.getNames() )
			this.map.put( name, f );
	}

	public boolean knows( final String name ) {
		return this.map.containsKey( name );
	}

	/**
	 * The function with this name, or null if unknown.
	 */
	public Function get( final CallRuntime cr, final String name ) {
		return this.map.get( name );
	}

}
