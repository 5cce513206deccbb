package org.quatevia.model;

import java.util.ArrayList;

import org.quatevia.error.CodeError;
import org.quatevia.error.ReturnException;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.passthrough.Const;
import org.quatevia.object.passthrough.I_VarConst;
import org.quatevia.object.passthrough.Var;
import org.quatevia.object.pseudo.Return;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.Instance;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;

/**
 * A list of statements. Nested blocks share the variables of their type block or function body;
 * "it" is bound for the time the block runs.
 */
public class Block {

	private final Type            type;
	private final Function        function;
	private final VarManager      varManager;
	private final ConstManager    constManager;
	private final ArrayList<Call> calls = new ArrayList<>();


	/**
	 * Top block of a type.
	 */
	public Block( final Type type ) {
		this.type = type;
		this.function = null;
		this.varManager = new VarManager();
		this.constManager = new ConstManager();
	}

	/**
	 * Block of a call, inside another block.
	 */
	public Block( final Block parent ) {
		this.type = parent.type;
		this.function = parent.function;
		this.varManager = parent.varManager;
		this.constManager = parent.constManager;
	}

	/**
	 * Body of a function, parent is the block of the defining type.
	 */
	public Block( final Block parent, final Function function ) {
		this.type = parent == null ? null : parent.type;
		this.function = function;
		this.varManager = new VarManager();
		this.constManager = new ConstManager();
	}


	// --- --- --- --- Parse time --- --- --- ---

	public void add( final Call statement ) {
		this.calls.add( statement );
	}

	public VarManager getVarManager() {
		return this.varManager;
	}

	public ConstManager getConstManager() {
		return this.constManager;
	}

	/**
	 * Enclosing function definition, or null outside of functions.
	 */
	public Function getFunction( final CallRuntime cr ) {
		return this.function;
	}


	// --- --- --- --- Execution --- --- --- ---

	/**
	 * Runs the statements with "it" bound to the given value. A Return produced by a statement
	 * leaves as ReturnException. The result is the one of the last statement.
	 */
	public I_Object exec( final CallRuntime cr, final I_Object it ) {
		final I_Object itValue = it == null ? Nil.NIL : Lib_Convert.getValue( cr, it );
		final I_Object oldIt = cr.vce.vars.swapIt( itValue );
		try {
			final I_VarConst store = cr.call == null ? null : cr.call.getBlockStore();
			if( store != null ) this.iStore( cr, store, itValue );
			return this.iRun( cr, itValue );
		}
		finally {
			cr.vce.vars.swapIt( oldIt );
		}
	}

	/**
	 * Runs a function: parameters are taken from the caller's arguments and bound in the new
	 * environment. Without "func.return" the result is nil.
	 */
	public I_Object execFunction( final CallRuntime crOld, final CallRuntime crNew, final Function f ) {
		final FunctionPar[] pars = f.getPars();
		final int parLen = pars == null ? 0 : pars.length;
		final I_Object[] args = crOld.argsVar( crNew.instance, 0, 0 );
		if( args.length < f.getMinArgs() ) throw new CodeError( crOld, "Missing arguments", "Function '" + f.getNames()[0] + "' needs at least " + f.getMinArgs() + " arguments, got " + args.length );
		final I_Object[] values = this.iCollect( crOld, crNew, args, pars, f.isVarArgs(), "function", f.getNames()[0] );
		for( int i = 0; i < parLen; i++ )
			this.iBind( crOld, crNew, pars[i], values[i], f.isVarArgs() && i == parLen - 1 );

		return this.iRunFunction( crNew, f );
	}

	/**
	 * Runs a user function toStr/toIdent/toDescribe of an instance, without arguments.
	 */
	public I_Object execOverwrite( final CallRuntime cr, final Instance inst, final Function f ) {
		final CallRuntime crNew = cr.copyVCE( inst, inst.getMainEnv(), true );
		return this.iRunFunction( crNew, f );
	}

	/**
	 * Runs the statements of a type block in the environment of the new instance.
	 */
	public void execTypeBlock( final CallRuntime crNew ) {
		this.iRun( crNew, Nil.NIL );
	}

	/**
	 * Binds the parameters of the type. Null values (control types) stay unset.
	 */
	public void initTypeBlock( final CallRuntime crOld, final CallRuntime crNew, final I_Object[] args ) {
		this.iInitPars( crOld, crNew, args, this.type != null && this.type.isControl() );
	}

	/**
	 * Binds all parameters again (_init of control types).
	 */
	public void reInit( final CallRuntime crOld, final CallRuntime crNew, final I_Object[] args ) {
		this.iInitPars( crOld, crNew, args, false );
	}

	/**
	 * Binds one parameter again, the index is 1-based.
	 */
	public void reInit( final CallRuntime crOld, final CallRuntime crNew, final int argCount, final int parIdx1Based, final I_Object value ) {
		final FunctionPar[] pars = this.type.getVars();
		if( pars == null || parIdx1Based < 1 || parIdx1Based > pars.length )
			throw new CodeError( crOld, "Invalid parameter index", "Type " + this.type.getName() + " has " + (pars == null ? 0 : pars.length) + " parameters, got index " + parIdx1Based + " (of " + argCount + " arguments)" );
		this.iBind( crOld, crNew, pars[parIdx1Based - 1], value, false );
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for( final Call c : this.calls ) {
			sb.append( c.toString() );
			sb.append( '\n' );
		}
		return sb.toString();
	}


	// --- --- --- --- Intern --- --- --- ---

	/**
	 * Runs the body of a function; the result is that of "func.return", else nil.
	 */
	private I_Object iRunFunction( final CallRuntime crNew, final Function f ) {
		I_Object result = Nil.NIL;
		try {
			this.iRun( crNew, Nil.NIL );
		}
		catch( final ReturnException r ) {
			Lib_Exec.checkExceptionIsEnd( crNew, r.get() );
			result = r.get().getResult();
		}
		return f.checkResult( crNew, result );
	}

	private I_Object iRun( final CallRuntime cr, final I_Object it ) {
		I_Object result = it;
		// Index loop, so statements added while running (hot code) are tolerated.
		for( int i = 0; i < this.calls.size(); i++ ) {
			cr.getApp().checkTerminated();
			final CallRuntime crs = cr.copyStatement( this.calls.get( i ) );
			result = crs.exec( it, true );
			if( result instanceof Return ) throw new ReturnException( (Return)result );
		}
		return result;
	}

	private void iStore( final CallRuntime cr, final I_VarConst store, final I_Object value ) {
		if( store instanceof Var ) ( (Var)store ).let( cr, cr, value );
		else if( store instanceof Const ) ( (Const)store ).set( cr, cr, value );
	}

	private void iInitPars( final CallRuntime crOld, final CallRuntime crNew, final I_Object[] args, final boolean control ) {
		final FunctionPar[] pars = this.type.getVars();
		final int parLen = pars == null ? 0 : pars.length;
		final I_Object[] values = control ? args : this.iCollect( crOld, crNew, args, pars, this.type.isVarArgs(), "type", this.type.getName() );
		for( int i = 0; i < parLen; i++ ) {
			final I_Object v = i < values.length ? values[i] : null;
			if( v == null && control ) continue;
			this.iBind( crOld, crNew, pars[i], v, !control && this.type.isVarArgs() && i == parLen - 1 );
		}
	}

	/**
	 * Fits the argument values to the parameters: checks the count, collects var-args into a List
	 * (each checked against the parameter type). Missing values stay null (defaults are evaluated
	 * at binding).
	 */
	private I_Object[] iCollect( final CallRuntime cr, final CallRuntime crNew, final I_Object[] args, final FunctionPar[] pars, final boolean varArgs, final String kind, final String name ) {
		final int parLen = pars == null ? 0 : pars.length;
		final int argLen = args == null ? 0 : args.length;
		final I_Object[] values = new I_Object[parLen];

		if( varArgs && parLen > 0 ) {
			for( int i = 0; i < parLen - 1 && i < argLen; i++ )
				values[i] = args[i];
			final FunctionPar last = pars[parLen - 1];
			final ArrayList<I_Object> rest = new ArrayList<>();
			for( int i = parLen - 1; i < argLen; i++ )
				rest.add( crNew.vce.vars.checkPar( cr, last.getName(), last.getType(), Lib_Convert.getValue( cr, args[i] ) ) );
			values[parLen - 1] = new JMo_List( rest );
			return values;
		}

		if( argLen > parLen ) throw new CodeError( cr, "Too many arguments", "Got " + argLen + " arguments for " + kind + " '" + name + "', but only " + parLen + " are allowed." );
		for( int i = 0; i < argLen; i++ )
			values[i] = args[i];
		return values;
	}

	/**
	 * A given value is resolved in the caller's context; a default is evaluated in the new one.
	 * A var-args List is already checked.
	 */
	private void iBind( final CallRuntime crOld, final CallRuntime crNew, final FunctionPar par, final I_Object value, final boolean varArg ) {
		I_Object v;
		if( value != null ) v = Lib_Convert.getValue( crOld, value );
		else {
			if( par.getDefault() == null ) throw new CodeError( crOld, "Missing argument", "No value for parameter: " + par.getName() );
			v = Lib_Convert.getValue( crNew, crNew.execInit( par.getDefault(), Nil.NIL ) );
		}
		crNew.vce.vars.initPar( crNew, par.getName(), varArg ? null : par.getType(), v );
	}

}
