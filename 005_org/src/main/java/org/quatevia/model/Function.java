/*
 * Holds one script function's signature and body. The constructor creates the body Block under the
 * owning type's block. Block.execFunction binds the parameters and runs that body, then passes the
 * result through checkResult. Inside the body, script code reaches call2, where "return" wraps its
 * optional argument in a Return. The statement loop turns that Return into a ReturnException,
 * which carries the result out as the function's value.
 */
package org.quatevia.model;

import org.quatevia.error.DebugInfo;
import org.quatevia.error.ExecError;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Type;

/**
 * Script function "::name(pars)" of a type. As script object ("func") it offers "return".
 */
public class Function extends A_Object {

	private final String[]      names;
	private final FunctionPar[] pars;
	private final int           minArgs;
	private final boolean       varArgs;
	private final String        resultType;
	private final boolean       resultNil;
	private final boolean       control;
	private final DebugInfo     debugInfo;
	private final Block         block;


	/**
	 * @param owner the defining type
	 * @param names main name first, then aliases
	 * @param minArgs count of parameters without default
	 * @param resultType null = no check
	 * @param resultNil true = the result may be nil
	 */
	public Function( final Type owner, final String[] names, final FunctionPar[] pars, final int minArgs, final boolean varArgs, final String resultType, final boolean resultNil, final boolean control, final DebugInfo debugInfo ) {
		this.names = names;
		this.pars = pars;
		this.minArgs = minArgs;
		this.varArgs = varArgs;
		this.resultType = resultType;
		this.resultNil = resultNil;
		this.control = control;
		this.debugInfo = debugInfo;
		// A null owner gives a body with no type. The body gets its own VarManager and
		// ConstManager, so it does not see the owner block's variables.
		this.block = new Block( owner == null ? null : owner.getBlock(), this );
	}

	@Override
	public void init( final CallRuntime cr ) {}


	public Block getBlock() {
		return this.block;
	}

	public String[] getNames() {
		return this.names;
	}

	public FunctionPar[] getPars() {
		return this.pars;
	}

	public int getMinArgs() {
		return this.minArgs;
	}

	public boolean isVarArgs() {
		return this.varArgs;
	}

	public DebugInfo getDebugInfo() {
		return this.debugInfo;
	}

	/**
	 * Private functions start with '_' and are reachable only through "this".
	 */
	public boolean isPrivate() {
		// Aliases do not count; only the first name is checked.
		return this.names[0].charAt( 0 ) == '_';
	}

	/**
	 * Control functions handle the block and stream of the call themselves.
	 */
	public boolean hasControl() {
		return this.control;
	}

	/**
	 * Checks the result against the defined result type.
	 */
	public I_Object checkResult( final CallRuntime cr, final I_Object result ) {
		if( this.resultType == null ) return result;
		// Nil passes when the flag allows it or the type ends with '?', e.g. "Int?". A non-nil
		// result falls through to the type check.
		if( result == Nil.NIL && ( this.resultNil || this.resultType.endsWith( "?" ) ) ) return result;
		// The '?' is stripped before the instance test, so "Int?" checks against "Int".
		final String t = this.resultType.endsWith( "?" ) ? this.resultType.substring( 0, this.resultType.length() - 1 ) : this.resultType;
		if( Lib_Type.isInstanceOf( result, t ) ) return result;
		throw new ExecError( cr, "Invalid result type", "Function '" + this.names[0] + "' must return <" + this.resultType + ">, but got: " + Lib_Type.toIdentWithType( cr, result ) );
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "return":
				return A_Object.stdResult( this.mReturn( cr ) );
			case "getName":
				cr.argsNone();
				return A_Object.stdResult( new Str( this.names[0] ) );
			default:
				return null;
		}
	}

	/**
	 * func.return( [result] )
	 */
	private Return mReturn( final CallRuntime cr ) {
		cr.getStrict().checkClearFlow( cr.getDebugInfo() );
		// Zero or one argument; with none, the function returns nil.
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		final I_Object result = args.length == 0 ? Nil.NIL : args[0];
		// Block.iRun throws this Return as a ReturnException. iRunFunction catches it and takes
		// its result.
		return new Return( Return.LEVEL.RETURN, result );
	}

	@Override
	public String toString() {
		return "Function<" + this.names[0] + ">";
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
			case IDENT:
				// In identifier form every function shows as "func", the name under which scripts
				// reach it.
				return "func";
			case DESCRIBE: {
				final StringBuilder sb = new StringBuilder();
				sb.append( "::" );
				sb.append( this.names[0] );
				sb.append( '(' );
				if( this.pars != null ) for( int i = 0; i < this.pars.length; i++ ) {
					if( i > 0 ) sb.append( ", " );
					sb.append( this.pars[i].toString() );
				}
				sb.append( ')' );
				// The result type is appended right after the closing parenthesis, with no
				// separator.
				if( this.resultType != null ) sb.append( this.resultType );
				return sb.toString();
			}
			default:
				return this.toString();
		}
	}

}
