/*
 * Holds a function call as a value that is run later through exec. init records the name of the
 * current type and, when the call carries argument calls, evaluates them once in the initializing
 * runtime and keeps the results as bound arguments. exec runs the call in a functional copy of the
 * caller's runtime, using either the bound arguments or those given at the exec call, never both.
 * eachExec supplies a single object as the argument, and toString renders the call with the
 * recorded type name in place of a "this" receiver.
 */
package org.quatevia.object.pseudo;

import org.quatevia.error.CodeError;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.var.MV_THIS;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Output;

public class FuncLet extends A_Object {

	private final Call		call;
	private Call[]			args	= null;
	private String			type	= null;	// Name of the type of the initializing context


	public FuncLet( final Call call ) {
		this.call = call;
	}

	@Override
	public void init( final CallRuntime cr ) {
		this.type = cr.getType().getName();

		Call[] cpars = this.call.argCalls; // Get parameters from source code (from function initialization)
		if( cpars == null || cpars.length == 0 )
			return;

		final int len = cpars.length; // Store parameters in calling context
		this.args = new Call[len];
		Call c;
		for( int i = 0; i < len; i++ ) {
			c = cpars[i];
			// Each argument is evaluated now, reduced to its value by Lib_Convert.getValue and
			// wrapped in a new Call, so later runs reuse that fixed value rather than the source
			// expression.
			I_Object o = cr.execInit( c, this );
			o = Lib_Convert.getValue( cr, o );
			this.args[i] = new Call( cr.getSurrBlock(), o, cr.getDebugInfo() );
		}
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "exec":
				final I_Object res = this.exec( cr );
				return new ObjectCallResult( res, false );
			default:
				// Any method other than "exec" yields null.
				return null;
		}
	}

	public I_Object exec( final CallRuntime crOld ) {
		// Verify parameters
		Call[] execPars = crOld.call.argCalls;
		if( this.args != null ) {
			if( execPars != null && execPars.length > 0 ) // Parameters already provided during initializing
				throw new CodeError( crOld, "Parameter already set for FuncLet!", "Already set parameters: " + this.args.length );
			execPars = this.args; // Use initial arguments
		}

		// Copy the method call context to align to scoped leaking
		final CallRuntime crNew = crOld.copyFunctional( this.call, execPars, crOld.getDebugInfo() );
		return crNew.exec( this, false );
	}

	public I_Object eachExec( final CallRuntime cr, final I_Object obj ) {
		// The object becomes the only argument call of a fresh runtime, so exec needs a FuncLet
		// without bound arguments here; with bound ones it raises the already-set error.
		final Call c = new Call( cr.getSurrBlock(), obj, cr.getDebugInfo() );
		final Call[] args = { c };
		final CallRuntime cr2 = cr.copyFunctional( c, args, cr.getDebugInfo() );
		return this.exec( cr2 );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
			case REGULAR:
			case NESTED: {
				final String ident = this.call.object == null
					? null
					: !(this.call.object instanceof MV_THIS) || this.type == null //
						? this.call.object.toString( null, STYPE.IDENT ) //
						: this.type;

				final StringBuilder sb = new StringBuilder();
				if( ident != null ) {
					sb.append( ident );
					sb.append( '.' );
				}
				sb.append( this.call.method );
				sb.append( '(' );
				if( this.args != null && this.args.length > 0 ) {
					for( final Call arg : this.args ) {
						sb.append( arg.toString( null, STYPE.IDENT ) );
						sb.append( ',' );
					}
					Lib_Output.removeEnd( sb, ',' );
				}
				sb.append( ')' );
				return sb.toString();
			}

			default: {
				final StringBuilder sb2 = new StringBuilder();
				sb2.append( "FuncLet[" );
				// Same receiver substitution as above, but the fallback shows the whole call in
				// IDENT form.
				if( this.call.object == null || !(this.call.object instanceof MV_THIS) || this.type == null )
					sb2.append( this.call.toString( cr, STYPE.IDENT ) );
				else {
					final String p = this.args != null ? Lib_Convert.toString( cr, false, ",", this.args ) : "";
					sb2.append( this.type + '.' + this.call.method + '(' + p + ')' );
				}
				sb2.append( "]" );
				return sb2.toString();
			}
		}
	}
}
