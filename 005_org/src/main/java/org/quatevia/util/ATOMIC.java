package org.quatevia.util;

/**
 * Kinds of atomic values, with their script type names.
 */
public enum ATOMIC {

	NIL( "Nil" ),
	BOOL( "Bool" ),
	BYTE( "Byte" ),
	SHORT( "Short" ),
	INT( "Int" ),
	LONG( "Long" ),
	BIGINT( "BigInt" ),
	FLOAT( "Float" ),
	DEC( "Dec" ),
	BIGDEC( "BigDec" ),
	CHAR( "Char" ),
	STR( "Str" );


	/**
	 * Names of the atomic types; such objects come from literals, never from "Name(...)".
	 */
	public static final String[] ATOMIC_TYPENAMES = { "Nil", "Bool", "Byte", "Short", "Int", "Long", "BigInt", "Float", "Dec", "BigDec", "Char", "Str" };

	/**
	 * Names of the abstract types in the type hierarchy.
	 */
	public static final String[] ABSTRACT_TYPES = { "Object", "Atomic", "Number", "IntNumber", "DecNumber", "Chars", "Immutable", "Sequence" };

	/**
	 * Script type name, e.g. "Int".
	 */
	public final String name;


	ATOMIC( final String name ) {
		this.name = name;
	}

	/**
	 * The type name in brackets, e.g. "<Int>".
	 */
	public String getTypeString() {
		return '<' + this.name + '>';
	}

}
