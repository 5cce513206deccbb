/*
 * Turns "Java(className, args...)" into a factory for wrapped Java objects. On every get it
 * evaluates all arguments, resolves the class named by the first one, converts the rest with
 * Lib_Java.jmoToJava, and calls the first public constructor that fits. The result is wrapped in
 * JMo_Java. When there are no constructor arguments and no fitting constructor exists, the Class
 * object itself is wrapped instead of an instance.
 */
package org.quatevia.object.pseudo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.quatevia.error.ExecError;
import org.quatevia.error.ExtError;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.object.magic.I_MagicGet;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.sys.JMo_Java;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ClassFinder;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Java;

/**
 * "Java(className, args...)" or "Java(className, List)": each time the call runs, get creates a
 * new Java object and wraps it as JMo_Java. A class without a public constructor for no
 * arguments is wrapped itself, for static access.
 */
public class NonAtomicJava extends A_Object implements I_MagicGet {

	private final Call[] args;


	public NonAtomicJava( final Call[] args ) {
		this.args = args;
	}

	@Override
	public void init( final CallRuntime cr ) {}

	@Override
	public I_Object get( final CallRuntime cr ) {
		// At least the class name is needed; this check runs before anything is evaluated.
		if( this.args == null || this.args.length == 0 )
			throw new ExecError( cr, "Missing Java class", "Java(...) needs the class name as first argument" );

		final I_Object[] values = new I_Object[this.args.length];
		for( int i = 0; i < values.length; i++ )
			values[i] = Lib_Convert.getValue( cr, cr.execInit( this.args[i], this ) );

		final String className = Lib_Convert.getStringValue( cr, cr.argType( values[0], Str.class ) );
		// A name with a dot is looked up as a full class path; a plain name goes through the
		// simple-name search.
		final Class<?> cls = className.indexOf( '.' ) >= 0
			? ClassFinder.getInstance().searchJavaClassPath( className )
			: ClassFinder.getInstance().searchJavaClass( className );
		if( cls == null ) throw new ExecError( cr, "Unknown Java class", className );

		final ArrayList<I_Object> pars = new ArrayList<>();
		// A single List as the second argument supplies the parameters: Java("X", [1, 2]) passes
		// two arguments, not one List.
		if( values.length == 2 && values[1] instanceof JMo_List )
			pars.addAll( ((JMo_List)values[1]).getInternalCollection() );
		else
			for( int i = 1; i < values.length; i++ )
				pars.add( values[i] );

		final Object[] jpars = new Object[pars.size()];
		for( int i = 0; i < jpars.length; i++ )
			jpars[i] = Lib_Java.jmoToJava( pars.get( i ) );

		return new JMo_Java( this.iCreate( cr, cls, jpars ) );
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		return null;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		if( this.args == null || this.args.length == 0 ) return "Java";
		return "Java(" + Lib_Convert.toString( cr, false, ",", this.args ) + ')';
	}

	private Object iCreate( final CallRuntime cr, final Class<?> cls, final Object[] pars ) {
		try {
			// The first constructor in getConstructors order that fits is used, so if several fit,
			// that order decides.
			for( final Constructor<?> c : cls.getConstructors() )
				if( NonAtomicJava.iFits( c.getParameterTypes(), pars ) )
					return c.newInstance( pars );
		}
		catch( final InvocationTargetException e ) {
			throw new ExtError( cr, "Java object creation failed", cls.getName() + ": " + e.getCause() );
		}
		catch( final ReflectiveOperationException e ) {
			throw new ExtError( cr, "Java object creation failed", cls.getName() + ": " + e.getMessage() );
		}
		// Reached only when no constructor fitted; with zero parameters the class itself is
		// returned, so JMo_Java wraps the Class.
		if( pars.length == 0 )
			return cls;
		throw new ExecError( cr, "No fitting Java constructor", cls.getName() + " with " + pars.length + " argument(s)" );
	}

	private static boolean iFits( final Class<?>[] types, final Object[] pars ) {
		// The counts must match first; then each converted value is checked against its parameter
		// type by Lib_Java.fits.
		if( types.length != pars.length ) return false;
		for( int i = 0; i < types.length; i++ )
			if( !Lib_Java.fits( types[i], pars[i] ) ) return false;
		return true;
	}

}
