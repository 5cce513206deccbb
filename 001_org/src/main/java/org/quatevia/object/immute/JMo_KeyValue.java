/*
 * Holds an immutable pair of script objects, given either directly or as two calls that init
 * evaluates. Scripts read the parts through getKey and getValue, Java code through the public
 * getters. Equality needs both key and value to be equal.
 */
package org.quatevia.object.immute;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Output;
import org.quatevia.util.Lib_Type;

public class JMo_KeyValue extends A_Immutable {

	private I_Object		key;
	private I_Object		value;

	/**
	 * Null when the pair is built from objects, so init then leaves key and value untouched.
	 */
	private ArgCallBuffer	cKey	= null;
	private ArgCallBuffer	cValue	= null;


	public JMo_KeyValue( final I_Object key, final I_Object value ) {
		this.key = key;
		this.value = value;
	}

	public JMo_KeyValue( final Call cKey, final Call cValue ) {
		this.cKey = new ArgCallBuffer( 0, cKey );
		this.cValue = new ArgCallBuffer( 1, cValue );
	}


	@Override
	public void init( final CallRuntime cr ) {
		if( this.cKey != null ) {
			I_Object o = this.cKey.init( cr, this, I_Object.class );
			// getValue unwraps the evaluated argument, so the pair stores the underlying value
			// rather than the raw call result.
			this.key = Lib_Convert.getValue( cr, o );
		}
		if( this.cValue != null ) {
			I_Object o = this.cValue.init( cr, this, I_Object.class );
			this.value = Lib_Convert.getValue( cr, o );
		}
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {

		switch( method ) {
			case "getKey":
				return A_Object.stdResult( this.mGetKey( cr ) );
			case "getValue":
				return A_Object.stdResult( this.mGetValue( cr ) );
		}
		return null;
	}


	private I_Object mGetKey( final CallRuntime cr ) {
		cr.argsNone();
		return this.key;
	}


	private I_Object mGetValue( final CallRuntime cr ) {
		cr.argsNone();
		return this.value;
	}


	public I_Object getKey() {
		return this.key;
	}


	public I_Object getValue() {
		return this.value;
	}


	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// NESTED prints only the type name so a pair inside another structure stays short; other
		// styles give "key -> value" using the nested form of each part.
		if( type == STYPE.DESCRIBE ) return this.iDescribe( cr );
		return type == STYPE.NESTED
			? this.getTypeName()
			: this.key.toString( cr, STYPE.NESTED ) + " -> " + this.value.toString( cr, STYPE.NESTED );
	}


	/**
	 * Builds TypeName(key,value) with each part's multi-line description indented by Lib_Output.
	 */
	private String iDescribe( final CallRuntime cr ) {
		StringBuilder sb = new StringBuilder();
		sb.append( Lib_Type.getName( this ) );
		sb.append( "(" );
		String sk = this.key.toString( cr, STYPE.DESCRIBE );
		sk = Lib_Output.indentLines( sk, false );
		sb.append( sk );
		sb.append( "," );
		String sv = this.value.toString( cr, STYPE.DESCRIBE );
		sv = Lib_Output.indentLines( sv, false );
		sb.append( sv );
		sb.append( ")" );
		return sb.toString();
	}


	/**
	 * Both key and value must be equal by their own equals; any non-pair object is unequal.
	 */
	@Override
	public boolean equals( final Object other ) {
		if( other instanceof JMo_KeyValue ) {
			JMo_KeyValue other2 = (JMo_KeyValue)other;
			if( this.key.equals( other2.key ) && this.value.equals( other2.value )) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean equalsLazy( final Object other ) {
		return this.equals( other );
	}

}
