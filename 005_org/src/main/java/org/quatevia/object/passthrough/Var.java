/*
 * Wraps a named variable whose value lives in cr.vce.vars, and reads suffixes of the source name
 * as type-safety and nil flags. Every write goes through let: "=" and "let" store the argument as
 * given, "~=" and "convertLet" store it with conversion, and methods recognized by
 * Lib_Function.isVarFunction compute a new value from the old one and store it with conversion.
 * Each let first applies a type left pending by setType, then stores, then raises the change event
 * with the new value. All other methods are forwarded to the current value.
 */
package org.quatevia.object.passthrough;

import de.mn77.base.error.Err;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.error.ExecError;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_EventObject;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.runtime.VarEnv;
import org.quatevia.util.Lib_Function;

public class Var extends A_EventObject implements I_PassThrough, I_VarConst {

	/**
	 * Raised after each let; validateEvent accepts only this name, while callEvent rejects every
	 * direct event call.
	 */
	public static final String		CHANGED_EVENT	= "@varChanged";

	private final String			name;			// Without "?" or "??" at the end!
	private String					initType		= null;
	private final boolean			typesafe;
	private final boolean			nilable;


	public Var( final String name ) {
		Err.ifNull( name );

		// A trailing "¿" or "??" makes the variable type-unsafe, and type-unsafe implies nilable;
		// a single "?" only makes it nilable.
		final boolean typeUnsafe1 = name.endsWith( "¿" );
		final boolean typeUnsafe2 = name.endsWith( "??" );
		final boolean nilable1 = name.endsWith( "?" );

		this.typesafe = !typeUnsafe1 && !typeUnsafe2;
		this.nilable = !this.typesafe || nilable1;

		// "x??" also ends with "?", but the else-if keeps the cut at 2, so "x??" becomes "x", and
		// "x?" and "x¿" each lose one character.
		int cut = 0;
		if( typeUnsafe2 )
			cut += 2;
		else if( typeUnsafe1 || nilable1 )
			cut++;

		this.name = cut == 0 ? name : name.substring( 0, name.length() - cut ); // This should be the normalized name for the storage
	}

	@Override
	public void init( final CallRuntime cr ) {
	}

	@Override
	protected ObjectCallResult callMethod( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "=":
			case "let":
				this.mLet( cr, false );
				return A_Object.stdResult( this );
			case "~=":
			case "convertLet":
				this.mLet( cr, true );
				return A_Object.stdResult( this );
			default:
				final byte i = Lib_Function.isVarFunction( method );
				if( i > -1 ) {
					// Get and verify current value
					final I_Object oldValue = cr.vce.vars.get( cr, this, null );
					if( oldValue == null )
						throw new ExecError( cr, "Variable is not initialized", "The variable '" + this.name + "' has no value/type, please initialize it first." );
					// Let the variable follow this result!
					final I_Object newValue = Lib_Function.mCalcLet( cr, method, i, oldValue );
					// The computed value is stored with conversion enabled, unlike a plain "=".
					this.let( cr, cr, newValue, true );
					return new ObjectCallResult( this, false );
				}
				// Anything not handled above is a call on the current value.
				return this.iCallValue( cr, method );
		}
	}

	@Override
	public ObjectCallResult callEvent( final CallRuntime cr, final String event ) {
		throw new CodeError( cr, "Invalid call of a event", "Got: " + event );
	}

	public I_Object get( final CallRuntime cr ) {
		return cr.vce.vars.get( cr, this );
	}

	@Override
	public boolean isInitialized( final CallRuntime cr ) {
		return cr.vce.vars.isInitialized( this );
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public I_Object mPrint( final CallRuntime cr, final boolean newline ) {
		this.get( cr ); // Verifies initialization
		return super.mPrint( cr, newline );
	}

	@Override
	public void setType( final String type, final DebugInfo debugInfo ) {
		if( !this.typesafe )
			throw new CodeError( "Invalid variable definition", "Can't set a fixed type to a type-unsafe variable: <" + type + "> " + this.name, debugInfo );
		// To avoid other datatypes for the magic variable "it"!
		if( this.name.equals( "it" ) )
			throw new CodeError( "Invalid variable definition", "Can't set a fixed type for the already defined magic variable: " + this.name, debugInfo );

		this.initType = type; // Storing in a temporary variable until the next call "let"
	}

	public void let( final CallRuntime crOld, final CallRuntime crNew, final I_Object o ) {
		this.let( crOld, crNew, o, false );
	}

	public void let( final CallRuntime crOld, final CallRuntime crNew, final I_Object o, final boolean convert ) {
		// The fixed type is automatcally fixed already from the first set value
		if( this.initType != null ) {
			// The type is fixed in the new runtime and cleared, so only the first let after
			// setType applies it.
			crNew.vce.vars.setType( crNew, this, this.initType );
			this.initType = null;
		}
		crNew.vce.vars.set( crOld, this, o, this.typesafe, this.nilable, convert );
		// Listeners receive the object that was passed in, and only after the store has returned.
		this.eventRunRaw( crNew, CHANGED_EVENT, o );
	}

	@Override
	public boolean validateEvent( final CallRuntime cr, final String event ) {
		return event.equals( CHANGED_EVENT );
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append( this.name );
		// A type still waiting for the next let is shown as name<type>.
		if( this.initType != null ) {
			sb.append( '<' );
			sb.append( this.initType );
			sb.append( '>' );
		}
		return sb.toString();
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
			case REGULAR:
			case NESTED:
				return this.toString();

			default:
				final VarEnv ve = cr.vce.vars;
				// An uninitialized variable prints the same as in REGULAR output.
				if( !ve.isInitialized( this ) )
					return this.toString();
				final StringBuilder sb = new StringBuilder();
				sb.append( this.name );
				final I_Object data = ve.get( cr, this );
				sb.append( '[' );
				// The requested STYPE is passed down to the value's own rendering.
				sb.append( data.toString( cr, type ) );
				sb.append( ']' );
				return sb.toString();
		}
	}

	private void mLet( final CallRuntime cr, final boolean convert ) {
		// The current value (or null) is passed as stream-it for the argument
		final I_Object streamit = cr.vce.vars.get( cr, this, null );
		final I_Object arg = cr.args( streamit, I_Object.class )[0];
		this.let( cr, cr, arg, convert );
	}

	private ObjectCallResult iCallValue( final CallRuntime cr, final String method ) {
		// get verifies initialization, as mPrint relies on, before the whole call is forwarded to
		// the value.
		final ObjectCallResult result = this.get( cr ).call( cr );

		// Everything should be checked in call. this check here is to verify this.
		if( result == null || result.obj == null )
			Err.invalid( "Call returns no result!" );
		return result;
	}
}
