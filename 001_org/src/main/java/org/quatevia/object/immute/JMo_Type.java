/*
 * Represents a script type by its name, given directly and checked at construction or given as a
 * call that init evaluates and checks. Printing wraps the name in angle brackets, and lazy
 * equality also matches a Str holding the same name.
 */
package org.quatevia.object.immute;

import de.mn77.base.error.Err;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.parser.Parser_Script;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Type;

public class JMo_Type extends A_Immutable {

	private final ArgCallBuffer	arg;

	private String				name;


	/**
	 * With a call, the name stays null until init evaluates it.
	 */
	public JMo_Type( final Call arg ) {
		Err.ifNull( arg );
		this.arg = new ArgCallBuffer( 0, arg );
	}

	public JMo_Type( final String name, final Parser_Script parser ) {
		Err.ifNull( name, parser );
		Lib_Type.checkValidity( name, parser );
		this.arg = null;
		this.name = name;
	}

	public JMo_Type( final String name, final CallRuntime cr ) {
		Err.ifNull( name, cr );
		Lib_Type.checkValidity( name, cr );
		this.arg = null;
		this.name = name;
	}


	@Override
	public void init( final CallRuntime cr ) {
		if( this.arg != null ) {
			final Str str = this.arg.init( cr, this, Str.class );
			final String typeName = Lib_Convert.getStringValue( cr, str );
			Lib_Type.checkValidity( typeName, cr );
			this.name = typeName;
		}
	}


	public String getName() {
		return this.name;
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "getName":
				cr.argsNone();
				return A_Object.stdResult( new Str( this.name ) );
		}
		return null;
	}


	/**
	 * Ignores the runtime and style, e.g. name Int prints as "<Int>"; this is why toString() can
	 * pass null.
	 */
	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return "<" + this.name + ">";
	}


	@Override
	public String toString() {
		return this.toString( null, STYPE.REGULAR );
	}


	@Override
	public boolean equals( final Object other ) {
		if( other instanceof JMo_Type ) return ((JMo_Type)other).name.equals( this.name );
		if( this == other ) return true;
		return false;
	}


	@Override
	public boolean equalsLazy( final Object other ) {
		// A Str with text "Int" is lazily equal to <Int>, while strict equals still needs a
		// JMo_Type.
		if( other instanceof Str ) return ((Str)other).getValue().equals( this.name );
		return this.equals( other );
	}

}
