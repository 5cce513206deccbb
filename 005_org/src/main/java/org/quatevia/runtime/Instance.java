/*
 * Runs a user-defined type as a live object. init evaluates the constructor arguments, builds the
 * parent object and rejects events already defined up the parent chain; it then runs the type body
 * in the instance's own variable environment, main_env. callMethod dispatches calls: it handles
 * the built-in _sleep and _init first, forwards names the type doesn't know to the parent, and
 * otherwise runs the type's functions in a runtime copied onto main_env. For control types,
 * argument evaluation is deferred to _init, which reads back the runtimes stored during init.
 */
package org.quatevia.runtime;

import de.mn77.base.data.group.Group2;
import de.mn77.base.error.Err;
import de.mn77.base.sys.Sys;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.error.ReturnException;
import org.quatevia.model.App;
import org.quatevia.model.Call;
import org.quatevia.model.Function;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.Type;
import org.quatevia.object.A_EventObject;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.magic.var.MV_THIS;
import org.quatevia.object.passthrough.Var;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Exec;

public class Instance extends A_EventObject implements I_AutoBlockDo {

	private final Type   type;
	private final App    app;
	/**
	 * These are the unevaluated argument calls of the creating expression. init and _init evaluate
	 * them, and _init with an index evaluates just one of them.
	 */
	private final Call[] args;

	/**
	 * Set once, by init or by setMainEnv; the type's functions and _init all run against this
	 * environment.
	 */
	private VarConstEnv main_env = null;
	/**
	 * Holds the parent as the type declares it until init executes it, and the resulting parent
	 * object after that.
	 */
	private I_Object    parent   = null;


	public Instance( App app, Type type, Call[] args ) {
		this.type = type;
		this.app = app;
		this.args = args;
	}


	/**
	 * The order matters: the main env exists before arguments are bound, and the type block gets
	 * its arguments before the parent is built. The type body runs last, so it sees both.
	 */
	@Override
	public void init( final CallRuntime cr_old ) {
		final CallRuntime cr_new = new CallRuntime( this, cr_old.call );
		this.main_env = cr_new.vce;

		// Exec init with parameters
		I_Object[] argObjs = null;
		// A control type gets an array of nulls, one per declared parameter, and stores the old
		// and new runtimes so that a later _init can evaluate the arguments itself.
		if( this.type.isControl() ) {
			final int parLen = this.type.getVars() == null ? 0 : this.type.getVars().length;
			argObjs = new I_Object[parLen];
			cr_new.vce.initTypeSet( cr_old, cr_new );
		}
		else if( this.args != null ) {
			argObjs = new I_Object[this.args.length];
			// Arguments are evaluated in the caller's runtime, so they see the caller's variables,
			// not the instance's.
			for( int i = 0; i < argObjs.length; i++ )
				argObjs[i] = cr_old.execInit( this.args[i], this );
		}
		else argObjs = new I_Object[0];

		this.type.getBlock().initTypeBlock( cr_old, cr_new, argObjs );

		// Inherit...
		this.parent = this.type.getParent();
		if( this.parent != null ) {
			final Call c = new Call( cr_old.getSurrBlock(), this.parent, cr_old.getDebugInfo() );
			// The parent expression runs in a copy of the new runtime, and its result replaces the
			// declared parent.
			final CallRuntime cr_pa = cr_new.copyCall( c, true );
			this.parent = cr_pa.exec( this, true );
		}

		// Events must not be defined again in a parent type
		for( I_Object test = this.parent; test != null && test instanceof A_EventObject; ) {
			final Iterable<String> eventlist = this.type.getEvents().getList();
			if( eventlist != null ) for( final String ev : eventlist )
				if( ((A_EventObject)test).validateEvent( cr_new, '@' + ev ) ) throw new CodeError( cr_new, "Invalid event-definition", "This event is already defined in a parent type: @" + ev );
			test = test instanceof Instance ? ((Instance)test).internalGetParent() : null;
		}

		this.type.getBlock().execTypeBlock( cr_new );
	}


	@Override
	protected ObjectCallResult callMethod( final CallRuntime cr_old, final String method ) {
		// Overwrite debug-methods ?!
		switch( method ) {
			case "_sleep":
				this.iSleep( cr_old );
				return A_Object.stdResult( this );
			case "_init":
				return this.iInit( cr_old );
			default:
				break;
		}

		// Does not know the method => ask parent ?!
		if( !this.type.getFunctions().knows( method ) && this.parent != null ) {
			// The parent call reuses the original argument calls and block, so the parent
			// evaluates the arguments itself.
			final Call cParent = new Call( cr_old.getSurrBlock(), this.parent, method, cr_old.call.argCalls, cr_old.getDebugInfo() );
			if( cr_old.call.hasBlock() ) cParent.setBlock( cr_old.call.getBlock() );
			final CallRuntime cr_pa = new CallRuntime( this, cParent, cr_old.vce );

			// Inject: < parent(...) != < type.$it
			final Var itVar = new Var( "it" );
			// The value of "it" is read in the caller's runtime and set in the parent's runtime,
			// so the forwarded call sees the same value.
			final I_Object itValue = itVar.get( cr_old );
			itVar.let( cr_old, cr_pa, itValue );

			final I_Object result = cr_pa.exec( this, true );

			// The parent's result is returned with the control flag false.
			return new ObjectCallResult( result, false );
		}

		// Functions...
		final CallRuntime cr_new = cr_old.copyVCE( this, this.main_env, true );
		final Function f = this.type.getFunctions().get( cr_new, method );
		// Unknown here: A_Object.call tries the auto-property and then reports the function.
		if( f == null ) return null;
		// A private function is reachable only when the call's receiver is an MV_THIS object; any
		// other receiver gets an ExecError.
		if( f.isPrivate() ) if( !(cr_old.call.object instanceof MV_THIS) ) throw new ExecError( cr_old, "Invalid access to private function", "This function is only accessable within the type definition: " + f.getNames()[0] );
		try {
			return new ObjectCallResult( f.getBlock().execFunction( cr_old, cr_new, f ), f.hasControl() );
		}
		catch( final ReturnException r ) {
			// A return inside the function arrives as a ReturnException; checkExceptionIsEnd
			// examines it before its result becomes the function result.
			Lib_Exec.checkExceptionIsEnd( cr_new, r.get() );
			return new ObjectCallResult( r.get().getResult(), f.hasControl() );
		}
	}

	@SuppressWarnings( "hiding" )
	@Override
	protected final ObjectCallResult callEvent( final CallRuntime cr, final String event ) {
		// With no argument the event payload is the instance itself; with one argument, that
		// object is passed instead. The call always yields this instance.
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		final I_Object o = args.length == 1 ? args[0] : this;
		cr.instance.eventRunRaw( cr, event, o );
		return new ObjectCallResult( this, false );
	}

	@Override
	public A_Immutable getConstant( final CallRuntime cr, final String name ) {
		return this.type.getEnum( name, cr.getDebugInfo() );
	}

	@Override
	public boolean validateEvent( final CallRuntime cr, final String event ) {
		// The leading character, the '@' that init prepends, is cut off before the lookup.
		return this.type.getEvents().knows( event.substring( 1 ) );
	}

	/**
	 * _init
	 */
	private ObjectCallResult iInit( final CallRuntime cr_old ) {
		// Only control types may call _init, with zero to two arguments. With none, every argument
		// is evaluated again and the whole block is re-initialised. With one, a 1-based index
		// picks a single parameter, so _init(2) evaluates args[1]. With two, the second value is
		// handed to execEachInit for that parameter. All evaluation uses the first runtime stored
		// by init.
		Lib_Error.ifNotControl( cr_old, this.type );
		Lib_Error.ifNotBetween( cr_old, 0, 2, cr_old.argCount(), "Arguments for _init" );

		final Group2<CallRuntime, CallRuntime> init = this.main_env.initTypeGet();

		switch( cr_old.argCount() ) {
			case 0:
				I_Object[] parObjs = null;
				if( this.args != null ) {
					parObjs = new I_Object[this.args.length];
					for( int i = 0; i < parObjs.length; i++ )
						parObjs[i] = init.o1.execInit( this.args[i], this );
				}
				else parObjs = new I_Object[0];

				this.type.getBlock().reInit( init.o1, init.o2, parObjs );
				break;

			case 1:
				final int parLen1 = this.type.getVars().length;
				if( parLen1 == 0 ) throw new ExecError( cr_old, "Invalid call of _init", "This type has no parameters to initialize" );
				final I_Object funcPars1 = cr_old.args( this, A_IntNumber.class )[0];
				final int parToInit1 = Lib_Convert.getIntValue( cr_old, funcPars1 );
				// The index must lie between 1 and the number of declared parameters before it is
				// used to index args.
				Lib_Error.ifArgs( parToInit1, 1, Integer.valueOf( parLen1 ), cr_old, this );
				final I_Object parObj1 = init.o1.execInit( this.args[parToInit1 - 1], this );
				this.type.getBlock().reInit( init.o1, init.o2, this.args.length, parToInit1, parObj1 );
				break;

			case 2:
				final int parLen2 = this.type.getVars().length;
				if( parLen2 == 0 ) throw new ExecError( cr_old, "Invalid call of _init", "This type has no parameters to initialize" );
				final I_Object[] funcPars2 = cr_old.args( this, A_IntNumber.class, I_Object.class );
				final int parToInit2 = Lib_Convert.getIntValue( cr_old, funcPars2[0] );
				Lib_Error.ifArgs( parToInit2, 1, Integer.valueOf( parLen2 ), cr_old, this );
				final I_Object eachValue2 = funcPars2[1];
				final I_Object parObj2 = init.o1.execEachInit( this.args[parToInit2 - 1], this, eachValue2 );
				this.type.getBlock().reInit( init.o1, init.o2, this.args.length, parToInit2, parObj2 );
				break;
		}

		return new ObjectCallResult( this, false );
	}

	/**
	 * _sleep
	 */
	private void iSleep( final CallRuntime cr ) {
		// Takes one to four numbers, read as ms; s, ms; min, s, ms; or h, min, s, ms. For example,
		// 1, 2, 3, 4 gives 3600000 + 120000 + 3000 + 4 = 3723004 ms.
		final I_Object[] oa = cr.argsFlex( this, 1, 4 );
		final int len = oa.length;
		final int[] values = new int[len];

		for( int i = 0; i < len; i++ )
			values[i] = Lib_Convert.getIntValue( cr, oa[i] );

		int ms = 0;
		switch( len ) {
			case 1:
				ms = values[0];
				break;
			case 2:
				ms = values[0] * 1000 + values[1];
				break;
			case 3:
				ms = values[0] * 60000 + values[1] * 1000 + values[2];
				break;
			case 4:
				ms = values[0] * 3600000 + values[1] * 60000 + values[2] * 1000 + values[3];
				break;
		}

		Sys.sleep( ms );
	}



	// --- --- --- --- Engine --- --- --- ---

	public App getApp() {
		// An instance created with a null app is taken to be the App itself; for any other
		// instance the cast throws ClassCastException.
		return this.app == null ? (App)this : this.app;
	}

	public Type getType() {
		return this.type;
	}

	public VarConstEnv getMainEnv() {
		return this.main_env;
	}

	@Override
	public String toString() {
		return this.getTypeName();
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
			case NESTED:
			case REGULAR: {
				// A user function toStr overrides the default text. It runs on a copyNil runtime,
				// and the same pattern applies to toIdent and toDescribe.
				// Without a runtime (cr == null) the default text is used.
				if( cr != null && this.type.getFunctions().knows( "toStr" ) ) {
					final Function f = this.getType().getFunctions().get( cr, "toStr" );
					final CallRuntime cr2 = cr.copyNil();
					final I_Object result = f.getBlock().execOverwrite( cr2, this, f );
					return Lib_Convert.getStringValue( cr, result );
				}
				return this.toString();
			}
			case IDENT: {
				if( cr != null && this.type.getFunctions().knows( "toIdent" ) ) {
					final Function f = this.getType().getFunctions().get( cr, "toIdent" );
					final CallRuntime cr2 = cr.copyNil();
					final I_Object result = f.getBlock().execOverwrite( cr2, this, f );
					return Lib_Convert.getStringValue( cr, result );
				}
				// Without a toIdent function, the identity text is the type name; the DESCRIBE
				// branch falls back the same way.
				return this.type.getName();
			}
			case DESCRIBE: {
				if( cr != null && this.type.getFunctions().knows( "toDescribe" ) ) {
					final Function f = this.getType().getFunctions().get( cr, "toDescribe" );
					final CallRuntime cr2 = cr.copyNil();
					final I_Object result = f.getBlock().execOverwrite( cr2, this, f );
					return Lib_Convert.getStringValue( cr, result );
				}
				return this.type.getName();
			}
			default:
				throw Err.impossible( type );
		}
	}

	protected void setMainEnv( final VarConstEnv vce ) {
		// Reports through Err.forbidden when init or an earlier call has already set main_env.
		if( this.main_env != null ) Err.forbidden( "Is already set!" );
		this.main_env = vce;
	}

	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		// Redirects the call to the type's auto-block function. A new Call with the same
		// arguments, plus the block and stream when present, is dispatched through callMethod, so
		// the built-ins and parent forwarding apply to it as well.
		if( this.type == null || this.type.getAutoBlockFunction() == null ) throw new ExecError( cr, "This type has no auto-block-function!", "Type: " + this.type.getName() );
		final String newMethod = this.type.getAutoBlockFunction();
		final Call call2 = new Call( cr.getSurrBlock(), this, newMethod, cr.call.argCalls, cr.getDebugInfo() );
		if( cr.hasBlock() ) call2.setBlock( cr.getCallBlock() );
		if( cr.hasStream() ) call2.setStream( cr.getStream() );
		final CallRuntime crNew = cr.copyCall( call2, false );
		return this.callMethod( crNew, newMethod ).obj;
	}

	public I_Object internalGetParent() {
		// Used by init's event check to walk up the parent chain. Before init has executed the
		// parent, this returns the declared parent or null.
		return this.parent;
	}

}
