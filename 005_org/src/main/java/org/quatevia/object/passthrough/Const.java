/*
 * Wraps a named constant whose value lives in the call runtime's constant environment
 * (cr.vce.cons), not in the object itself. Assigning with "=" or "let" stores a value through set,
 * and a type given earlier to setType is applied just before that store. Any other method that
 * Lib_Function.isVarFunction recognizes is rejected, and the remaining methods are forwarded to
 * the stored value.
 */
package org.quatevia.object.passthrough;

import de.mn77.base.error.Err;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.runtime.VarEnv;
import org.quatevia.util.Lib_Function;

public class Const extends A_Object implements I_PassThrough, I_VarConst {

	private final String	name;
	private final boolean	nilable;
	private String			initType	= null;


	public Const( final String name ) {
		Err.ifNull( name );
		this.name = name;
		// The name is kept exactly as given, including a trailing "?", which only marks the
		// constant as nilable.
		this.nilable = name.endsWith( "?" );
	}

	@Override
	public void init( final CallRuntime cr ) {
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "=":
			case "let":
				// The current value, or null while unset, becomes the stream-it for evaluating the
				// assigned argument.
				final I_Object streamit = cr.vce.cons.get( cr, this, null );
				final I_Object arg = cr.args( streamit, I_Object.class )[0];
				this.set( cr, cr, arg );
				return new ObjectCallResult( this, false );
			default:
				final int i = Lib_Function.isVarFunction( method );
				// isVarFunction yields -1 for methods that don't modify a variable; any other
				// result means an in-place change, which a constant refuses.
				if( i > -1 )
					throw new CodeError( cr, "Invalid method for constant", "Can't change the once assigned value of a constant with: " + method );
				return this.get( cr ).call( cr );
		}
	}

	public I_Object get( final CallRuntime cr ) {
		return cr.vce.cons.get( cr, this );
	}

	@Override
	public boolean isInitialized( final CallRuntime cr ) {
		return cr.vce.cons.isInitialized( this );
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setType( final String type, final DebugInfo debugInfo ) {
		this.initType = type; // Applied on the next "set", where the call runtime is available.
	}

	public void set( final CallRuntime crOld, final CallRuntime crNew, final I_Object o ) {
		// The fixed type is automatcally fixed already from the first set value
		if( this.initType != null ) {
			// The pending type is applied in the new runtime and then cleared, so it takes effect
			// on one store only.
			crNew.vce.cons.setType( crNew, this, this.initType );
			this.initType = null;
		}
		// The value is always stored type-safe and without conversion.
		crNew.vce.cons.set( crOld, this, o, true, this.nilable, false );
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
			case REGULAR:
			case NESTED:
				return this.name;

			default:
				Err.ifNull( cr );
				final StringBuilder sb = new StringBuilder();
				sb.append( this.name );
				// Only when defined
				final VarEnv ve = cr.vce.cons;
				// The value is appended as name[value] only once it is set, so an uninitialized
				// constant prints just its name.
				if( ve.isInitialized( this ) ) {
					final I_Object data = ve.get( cr, this );
					sb.append( '[' );
					sb.append( data.toString( cr, STYPE.IDENT ) );
					sb.append( ']' );
				}
				return sb.toString();
		}
	}
}
