package org.quatevia.runtime;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.error.ExecError;
import org.quatevia.model.App;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.StrictManager;
import org.quatevia.model.Type;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.immute.JMo_Enum;
import org.quatevia.object.magic.I_MagicGet;
import org.quatevia.object.passthrough.I_VarConst;
import org.quatevia.object.pseudo.NonAtomic;
import org.quatevia.object.pseudo.Return;
import org.quatevia.util.Lib_Arguments;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_Type;

/**
 * Execution context of one call: the call, the variable environment, the running instance and the
 * current loop. Arguments are evaluated lazily in this context, each at most once (except
 * each-evaluations, which run again every time).
 */
public class CallRuntime {

	public final Call        call;
	public final VarConstEnv vce;
	public final Instance    instance;

	private final App        app;
	private final LoopHandle loop;
	private final Call[]     argCalls;
	private final DebugInfo  debugInfo;
	private I_Object[]       argCache = null;


	/**
	 * Fresh runtime with its own environment, bound to the instance.
	 */
	public CallRuntime( final Instance inst, final Call call ) {
		this( inst, call, new VarConstEnv() );
	}

	/**
	 * Runtime that uses the given environment.
	 */
	public CallRuntime( final Instance inst, final Call call, final VarConstEnv vce ) {
		this( inst, call, vce, null, call == null ? null : call.argCalls, null );
	}

	private CallRuntime( final Instance inst, final Call call, final VarConstEnv vce, final LoopHandle loop, final Call[] argCalls, final DebugInfo debugInfo ) {
		this.instance = inst;
		this.app = inst.getApp();
		this.call = call;
		this.vce = vce;
		this.loop = loop;
		this.argCalls = argCalls;
		this.debugInfo = debugInfo;
	}


	// --- --- --- --- Context --- --- --- ---

	public App getApp() {
		return this.app;
	}

	public StrictManager getStrict() {
		return this.app.strict;
	}

	/**
	 * Type of the running instance.
	 */
	public Type getType() {
		return this.instance.getType();
	}

	public DebugInfo getDebugInfo() {
		if( this.debugInfo != null ) return this.debugInfo;
		return this.call == null ? null : this.call.getDebugInfo();
	}

	/**
	 * The lexical block around the current call.
	 */
	public Block getSurrBlock() {
		return this.call.getSurrBlock();
	}

	public Call getStream() {
		return this.call.getStream();
	}

	public Block getCallBlock() {
		return this.call.getBlock();
	}

	public boolean hasStream() {
		return this.call.hasStream();
	}

	public boolean hasBlock() {
		return this.call.hasBlock();
	}

	/**
	 * Handle of the innermost running loop, or null.
	 */
	public LoopHandle getLoop() {
		return this.loop;
	}

	/**
	 * Prints a warning to the error output, execution continues.
	 */
	public void warning( final String title, final String detail ) {
		final DebugInfo di = this.getDebugInfo();
		final String pos = di == null ? "" : " @ " + di.toString();
		this.app.outErr( "Warning: " + title + ( detail == null ? "" : " / " + detail ) + pos + '\n' );
	}


	// --- --- --- --- Copies --- --- --- ---

	/**
	 * Runtime for handing a result to the block / stream of the call.
	 */
	public CallRuntime copyPass() {
		return new CallRuntime( this.instance, this.call, this.vce, this.loop, this.argCalls, this.debugInfo );
	}

	/**
	 * Runtime for the laps of a loop, bound to its handle.
	 */
	public CallRuntime copyLoop( final LoopHandle h ) {
		return new CallRuntime( this.instance, this.call, this.vce, h, this.argCalls, this.debugInfo );
	}

	/**
	 * Runtime that evaluates the arguments again (for each-evaluations of the function "method").
	 */
	public CallRuntime copyEach( final String method ) {
		return new CallRuntime( this.instance, this.call, this.vce, this.loop, this.argCalls, this.debugInfo );
	}

	/**
	 * Runtime for another call in the same context.
	 *
	 * @param keepLoop true = the loop handle stays reachable
	 */
	public CallRuntime copyCall( final Call c, final boolean keepLoop ) {
		return new CallRuntime( this.instance, c, this.vce, keepLoop ? this.loop : null, c.argCalls, null );
	}

	/**
	 * Runtime for a statement of a block.
	 */
	public CallRuntime copyStatement( final Call c ) {
		return new CallRuntime( this.instance, c, this.vce, this.loop, c.argCalls, null );
	}

	/**
	 * Runtime for a deferred call (FuncLet) with its own arguments.
	 */
	public CallRuntime copyFunctional( final Call c, final Call[] args, final DebugInfo di ) {
		return new CallRuntime( this.instance, c, this.vce, this.loop, args, di );
	}

	/**
	 * Runtime for running a function of an instance.
	 *
	 * @param newEnv true = a new environment below env (function call), false = env itself
	 */
	public CallRuntime copyVCE( final Instance inst, final VarConstEnv env, final boolean newEnv ) {
		final VarConstEnv e = newEnv ? new VarConstEnv( env ) : env;
		return new CallRuntime( inst, this.call, e, null, this.argCalls, this.debugInfo );
	}

	/**
	 * Runtime without arguments, for toStr/toIdent/toDescribe of instances.
	 */
	public CallRuntime copyNil() {
		return new CallRuntime( this.instance, this.call, this.vce, this.loop, null, this.debugInfo );
	}


	// --- --- --- --- Execution --- --- --- ---

	/**
	 * Runs the call of this runtime, with "it" as the object of an object-less (stream) call.
	 *
	 * @param init true = the result is initialized
	 */
	public I_Object exec( final I_Object it, final boolean init ) {
		final I_Object result = this.iExec( it );
		if( init ) result.initOnce( this );
		return result;
	}

	/**
	 * Runs a call (argument, stream, parent) in this context, with "it" as stream-it. The result
	 * is initialized.
	 */
	public I_Object execInit( final Call c, final I_Object it ) {
		final CallRuntime cr = this.copyStatement( c );
		final I_Object result = cr.iExec( it );
		result.initOnce( cr );
		return result;
	}

	/**
	 * Like execInit, with the variable "each" bound to eachIt, which is also the stream-it.
	 */
	public I_Object execEachInit( final Call c, final I_Object it, final I_Object eachIt ) {
		if( eachIt == null ) return this.execInit( c, it );
		final I_Object value = Lib_Convert.getValue( this, eachIt );
		final I_Object old = this.vce.vars.swapEach( value );
		try {
			return this.execInit( c, value );
		}
		finally {
			this.vce.vars.swapEach( old );
		}
	}

	private I_Object iExec( final I_Object streamIt ) {
		final Call c = this.call;
		I_Object obj = c.object == null ? streamIt : c.object;
		if( obj == null ) throw new CodeError( this, "Missing object", "No object for this call: " + c.toString( this, STYPE.IDENT ) );
		if( obj instanceof I_MagicGet ) {
			// Its init (the sandbox check of a magic constant) runs before the value replaces it.
			obj.initOnce( this );
			obj = ( (I_MagicGet)obj ).get( this );
		}

		I_Object result;
		boolean done;
		obj.initOnce( this );
		if( c.method == null ) {
			if( c.hasBlock() ) {
				result = this.iAutoBlock( obj );
				done = true;
			}
			else {
				result = obj;
				done = false;
			}
		}
		else {
			final ObjectCallResult r = obj.call( this );
			if( r == null || r.obj == null ) throw new CodeError( this, "Unknown function", obj.getTypeName() + "." + c.method );
			result = r.obj;
			done = r.done;
		}

		if( result instanceof Return ) return result;
		if( !done && ( c.hasBlock() || c.hasStream() ) ) result = Lib_Exec.execBlockStream( this, result );
		return result;
	}

	private I_Object iAutoBlock( final I_Object obj ) {
		if( this.call.object instanceof NonAtomic && ( (NonAtomic)this.call.object ).getCreatedTypeName().equals( "Group" ) ) this.getStrict().checkGroupIf( this );
		this.getStrict().checkAutoBlock( this );
		final I_Object value = Lib_Convert.getValue( this, obj );
		if( !( value instanceof I_AutoBlockDo ) ) throw new ExecError( this, "This object has no auto-block-function!", "Object: " + Lib_Type.toIdentWithType( this, value ) );
		return ( (I_AutoBlockDo)value ).autoBlockDo( this );
	}


	// --- --- --- --- Arguments, raw --- --- --- ---

	public int argCount() {
		return this.argCalls == null ? 0 : this.argCalls.length;
	}

	public boolean hasArguments() {
		return this.argCount() > 0;
	}

	/**
	 * All arguments evaluated (with "it" as stream-it), unchecked. The array is a new one.
	 */
	public I_Object[] getArgs( final I_Object it ) {
		final int len = this.argCount();
		final I_Object[] result = new I_Object[len];
		for( int i = 0; i < len; i++ )
			result[i] = this.iArg( it, i );
		return result;
	}

	/**
	 * Only the argument with this index (0-based) is evaluated.
	 */
	public I_Object getArgAdvance( final I_Object it, final int idx ) {
		final int len = this.argCount();
		if( idx < 0 || idx >= len ) throw new CodeError( this, "Missing argument", "Argument " + ( idx + 1 ) + " needed, but got " + len + " arguments" );
		return this.iArg( it, idx );
	}

	/**
	 * Evaluates the argument again, with eachIt as stream-it ("each").
	 */
	public I_Object getArgEach( final I_Object it, final int idx, final I_Object eachIt ) {
		final int len = this.argCount();
		if( idx < 0 || idx >= len ) throw new CodeError( this, "Missing argument", "Argument " + ( idx + 1 ) + " needed, but got " + len + " arguments" );
		return this.execEachInit( this.argCalls[idx], it, eachIt );
	}

	/**
	 * Evaluates the argument again, with the first each-value as stream-it.
	 */
	public I_Object getArgsEach( final I_Object it, final int idx, final I_Object[] eachIts ) {
		final I_Object eachIt = eachIts == null || eachIts.length == 0 ? it : eachIts[0];
		return this.getArgEach( it, idx, eachIt );
	}

	private synchronized I_Object iArg( final I_Object it, final int idx ) {
		if( this.argCache == null ) this.argCache = new I_Object[this.argCalls.length];
		if( this.argCache[idx] == null ) this.argCache[idx] = this.execInit( this.argCalls[idx], it );
		return this.argCache[idx];
	}


	// --- --- --- --- Arguments, checked --- --- --- ---

	/**
	 * Exactly one argument per type, each checked.
	 */
	public I_Object[] args( final I_Object it, final Class<?>... types ) {
		return Lib_Arguments.checkArgs( this, it, types );
	}

	/**
	 * No arguments allowed.
	 */
	public void argsNone() {
		final int len = this.argCount();
		if( len > 0 ) throw new CodeError( this, "Invalid number of arguments", "No arguments allowed, but got " + len );
	}

	/**
	 * One group of allowed types per argument.
	 */
	public I_Object[] argsExt( final I_Object it, final Class<?>[]... types ) {
		return Lib_Arguments.checkArgsExt( this, it, types );
	}

	/**
	 * Exactly one argument, of this type.
	 */
	@SuppressWarnings( "unchecked" )
	public <T extends I_Object> T arg( final I_Object it, final Class<T> type ) {
		return (T)this.args( it, type )[0];
	}

	/**
	 * Exactly one argument, of one of these types.
	 */
	public I_Object argExt( final I_Object it, final Class<?>... types ) {
		return this.argsExt( it, types )[0];
	}

	/**
	 * Exactly one argument, an enum value.
	 */
	public JMo_Enum argEnum( final I_Object it ) {
		return this.arg( it, JMo_Enum.class );
	}

	/**
	 * Count check only, values resolved. max 0 = unlimited.
	 */
	public I_Object[] argsFlex( final I_Object it, final int min, final int max ) {
		return Lib_Arguments.checkArgsFlex( this, it, min, max == 0 ? null : Integer.valueOf( max ) );
	}

	/**
	 * Count check only, values resolved: at least min arguments; max is the upper limit only if
	 * it is greater than min (0 or max <= min = unlimited).
	 */
	public I_Object[] argsVar( final I_Object it, final int min, final int max ) {
		return this.argsFlex( it, min, max > min ? max : 0 );
	}

	/**
	 * At least min arguments, each of this type.
	 */
	@SuppressWarnings( "unchecked" )
	public <T extends I_Object> T[] argsVar( final I_Object it, final int min, final Class<T> type ) {
		final I_Object[] args = this.argsFlex( it, min, 0 );
		final T[] result = (T[])java.lang.reflect.Array.newInstance( type, args.length );
		for( int i = 0; i < args.length; i++ )
			result[i] = this.argType( args[i], type );
		return result;
	}

	/**
	 * Checks one value. A Var/Const that itself is of the wanted type is returned as it is.
	 */
	@SuppressWarnings( "unchecked" )
	public <T extends I_Object> T argType( final I_Object arg, final Class<T> type ) {
		if( arg instanceof I_VarConst && type != null && type != I_Object.class && type.isInstance( arg ) ) return (T)arg;
		return (T)Lib_Arguments.checkArg( this, arg, type, null, null, false );
	}

	public I_Object argTypeExt( final I_Object arg, final Class<?>... types ) {
		return Lib_Arguments.checkArgExt( this, arg, types, null, null, false );
	}

	/**
	 * Evaluates and checks only the argument with this index.
	 */
	@SuppressWarnings( "unchecked" )
	public <T extends I_Object> T argsOneAdvance( final I_Object it, final int idx, final Class<T> type ) {
		if( type != null && type != I_Object.class && I_VarConst.class.isAssignableFrom( type ) ) {
			final I_Object raw = this.getArgAdvance( it, idx );
			if( type.isInstance( raw ) ) return (T)raw;
		}
		return (T)Lib_Arguments.checkArgAdvance( this, it, idx, this.argCount(), type, false );
	}

	public I_Object argsOneAdvanceExt( final I_Object it, final int idx, final Class<?>... types ) {
		return Lib_Arguments.checkArgAdvanceExt( this, it, idx, this.argCount(), types, false );
	}

	/**
	 * Evaluates the argument again with eachIt, then checks it.
	 */
	@SuppressWarnings( "unchecked" )
	public <T extends I_Object> T argEach( final I_Object it, final int idx, final I_Object eachIt, final Class<T> type ) {
		return (T)Lib_Arguments.checkArgEach( this, it, idx, eachIt, type );
	}

	@SuppressWarnings( "unchecked" )
	public <T extends I_Object> T argsEach( final I_Object it, final int idx, final I_Object[] eachIts, final Class<T> type ) {
		return (T)Lib_Arguments.checkArgsEach( this, it, idx, eachIts, type );
	}

	/**
	 * Check of a constructor argument; the error names the type.
	 */
	@SuppressWarnings( "unchecked" )
	public <T extends I_Object> T instanceArgType( final int argIdx, final I_Object arg, final Class<T> type ) {
		return (T)Lib_Arguments.checkArg( this, arg, type, argIdx, null, true );
	}

	@Override
	public String toString() {
		return "CallRuntime[" + ( this.call == null ? "-" : this.call.toString( this, STYPE.IDENT ) ) + "]";
	}

}
