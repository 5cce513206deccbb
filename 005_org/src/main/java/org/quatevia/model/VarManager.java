package org.quatevia.model;

import java.util.HashMap;

import org.quatevia.object.passthrough.Var;
import org.quatevia.parser.Parser_Script;

/**
 * Parse-time registry of the variables of one type block or function body: every use of a name
 * gets the same Var object (and so shares its pending type and event handlers).
 */
public class VarManager {

	private final HashMap<String, Var> vars = new HashMap<>();


	/**
	 * @param fresh true = always a new Var object, which then replaces the registered one
	 */
	public synchronized Var use_ParseTime( final Parser_Script parser, final String name, final boolean fresh ) {
		Var v = fresh ? null : this.vars.get( name );
		if( v == null ) {
			v = new Var( name );
			this.vars.put( name, v );
		}
		return v;
	}

}
