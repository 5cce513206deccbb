package org.quatevia.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.error.ExecError;
import org.quatevia.error.ExtError;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_AtomicValue;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.struct.JMo_Map;
import org.quatevia.object.sys.JMo_Java;
import org.quatevia.runtime.CallRuntime;

/**
 * Conversion between script objects and Java objects, and calls of Java methods.
 */
public class Lib_Java {

	/**
	 * Lists, maps and arrays become a List or Map, everything else as Lib_Convert.toJMo.
	 */
	public static I_Object javaToJmo( final Object o ) {
		if( o instanceof Collection ) {
			final ArrayList<I_Object> list = new ArrayList<>();
			for( final Object item : (Collection<?>)o )
				list.add( Lib_Java.javaToJmo( item ) );
			return new JMo_List( list );
		}
		if( o instanceof Map ) {
			final ArrayList<I_Object> keys = new ArrayList<>();
			final ArrayList<I_Object> values = new ArrayList<>();
			for( final Map.Entry<?, ?> e : ( (Map<?, ?>)o ).entrySet() ) {
				keys.add( Lib_Java.javaToJmo( e.getKey() ) );
				values.add( Lib_Java.javaToJmo( e.getValue() ) );
			}
			return new JMo_Map( keys, values );
		}
		if( o instanceof byte[] ) return new JMo_ByteArray( (byte[])o );
		if( o != null && o.getClass().isArray() ) {
			final int len = Array.getLength( o );
			final ArrayList<I_Object> list = new ArrayList<>( len );
			for( int i = 0; i < len; i++ )
				list.add( Lib_Java.javaToJmo( Array.get( o, i ) ) );
			return new JMo_List( list );
		}
		return Lib_Convert.toJMo( null, o, false );
	}

	/**
	 * Atomic values give their Java value, nil gives null, List/Map give ArrayList/HashMap, a
	 * wrapped Java object gives itself. Any other object is returned as it is.
	 */
	public static Object jmoToJava( final I_Object o ) {
		final Object result = Lib_Java.iToJava( o );
		return result == Lib_Java.NONE ? o : result;
	}

	/**
	 * Like jmoToJava(o), but an object without Java form is an error.
	 */
	public static Object jmoToJava( final I_Object o, final DebugInfo debugInfo ) {
		final Object result = Lib_Java.iToJava( o );
		if( result == Lib_Java.NONE ) throw new CodeError( "Invalid object for Java", "No Java value for: " + o.getTypeName(), debugInfo );
		return result;
	}

	/**
	 * Converts to the target class. Numbers are narrowed or widened as needed. If strict, a value
	 * that doesn't fit the target is an error, otherwise it is returned as it is.
	 */
	public static Object jmoToJava( final CallRuntime cr, final I_Object o, final Class<?> target, final boolean strict ) {
		final Object raw = Lib_Java.jmoToJava( Lib_Convert.getValue( cr, o ) );
		if( raw == null || target == null || target == Object.class ) return raw;

		final Class<?> t = Lib_Java.box( target );
		if( t.isInstance( raw ) ) return raw;

		if( raw instanceof Number ) {
			final Number n = (Number)raw;
			if( t == Integer.class ) return n.intValue();
			if( t == Long.class ) return n.longValue();
			if( t == Double.class ) return n.doubleValue();
			if( t == Float.class ) return n.floatValue();
			if( t == Short.class ) return n.shortValue();
			if( t == Byte.class ) return n.byteValue();
			if( t == BigInteger.class ) return new BigDecimal( n.toString() ).toBigInteger();
			if( t == BigDecimal.class ) return new BigDecimal( n.toString() );
		}
		if( t == String.class && raw instanceof Character ) return raw.toString();
		if( t == Character.class && raw instanceof String && ( (String)raw ).length() == 1 ) return ( (String)raw ).charAt( 0 );

		if( strict ) throw new ExecError( cr, "Invalid value for Java", "Need " + target.getSimpleName() + ", got: " + Lib_Type.toIdentWithType( cr, o ) );
		return raw;
	}

	/**
	 * Calls the public Java method with this name whose parameters fit the arguments. Returns null
	 * if the class has no method with this name. A void method gives nil.
	 */
	public static ObjectCallResult mExec( final CallRuntime cr, final Object target, final Class<?> cls, final String method, final I_Object self ) {
		final ArrayList<Method> candidates = new ArrayList<>();
		for( final Method m : cls.getMethods() )
			if( m.getName().equals( method ) ) candidates.add( m );
		if( candidates.size() == 0 ) return null;

		final I_Object[] args = cr.argsVar( self, 0, 0 );

		for( final Method m : candidates ) {
			final Class<?>[] types = m.getParameterTypes();
			if( types.length != args.length ) continue;
			final Object[] pars = new Object[args.length];
			boolean fits = true;

			for( int i = 0; i < args.length && fits; i++ ) {
				final Object p = Lib_Java.jmoToJava( cr, args[i], types[i], false );
				if( !Lib_Java.fits( types[i], p ) ) fits = false;
				else pars[i] = p;
			}
			if( !fits ) continue;

			try {
				final Object result = m.invoke( target, pars );
				return A_Object.stdResult( m.getReturnType() == void.class ? Nil.NIL : Lib_Java.javaToJmo( result ) );
			}
			catch( final InvocationTargetException e ) {
				final Throwable cause = e.getCause() == null ? e : e.getCause();
				throw new ExtError( cr, "Java error", cls.getSimpleName() + "." + method + ": " + cause.getMessage() );
			}
			catch( final ReflectiveOperationException | IllegalArgumentException e ) {
				throw new ExtError( cr, "Java error", cls.getSimpleName() + "." + method + ": " + e.getMessage() );
			}
		}
		throw new ExecError( cr, "Invalid arguments for Java method", cls.getSimpleName() + "." + method + " with " + args.length + " argument(s)" );
	}

	/**
	 * "Java_{java.util.ArrayList}" gives "java.util.ArrayList".
	 */
	public static String packConv_FullToClass( final String typeName ) {
		final int start = typeName.indexOf( '{' );
		final int end = typeName.lastIndexOf( '}' );
		if( start < 0 || end < start ) return typeName;
		return typeName.substring( start + 1, end ).trim();
	}


	/**
	 * The wrapper class of a primitive type, any other class as it is.
	 */
	public static Class<?> box( final Class<?> c ) {
		if( !c.isPrimitive() ) return c;
		if( c == int.class ) return Integer.class;
		if( c == long.class ) return Long.class;
		if( c == double.class ) return Double.class;
		if( c == boolean.class ) return Boolean.class;
		if( c == char.class ) return Character.class;
		if( c == byte.class ) return Byte.class;
		if( c == short.class ) return Short.class;
		if( c == float.class ) return Float.class;
		return c;
	}

	/**
	 * True if the Java value can be passed as a parameter of this type (null fits no primitive).
	 */
	public static boolean fits( final Class<?> type, final Object p ) {
		return p == null ? !type.isPrimitive() : Lib_Java.box( type ).isInstance( p );
	}


	private static final Object NONE = new Object();

	private static Object iToJava( final I_Object o ) {
		if( o == null || o == Nil.NIL ) return null;
		if( o instanceof JMo_Java ) return ( (JMo_Java)o ).getJavaObject();
		if( o instanceof I_AtomicValue ) return ( (I_AtomicValue)o ).getValue();
		if( o instanceof JMo_ByteArray ) return ( (JMo_ByteArray)o ).getValue();
		if( o instanceof JMo_List ) {
			final ArrayList<Object> list = new ArrayList<>();
			for( final I_Object item : ( (JMo_List)o ).getInternalCollection() )
				list.add( Lib_Java.jmoToJava( item ) );
			return list;
		}
		if( o instanceof JMo_Map ) {
			final HashMap<I_Object, I_Object> map = ( (JMo_Map)o ).copyToHashMap();
			final LinkedHashMap<Object, Object> result = new LinkedHashMap<>();
			for( final Map.Entry<I_Object, I_Object> e : map.entrySet() )
				result.put( Lib_Java.jmoToJava( e.getKey() ), Lib_Java.jmoToJava( e.getValue() ) );
			return result;
		}
		return Lib_Java.NONE;
	}

}
