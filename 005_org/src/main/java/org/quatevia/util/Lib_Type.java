package org.quatevia.util;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.error.ParseError;
import org.quatevia.model.ObjectManager;
import org.quatevia.model.Type;
import org.quatevia.object.A_EventObject;
import org.quatevia.object.A_Object;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_AtomicValue;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.pseudo.NonAtomic;
import org.quatevia.parser.Parser_Script;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.Instance;
import org.quatevia.runtime.STYPE;

/**
 * Script type names of objects and the checks on them. A Java class "JMo_Foo" is the type "Foo",
 * an abstract "A_Number" is "Number", an Instance has the name of its script type.
 */
public class Lib_Type {

	/**
	 * Names of the Java classes seen so far, so every name an object reports is a valid type
	 * name.
	 */
	private static final Set<String> SEEN = ConcurrentHashMap.newKeySet();


	/**
	 * Known type name or error.
	 */
	public static void checkValidity( final String typeName, final CallRuntime cr ) {
		final String name = Lib_Type.iCutNil( typeName );
		if( Lib_Type.SEEN.contains( name ) ) return;
		if( name.equals( cr.getApp().getType().getName() ) ) return; // the type of the app itself
		if( !ObjectManager.isTypeKnown( cr, name ) ) throw new CodeError( cr, "Unknown type", "Got: " + typeName );
	}

	/**
	 * Known type name or error, at parse time.
	 */
	public static void checkValidity( final String typeName, final Parser_Script parser ) {
		final String name = Lib_Type.iCutNil( typeName );
		if( Lib_Type.SEEN.contains( name ) ) return;

		for( final String s : ATOMIC.ATOMIC_TYPENAMES )
			if( s.equals( name ) ) return;
		for( final String s : ATOMIC.ABSTRACT_TYPES )
			if( s.equals( name ) ) return;
		if( parser.app.getType().getType( name ) != null ) return;
		if( ObjectManager.searchJavaJMoClass( name ) != null ) return;

		throw new ParseError( "Unknown type", "Got: " + typeName, parser.getDebugInfo() );
	}

	public static String getName( final Class<?> cl, final I_Object o ) {
		if( o instanceof Instance ) {
			final Type t = ( (Instance)o ).getType();
			if( t != null ) return t.getName();
		}
		if( o instanceof NonAtomic ) return ( (NonAtomic)o ).getCreatedTypeName();
		final String name = Lib_Type.iClassName( cl );
		Lib_Type.SEEN.add( name );
		return name;
	}

	public static String getName( final I_Object o ) {
		return Lib_Type.getName( o.getClass(), o );
	}

	/**
	 * Own type name first, then all parent types, ending with "Object".
	 */
	public static String[] getTypeNames( final I_Object o ) {
		final ArrayList<String> list = new ArrayList<>();

		if( o instanceof Instance ) {
			final Type t = ( (Instance)o ).getType();
			if( t != null ) list.add( t.getName() );
			final I_Object parent = ( (Instance)o ).internalGetParent();
			if( parent != null )
				for( final String s : Lib_Type.getTypeNames( parent ) )
					if( !list.contains( s ) ) list.add( s );
			if( !list.contains( "Object" ) ) list.add( "Object" );
			return list.toArray( new String[list.size()] );
		}

		for( Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass() ) {
			if( c == A_ObjectSimple.class || c == A_EventObject.class ) continue;
			final String name = c == A_Object.class ? "Object" : Lib_Type.iClassName( c );
			Lib_Type.SEEN.add( name );
			if( !list.contains( name ) ) list.add( name );
			if( c == A_Object.class ) break;
		}
		if( !list.contains( "Object" ) ) list.add( "Object" );
		return list.toArray( new String[list.size()] );
	}

	/**
	 * "<Name>"
	 */
	public static String getTypeString( final Class<?> c, final I_Object o ) {
		return '<' + Lib_Type.getName( c, o ) + '>';
	}

	/**
	 * "<Name>"
	 */
	public static String getTypeString( final I_Object o ) {
		return '<' + Lib_Type.getName( o ) + '>';
	}

	/**
	 * A name ending with '?' also accepts nil.
	 */
	public static boolean isInstanceOf( final I_Object o, final String typeName ) {
		if( typeName.endsWith( "?" ) ) {
			if( o == Nil.NIL ) return true;
			return Lib_Type.isInstanceOf( o, Lib_Type.iCutNil( typeName ) );
		}
		for( final String name : Lib_Type.getTypeNames( o ) )
			if( name.equals( typeName ) ) return true;
		return false;
	}

	/**
	 * E.g. "<Int> 5"
	 */
	public static String toIdentWithType( final CallRuntime cr, final I_Object o ) {
		return Lib_Type.getTypeString( o ) + ' ' + o.toString( cr, STYPE.IDENT );
	}

	/**
	 * Returns the value, widened to the needed atomic type if allowed, or throws.
	 */
	public static I_Object typeCheck( final CallRuntime cr, final I_Object value, final String valueType, final String neededType, final String what ) {
		if( valueType.equals( neededType ) || Lib_Type.isInstanceOf( value, neededType ) ) return value;

		if( value instanceof I_AtomicValue && cr.getStrict().isValid_AtomicAutoUpgrade() ) {
			final I_Object upgraded = Lib_AtomConv.autoUpgrade( cr, value, valueType, neededType );
			if( upgraded != null ) return upgraded;
		}
		throw new ExecError( cr, "Invalid type of " + what, "Need <" + neededType + ">, but got " + Lib_Type.toIdentWithType( cr, value ) );
	}

	/**
	 * True if the value is an instance of the class.
	 */
	public static boolean typeIs( final CallRuntime cr, final I_Object o, final Class<?> c ) {
		return c.isInstance( Lib_Convert.getValue( cr, o ) );
	}

	/**
	 * All type names of the object, e.g. "<Int>,<IntNumber>,<Number>,<Atomic>,<Object>".
	 */
	public static String typesToString( final I_Object o ) {
		final StringBuilder sb = new StringBuilder();
		for( final String name : Lib_Type.getTypeNames( o ) ) {
			if( sb.length() > 0 ) sb.append( ',' );
			sb.append( '<' ).append( name ).append( '>' );
		}
		return sb.toString();
	}

	private static String iClassName( final Class<?> cl ) {
		String name = cl.getSimpleName();
		if( name.startsWith( "JMo_" ) ) name = name.substring( 4 );
		else if( name.startsWith( "A_" ) || name.startsWith( "I_" ) ) name = name.substring( 2 );
		else if( name.startsWith( "MV_" ) ) {
			final String rest = name.substring( 3 );
			name = rest.length() == 0 ? rest : rest.charAt( 0 ) + rest.substring( 1 ).toLowerCase();
		}
		return name;
	}

	private static String iCutNil( final String typeName ) {
		return typeName.endsWith( "?" ) ? typeName.substring( 0, typeName.length() - 1 ) : typeName;
	}

}
