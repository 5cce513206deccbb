/*
 * Wraps a Java plug-in class so scripts can create it and call its methods. init checks that the
 * class implements JMoObject, evaluates the constructor arguments, converts them to plain Java
 * values and hands them to a new instance. call2 converts each call's arguments the same way,
 * passes them with the method name and a ToolBox bound to the current runtime, and converts the
 * result back. Any exception the plug-in throws becomes an ExtError that names the class.
 */
package org.quatevia.api;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExtError;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Java;
import org.quatevia.util.Lib_Output;
import org.quatevia.util.Lib_Type;

/**
 * Script object for a plug-in class that implements JMoObject. Arguments and results pass as
 * plain Java values; output goes through the ToolBox.
 */
public class SandBox extends A_Object {

	private final Class<?> javaClass;
	private final Call[]   args;
	/**
	 * Set by init; call2 relies on it.
	 */
	private JMoObject      plugin = null;


	public SandBox( final Class<?> javaClass, final Call[] args ) {
		this.javaClass = javaClass;
		this.args = args;
	}

	@Override
	public void init( final CallRuntime cr ) {
		if( !JMoObject.class.isAssignableFrom( this.javaClass ) )
			throw new CodeError( cr, "Invalid type", "Not a plug-in class: " + this.javaClass.getName() );

		// Null args count as no arguments, so the plug-in gets an empty array.
		final Object[] pars = new Object[this.args == null ? 0 : this.args.length];
		for( int i = 0; i < pars.length; i++ )
			pars[i] = Lib_Java.jmoToJava( cr, cr.execInit( this.args[i], this ), Object.class, false );

		try {
			// Needs a public constructor without arguments; without one the reflective error below
			// is reported.
			this.plugin = (JMoObject)this.javaClass.getConstructor().newInstance();
			this.plugin.init( pars );
		}
		catch( final ReflectiveOperationException e ) {
			throw new ExtError( cr, "Plug-in error", this.javaClass.getName() + ": " + e.getMessage() );
		}
		catch( final RuntimeException e ) {
			throw new ExtError( cr, "Plug-in error", this.javaClass.getName() + ": " + e.getMessage() );
		}
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		final I_Object[] oa = cr.argsVar( this, 0, 0 );
		final Object[] pars = new Object[oa.length];
		for( int i = 0; i < pars.length; i++ )
			pars[i] = Lib_Java.jmoToJava( cr, oa[i], Object.class, false );

		Object result;
		try {
			// A new ToolBox is made for each call, so output goes to this call's app.
			result = this.plugin.call( method, pars, this.iToolBox( cr ) );
		}
		catch( final RuntimeException e ) {
			throw new ExtError( cr, "Plug-in error", this.javaClass.getSimpleName() + "." + method + ": " + e.getMessage() );
		}
		// A plug-in that returns null gives Nil to the script.
		return A_Object.stdResult( result == null ? Nil.NIL : Lib_Java.javaToJmo( result ) );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return Lib_Type.getName( this.javaClass, null );
	}

	private ToolBox iToolBox( final CallRuntime cr ) {
		return new ToolBox() {

			@Override
			public void echo( final String msg ) {
				Lib_Output.out( cr.getApp(), msg, false );
			}

			@Override
			public void echoErr( final String msg ) {
				cr.getApp().outErr( msg );
			}

			@Override
			public void print( final String msg ) {
				Lib_Output.out( cr.getApp(), msg, true );
			}

			@Override
			public void printErr( final String msg ) {
				cr.getApp().outErr( msg + '\n' );
			}

		};
	}

}
