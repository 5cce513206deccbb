/*
 * Represents one named value of an enum-like type, holding its type, name and an ordinal that is
 * assigned once after construction. Scripts can query name, ordinal, owning type and type name,
 * and two values are equal when both type and name match.
 */
package org.quatevia.object.immute;

import de.mn77.base.error.Err;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.Type;
import org.quatevia.object.A_Object;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public class JMo_Enum extends A_Immutable {

	final private Type		type;
	final private String	name;
	private Integer			ordinal	= null;


	public JMo_Enum( final Type type, final String name ) {
		this.type = type;
		this.name = name;
	}

	/**
	 * A value of a Java-defined type, which has no script type of its own.
	 */
	public JMo_Enum( final String typeName, final String name ) {
		this( new Type( typeName ), name );
	}


	/**
	 * Nothing to evaluate, since type and name are fixed by the constructor.
	 */
	@Override
	public void init( final CallRuntime cr ) {
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "getName":
				cr.argsNone();
				return A_Object.stdResult( new Str( this.name ) );

			case "getOrdinal":
				cr.argsNone();
				return A_Object.stdResult( new Int( this.ordinal ) );

			case "getParent":
				cr.argsNone();
				return A_Object.stdResult( new JMo_Type( this.type.getName(), cr ) );

			case "getTypeName":
			case "getTypename":
				cr.argsNone();
				return A_Object.stdResult( new Str( this.type.getName() ) );
		}
		return null;
	}


	public String getName() {
		return this.name;
	}

	/**
	 * The ordinal may be set only once; a second call fails in Err.ifNot.
	 */
	public void setOrdinal( final int ord ) {
		Err.ifNot( this.ordinal == null );
		this.ordinal = ord;
	}


	/**
	 * Type Color with name RED gives "Color.RED".
	 */
	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return this.type.getName() + "." + this.name;
	}


	@Override
	public boolean equals( final Object other ) {
		return other instanceof JMo_Enum
			? ((JMo_Enum)other).type.equals( this.type ) && ((JMo_Enum)other).name.equals( this.name )
			: this == other;
	}

	/**
	 * Hashing by name alone stays consistent with equals, because equal values always share a
	 * name.
	 */
	@Override
	public int hashCode() {
		return this.name.hashCode();
	}


	@Override
	public boolean equalsLazy( final Object other ) {
		return this.equals( other );
	}

}
