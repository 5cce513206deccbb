package org.quatevia.model;

import java.util.HashMap;

import org.quatevia.object.passthrough.Const;
import org.quatevia.parser.Parser_Script;

/**
 * Parse-time registry of the constants of one type block or function body: every use of a name
 * gets the same Const object.
 */
public class ConstManager {

	private final HashMap<String, Const> cons = new HashMap<>();


	/**
	 * @param fresh true = always a new Const object, which then replaces the registered one
	 */
	public synchronized Const use_ParseTime( final Parser_Script parser, final String name, final boolean fresh ) {
		Const c = fresh ? null : this.cons.get( name );
		if( c == null ) {
			c = new Const( name );
			this.cons.put( name, c );
		}
		return c;
	}

}
