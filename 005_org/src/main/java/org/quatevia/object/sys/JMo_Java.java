/*
 * Makes a Java object, or a Java class with its static members, callable from scripts by
 * reflection. call2 collects the public methods of the called name, and iSelect converts the
 * script arguments with iConvert and keeps the candidate with the lowest total iCost. When no
 * method fits, a static wrapper next tries the methods of its Class object, and a call without
 * arguments reads a public field. Results go back through Lib_Convert.toJMo; a void method returns
 * the wrapper itself. Exceptions from Java become ExtError with class name and message.
 */
package org.quatevia.object.sys;

import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.quatevia.error.ExecError;
import org.quatevia.error.ExtError;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Char;
import org.quatevia.object.atom.I_AtomicValue;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Java;

/**
 * A plain Java object (or a Java class, for static members). Every function that isn't one of the
 * functions of all objects calls the public Java method of that name whose parameters fit the
 * arguments; without such a method and without arguments a public field is read.
 * Java classes come from the imports (util.ClassFinder): java.lang, java.util, and what the
 * parser switches >import() and >java() add.
 */
public class JMo_Java extends A_Object {

	/** Marks an argument that can't be converted to a parameter type. */
	private static final Object	NO_MATCH	= new Object();

	/**
	 * Null for a static wrapper; then only cls decides which members are reached.
	 */
	private final Object		object;
	private final Class<?>		cls;


	/**
	 * A Class object gives the wrapper for the static members of that class.
	 */
	public JMo_Java( final Object javaObject ) {
		if( javaObject instanceof Class<?> ) {
			this.object = null;
			this.cls = (Class<?>)javaObject;
		}
		else {
			this.object = javaObject;
			// A null object also leaves object null, so it acts as a static wrapper of Object.
			this.cls = javaObject == null ? Object.class : javaObject.getClass();
		}
	}


	@Override
	public void init( final CallRuntime cr ) {}

	public Object getJavaObject() {
		return this.object;
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		final I_Object[] args = cr.argsVar( this, 0, 0 );
		// A wrapper without an object only sees static methods.
		final boolean isStatic = this.object == null;

		final ArrayList<Method> candidates = new ArrayList<>();
		// getMethods lists public methods, including inherited ones.
		for( final Method m : this.cls.getMethods() )
			if( m.getName().equals( method ) && ( !isStatic || Modifier.isStatic( m.getModifiers() ) ) ) candidates.add( m );

		// iSelect fills this only when a candidate fits.
		final Object[] converted = new Object[args.length];
		final Method m = (Method)JMo_Java.iSelect( cr, candidates.toArray( new Method[candidates.size()] ), args, converted );

		if( m == null ) {
			// A static wrapper also reaches the methods of its Class object, e.g. getName.
			if( isStatic ) {
				final ObjectCallResult r = this.iCall( cr, method, args, this.cls, Class.class );
				if( r != null ) return r;
			}
			// A field is read only for a call without arguments.
			if( args.length == 0 ) {
				final I_Object field = this.iField( cr, method, isStatic );
				if( field != null ) return A_Object.stdResult( field );
			}
			// The error is raised only when methods of that name exist but none fits; null
			// otherwise, as in the default case of the other objects' call2.
			if( candidates.size() > 0 ) throw new ExecError( cr, "Invalid arguments for Java method", this.toString() + "." + method + " with " + args.length + " argument(s)" );
			return null;
		}

		return this.iInvoke( cr, m, isStatic ? null : this.object, converted );
	}

	/**
	 * Used for the Class object's own methods, which aren't filtered to static ones.
	 */
	private ObjectCallResult iCall( final CallRuntime cr, final String method, final I_Object[] args, final Object target, final Class<?> targetClass ) {
		final ArrayList<Method> candidates = new ArrayList<>();
		for( final Method m : targetClass.getMethods() )
			if( m.getName().equals( method ) ) candidates.add( m );
		final Object[] converted = new Object[args.length];
		final Method m = (Method)JMo_Java.iSelect( cr, candidates.toArray( new Method[candidates.size()] ), args, converted );
		if( m == null ) return null;
		return this.iInvoke( cr, m, target, converted );
	}

	private ObjectCallResult iInvoke( final CallRuntime cr, final Method m, final Object target, final Object[] converted ) {
		try {
			// setAccessible lets a public method declared in a non-public class be invoked; where
			// the module system forbids this, InaccessibleObjectException is caught below.
			m.setAccessible( true );
			final Object result = m.invoke( target, converted );
			// A void method gives this object, so calls can go on.
			if( m.getReturnType() == void.class ) return A_Object.stdResult( this );
			return A_Object.stdResult( Lib_Convert.toJMo( cr, result, false ) );
		}
		catch( final InvocationTargetException e ) {
			// The cause is the exception the Java method itself threw.
			throw new ExtError( cr, "Java error", JMo_Java.iMessage( e.getCause() ) );
		}
		catch( final ReflectiveOperationException | IllegalArgumentException | SecurityException | InaccessibleObjectException e ) {
			throw new ExtError( cr, "Java error", JMo_Java.iMessage( e ) );
		}
	}

	@Override
	public boolean equals( final Object o ) {
		if( !( o instanceof JMo_Java ) ) return false;
		final JMo_Java other = (JMo_Java)o;
		// Two static wrappers are equal when they wrap the same class; a static wrapper never
		// equals an instance wrapper.
		if( this.object == null ) return other.object == null && this.cls == other.cls;
		return this.object.equals( other.object );
	}

	@Override
	public int hashCode() {
		// Mirrors equals: class hash for static wrappers, object hash otherwise.
		return this.object == null ? this.cls.hashCode() : this.object.hashCode();
	}

	@Override
	public String toString() {
		// E.g. "Java_ArrayList".
		return "Java_" + this.cls.getSimpleName();
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
			case REGULAR:
			case NESTED:
				// A static wrapper shows the full class name, e.g. "java.util.ArrayList"; an
				// instance wrapper shows the object's own toString.
				return this.object == null ? this.cls.getName() : String.valueOf( this.object );
			default:
				return this.toString();
		}
	}


	private I_Object iField( final CallRuntime cr, final String name, final boolean isStatic ) {
		try {
			// getField finds public fields, inherited ones included.
			final Field f = this.cls.getField( name );
			// A static wrapper doesn't read instance fields.
			if( isStatic && !Modifier.isStatic( f.getModifiers() ) ) return null;
			return Lib_Convert.toJMo( cr, f.get( isStatic ? null : this.object ), false );
		}
		catch( final NoSuchFieldException e ) {
			return null;
		}
		catch( final IllegalAccessException e ) {
			throw new ExtError( cr, "Java error", JMo_Java.iMessage( e ) );
		}
	}

	private static String iMessage( final Throwable t ) {
		// E.g. "NullPointerException", or "IllegalStateException: closed" when a message exists.
		return t.getClass().getSimpleName() + ( t.getMessage() == null ? "" : ": " + t.getMessage() );
	}

	/**
	 * Picks the method or constructor whose parameters fit the arguments best and fills 'converted'
	 * with the Java values. Null if none fits.
	 */
	private static Executable iSelect( final CallRuntime cr, final Executable[] candidates, final I_Object[] args, final Object[] converted ) {
		Executable best = null;
		int bestCost = Integer.MAX_VALUE;
		// tmp is reused for each candidate and copied into converted only when the candidate beats
		// the best so far, so converted always holds the values of the returned method.
		final Object[] tmp = new Object[args.length];

		for( final Executable e : candidates ) {
			// Only candidates with exactly as many parameters as arguments are tried.
			if( e.getParameterCount() != args.length ) continue;
			final Class<?>[] types = e.getParameterTypes();
			int cost = 0;
			boolean fits = true;
			for( int i = 0; i < args.length; i++ ) {
				final Object v = JMo_Java.iConvert( cr, args[i], types[i] );
				if( v == JMo_Java.NO_MATCH ) {
					fits = false;
					break;
				}
				tmp[i] = v;
				cost += JMo_Java.iCost( v, types[i] );
			}
			// For a Str argument, print(String) costs 0 and print(Object) costs 3, so
			// print(String) wins; on equal cost the earlier candidate stays.
			if( fits && cost < bestCost ) {
				best = e;
				bestCost = cost;
				System.arraycopy( tmp, 0, converted, 0, args.length );
			}
		}
		return best;
	}

	/**
	 * 0 for an exact type, more for a wider one.
	 */
	private static int iCost( final Object v, final Class<?> t ) {
		// A null from nil costs 1.
		if( v == null ) return 1;
		final Class<?> w = Lib_Java.box( t );
		// The exact boxed class costs 0, e.g. an Integer for an int parameter.
		if( v.getClass() == w ) return 0;
		// An Object parameter costs 3, so any more specific parameter that fits is preferred.
		if( w == Object.class ) return 3;
		return w.isInstance( v ) ? 1 : 2;
	}

	private static Object iConvert( final CallRuntime cr, final I_Object arg, final Class<?> t ) {
		final I_Object o = Lib_Convert.getValue( cr, arg );
		final Class<?> w = Lib_Java.box( t );

		// nil becomes Java null, except for a primitive parameter, which can't take null.
		if( o == Nil.NIL ) return t.isPrimitive() ? JMo_Java.NO_MATCH : null;
		if( o instanceof JMo_Java ) {
			final Object jo = ( (JMo_Java)o ).object;
			// A wrapped object fits when it is an instance of the parameter type; a static wrapper
			// never fits.
			return jo != null && w.isInstance( jo ) ? jo : JMo_Java.NO_MATCH;
		}
		if( o instanceof JMo_List ) {
			final List<I_Object> items = ( (JMo_List)o ).getInternalCollection();
			// An array is filled element by element; one element that doesn't fit fails the whole
			// list, and an empty list gives an empty array.
			if( t.isArray() ) {
				final Class<?> ct = t.getComponentType();
				final Object array = java.lang.reflect.Array.newInstance( ct, items.size() );
				for( int i = 0; i < items.size(); i++ ) {
					final Object v = JMo_Java.iConvert( cr, items.get( i ), ct );
					if( v == JMo_Java.NO_MATCH ) return JMo_Java.NO_MATCH;
					java.lang.reflect.Array.set( array, i, v );
				}
				return array;
			}
			// Parameter types that ArrayList can be assigned to, such as List or Object, get a new
			// ArrayList with each element converted as for Object.
			if( w.isAssignableFrom( ArrayList.class ) || w == Collection.class ) {
				final ArrayList<Object> list = new ArrayList<>( items.size() );
				for( final I_Object item : items )
					list.add( JMo_Java.iConvert( cr, item, Object.class ) );
				return list;
			}
		}
		if( o instanceof Str || o instanceof Char ) {
			// A Char is handled as a one-character string.
			final String s = o instanceof Str ? ( (Str)o ).getValue() : String.valueOf( ( (Char)o ).getValue() );
			if( w.isAssignableFrom( String.class ) ) return s;
			// A one-character string also fits a char parameter, e.g. "x" gives 'x'.
			if( w == Character.class && s.length() == 1 ) return s.charAt( 0 );
			return JMo_Java.NO_MATCH;
		}
		// A Bool fits only boolean, Boolean or Object.
		if( o instanceof Bool ) return w == Boolean.class || w == Object.class ? ( (Bool)o ).getValue() : JMo_Java.NO_MATCH;
		if( o instanceof I_AtomicValue ) {
			final Object v = ( (I_AtomicValue)o ).getValue();
			if( v instanceof Number ) {
				final Number n = (Number)v;
				// Double, Float and BigDecimal count as not integral, so a decimal value is never
				// narrowed to an integer type.
				final boolean integral = !( v instanceof Double || v instanceof Float || v instanceof java.math.BigDecimal );
				// A value already of the parameter type, or of a supertype such as Number, passes
				// unchanged.
				if( w.isInstance( v ) ) return v;
				if( w == Double.class ) return n.doubleValue();
				if( w == Float.class ) return n.floatValue();
				if( integral && w == Long.class ) return n.longValue();
				// Narrowing happens only when no digits are lost: 300 fits int and short but not
				// byte, since (byte)300 is 44.
				if( integral && w == Integer.class && n.longValue() == n.intValue() ) return n.intValue();
				if( integral && w == Short.class && n.longValue() == n.shortValue() ) return n.shortValue();
				if( integral && w == Byte.class && n.longValue() == n.byteValue() ) return n.byteValue();
				return JMo_Java.NO_MATCH;
			}
			// Other atomic values pass when their Java value fits the parameter.
			if( w.isInstance( v ) ) return v;
		}
		// Any other script object is handed over as it is.
		return w.isInstance( o ) ? o : JMo_Java.NO_MATCH;
	}

}
