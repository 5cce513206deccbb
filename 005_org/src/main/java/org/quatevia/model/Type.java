/*
 * Holds one script-defined type while the parser builds it. The constructor fixes the name,
 * parameters, auto-block function name, control and var-args flags, parent expression and debug
 * info, and creates the type's own Block. Definitions arrive afterwards through the add methods,
 * and each add method rejects a name that is already present with a ParseError. Nested types form
 * a tree that getType searches depth-first, while getTypes hands out a snapshot. This type's lock
 * guards the maps of types and enums, and the FunctionList guards the functions itself.
 */
package org.quatevia.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.quatevia.error.DebugInfo;
import org.quatevia.error.ParseError;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.JMo_Enum;
import org.quatevia.parser.Parser_Script;

/**
 * Script-defined type: parameters, block, functions, events, enum values, nested types, optional
 * parent expression and auto-block function.
 */
public class Type {

	private final String                          name;
	private final FunctionPar[]                   pars;
	private final String                          abFunction;
	private final boolean                         control;
	private final boolean                         varArgs;
	private final I_Object                        parent;
	private final DebugInfo                       debugInfo;
	private final Block                           block;
	private final FunctionList                    functions = new FunctionList();
	private final EventList                       events    = new EventList();
	private final LinkedHashMap<String, Type>     types     = new LinkedHashMap<>();
	private final LinkedHashMap<String, JMo_Enum> enums     = new LinkedHashMap<>();


	/**
	 * Root type of an App.
	 */
	public Type( final String name ) {
		// The root type has no parameters, no auto-block function, no parent, no parser and no
		// debug info, and is neither a control type nor var-args.
		this( name, null, null, false, false, null, null );
	}

	public Type( final String name, final FunctionPar[] pars, final String abFunction, final boolean control, final boolean varArgs, final Parser_Script parser, final DebugInfo debugInfo ) {
		// Same as the full constructor, but with no parent expression.
		this( name, pars, abFunction, control, varArgs, parser, null, debugInfo );
	}

	public Type( final String name, final FunctionPar[] pars, final String abFunction, final boolean control, final boolean varArgs, final Parser_Script parser, final I_Object parent, final DebugInfo debugInfo ) {
		this.name = name;
		this.pars = pars;
		this.abFunction = abFunction;
		this.control = control;
		this.varArgs = varArgs;
		this.parent = parent;
		this.debugInfo = debugInfo;
		// The block receives this type, after every other field has been set.
		this.block = new Block( this );
	}


	// --- --- --- --- Definition --- --- --- ---

	public synchronized void addType( final Type t ) {
		// Only direct children are checked, so the same name may appear again inside a nested
		// type. The error carries the debug info of the new type.
		if( this.types.containsKey( t.getName() ) ) throw new ParseError( "Duplicate type", "This type is already defined: " + t.getName(), t.getDebugInfo() );
		this.types.put( t.getName(), t );
	}

	public void addFunction( final Function f ) {
		// A duplicate name is reported with the function's own debug info.
		this.functions.add( f, f.getDebugInfo() );
	}

	public void addEvent( final Event e ) {
		// A duplicate event is reported with the type's debug info, not the event's.
		this.events.add( e, this.debugInfo );
	}

	public synchronized void addEnum( final String enumName, final DebugInfo di ) {
		if( this.enums.containsKey( enumName ) ) throw new ParseError( "Duplicate enum", "This enum value is already defined: " + this.name + "." + enumName, di );
		final JMo_Enum e = new JMo_Enum( this, enumName );
		// Ordinals count from 1 in order of definition: the first enum value gets 1 and the third
		// gets 3.
		e.setOrdinal( this.enums.size() + 1 );
		this.enums.put( enumName, e );
	}


	// --- --- --- --- Access --- --- --- ---

	public String getName() {
		return this.name;
	}

	public FunctionList getFunctions() {
		return this.functions;
	}

	public EventList getEvents() {
		return this.events;
	}

	/**
	 * Parameters of the type, may be null.
	 */
	public FunctionPar[] getVars() {
		return this.pars;
	}

	public boolean isVarArgs() {
		return this.varArgs;
	}

	public Block getBlock() {
		return this.block;
	}

	/**
	 * Parent expression (inheritance) or null.
	 */
	public I_Object getParent() {
		return this.parent;
	}

	/**
	 * Name of the auto-block function or null.
	 */
	public String getAutoBlockFunction() {
		return this.abFunction;
	}

	public boolean isControl() {
		return this.control;
	}

	public DebugInfo getDebugInfo() {
		return this.debugInfo;
	}

	/**
	 * Enum value "Type.NAME", or null if unknown.
	 */
	public A_Immutable getEnum( final String enumName, final DebugInfo di ) {
		return this.enums.get( enumName );
	}

	/**
	 * Types defined directly within this one.
	 */
	public synchronized Iterable<Type> getTypes() {
		// The copy is taken under the lock, so callers may iterate over it while other threads add
		// types.
		return new ArrayList<>( this.types.values() );
	}

	/**
	 * Type defined within this one (at any depth), or null.
	 */
	public synchronized Type getType( final String typeName ) {
		// Direct children are checked first, then each child's subtree in order of definition, and
		// the first hit wins. Example: if A holds B and C, and both B and C hold an X, then
		// getType("X") on A returns the X inside B.
		final Type t = this.types.get( typeName );
		if( t != null ) return t;
		for( final Type sub : this.types.values() ) {
			final Type t2 = sub.getType( typeName );
			if( t2 != null ) return t2;
		}
		return null;
	}

	@Override
	public String toString() {
		return this.name;
	}

}
