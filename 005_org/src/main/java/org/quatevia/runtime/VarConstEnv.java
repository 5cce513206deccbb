package org.quatevia.runtime;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;

/**
 * Environment of one instance, function call or app: the tables of variables and constants, plus
 * the multi-call store and the runtime pair of a control type.
 */
public class VarConstEnv {

	public final VarEnv vars;
	public final VarEnv cons;

	private final MultiCallStore              multiCall = new MultiCallStore();
	private Group2<CallRuntime, CallRuntime>  initType  = null;


	public VarConstEnv() {
		this( null );
	}

	/**
	 * @param parent null for a root environment; names not found here are looked up there
	 */
	public VarConstEnv( final VarConstEnv parent ) {
		this.vars = new VarEnv( parent == null ? null : parent.vars, false );
		this.cons = new VarEnv( parent == null ? null : parent.cons, true );
	}


	public MultiCallStore useMultiCall() {
		return this.multiCall;
	}

	/**
	 * The handle of the innermost running loop (magic variable "loop").
	 */
	public I_Object loopGet( final CallRuntime cr ) {
		final LoopHandle h = cr.getLoop();
		if( h == null ) throw new CodeError( cr, "Invalid access to 'loop'", "Can't use 'loop' outside of a loop!" );
		return h;
	}

	/**
	 * Stores the runtimes of a control type, so that _init can evaluate its arguments later.
	 */
	public void initTypeSet( final CallRuntime crOld, final CallRuntime crNew ) {
		this.initType = new Group2<>( crOld, crNew );
	}

	public Group2<CallRuntime, CallRuntime> initTypeGet() {
		return this.initType;
	}

	@Override
	public String toString() {
		return "Variables:\n" + this.vars.toString() + "Constants:\n" + this.cons.toString();
	}

}
