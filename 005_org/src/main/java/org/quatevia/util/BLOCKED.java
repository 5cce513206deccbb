package org.quatevia.util;

/**
 * Names a script may not use for its own types, events and functions.
 */
public class BLOCKED {

	/**
	 * Type names that are internal or would hide a built-in meaning.
	 */
	public static final String[] TYPE_NAME = { "Object", "Atomic", "Number", "IntNumber", "DecNumber", "Chars", "Immutable", "Sequence", "EventObject", "Instance", "App", "SandBox" };

	/**
	 * Events that every object knows already.
	 */
	public static final String[] EVENT_NAMES = { "@varChanged" };

	/**
	 * Function names that stay reserved for the built-in functions of every object.
	 */
	public static final String[] FUNCTIONS = { "type", "getType", "types", "getTypes", "toStr", "toIdent", "toDescribe", "print", "echo", "printErr", "echoErr", "ident", "describe", "isNil", "isNotNil", "isError", "try", "tryUse", "catch", "mem", "convertMem", "async", "sync", "debug" };

}
