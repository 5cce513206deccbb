/*
 * Turns a "Type(args)" source call into a factory: every get builds a fresh object by reflection,
 * runs initOnce on it, and then runs constructor if the object is an I_HasConstructor. The
 * argument Calls are handed over unevaluated, so the created object decides when to evaluate them.
 * Without a javaClass, iCreate picks a public constructor whose parameters are all Call and whose
 * count matches the arguments, or else the (Call[]) one. With a javaClass, the wrapper's (Class,
 * Call[]) constructor is used. Failures inside the constructor come back as their own runtime
 * exception, or as an ExecError.
 */
package org.quatevia.object.pseudo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_HasConstructor;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.I_MagicGet;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

/**
 * "Type(args)" in the source: each time the call runs, get creates a new object of the class
 * with the unevaluated argument calls, runs its init and, if it has one, its constructor.
 * The class needs a public constructor with one Call parameter per argument, or (Call...).
 * A wrapper class (SandBox) gets the plain Java class and the argument calls instead.
 */
public class NonAtomic extends A_Object implements I_MagicGet {

	/**
	 * The class that gets instantiated; in the wrapper form this is the wrapper class, not the
	 * Java class.
	 */
	private final Class<?>	type;
	/**
	 * Stays null for the direct form; when set, iCreate takes the wrapper path and iName uses this
	 * class for the displayed name.
	 */
	private final Class<?>	javaClass;
	private final Call[]	args;


	public NonAtomic( final Class<? extends I_Object> type, final Call[] args ) {
		this.type = type;
		this.javaClass = null;
		this.args = args;
	}

	public NonAtomic( final Class<?> wrapper, final Class<?> javaClass, final Call[] args ) {
		this.type = wrapper;
		this.javaClass = javaClass;
		this.args = args;
	}

	@Override
	public void init( final CallRuntime cr ) {}

	@Override
	public I_Object get( final CallRuntime cr ) {
		// The order matters: the object must be initialized before its script constructor runs,
		// and the constructor's result, not the raw object, is what get returns.
		final I_Object o = this.iCreate( cr );
		o.initOnce( cr );
		return o instanceof I_HasConstructor ? ((I_HasConstructor)o).constructor( cr ) : o;
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		return null;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		final StringBuilder sb = new StringBuilder();
		sb.append( this.iName() );
		if( this.args != null && this.args.length > 0 ) {
			sb.append( '(' );
			sb.append( Lib_Convert.toString( cr, false, ",", this.args ) );
			sb.append( ')' );
		}
		return sb.toString();
	}

	/**
	 * The script name of the type this creates, e.g. "Date".
	 */
	public String getCreatedTypeName() {
		return this.iName();
	}

	private String iName() {
		// Strips a leading "JMo_", so the class JMo_List is shown as "List".
		final String name = (this.javaClass != null ? this.javaClass : this.type).getSimpleName();
		return name.startsWith( "JMo_" ) ? name.substring( 4 ) : name;
	}

	private I_Object iCreate( final CallRuntime cr ) {
		// A null argument array is treated as no arguments, so the count match and newInstance
		// both see an empty array.
		final Call[] calls = this.args == null ? new Call[0] : this.args;
		try {
			if( this.javaClass != null ) {
				final Constructor<?> c = this.type.getConstructor( Class.class, Call[].class );
				return (I_Object)c.newInstance( this.javaClass, calls );
			}

			Constructor<?> varargs = null;
			for( final Constructor<?> c : this.type.getConstructors() ) {
				final Class<?>[] pars = c.getParameterTypes();
				// The (Call[]) constructor is only remembered here and used after the loop, so a
				// fixed-count constructor wins whatever order getConstructors returns them in.
				if( pars.length == 1 && pars[0] == Call[].class ) {
					varargs = c;
					continue;
				}
				// A constructor with no parameters passes this check and the loop below when there
				// are no arguments, so Type() uses it.
				if( pars.length != calls.length ) continue;
				boolean fits = true;
				for( final Class<?> p : pars )
					if( p != Call.class ) fits = false;
				// Casting to Object[] spreads the Calls as separate constructor arguments.
				if( fits ) return (I_Object)c.newInstance( (Object[])calls );
			}
			// Casting to Object passes the whole array as the single Call[] parameter.
			if( varargs != null ) return (I_Object)varargs.newInstance( (Object)calls );
			throw new CodeError( cr, "Invalid amount of arguments", "<" + this.iName() + "> can't be created with " + calls.length + " argument(s)" );
		}
		catch( final InvocationTargetException e ) {
			final Throwable t = e.getCause();
			// Unchecked causes are rethrown unwrapped, so a script error raised inside the
			// constructor keeps its own type.
			if( t instanceof RuntimeException ) throw (RuntimeException)t;
			if( t instanceof Error ) throw (Error)t;
			throw new ExecError( cr, "Object creation failed", "<" + this.iName() + ">: " + t );
		}
		catch( final ReflectiveOperationException e ) {
			throw new ExecError( cr, "Object creation failed", "<" + this.iName() + ">: " + e.getMessage() );
		}
	}

}
