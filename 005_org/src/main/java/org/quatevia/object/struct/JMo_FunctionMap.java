/*
 * Holds a map of string keys to objects and lets each key be called like a method on the map. Two
 * parallel lists keep the entries, and every built-in method reads or changes both lists at the
 * same index. call2 first checks the built-in method names. Any other method name is looked up as
 * a key, or by a unique prefix if shortened names are allowed. A matched entry goes through iExec,
 * which runs a FuncLet and returns its result, or returns any other object unchanged.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.constant.CONDITION;
import de.mn77.base.error.Err;

import java.util.ArrayList;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.object.pseudo.FuncLet;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.BLOCKED;
import org.quatevia.util.Lib_Comply;
import org.quatevia.util.Lib_Output;

public class JMo_FunctionMap extends A_Object {

	/**
	 * Keys are matched against these entries by prefix in iValidateKey, not by equality. So
	 * "getter" and "sizeOf" are rejected as well as "get" and "size".
	 */
	private static final String[]	BLOCKED_FUNCTION_NAMES	= {"add", "sub", "remove", "clear", "copy", "size", "len", "length", "get", "set", "isEmpty", "keys", "objects", "hasKey", "knowsKey", "hasObject", "knowsObject"};

	/**
	 * keys and objects are parallel lists: the key at index i names the object at index i. Each
	 * mutation changes both lists at the same index so that their sizes stay equal.
	 */
	private final ArrayList<String>		keys;
	private final ArrayList<I_Object>	objects;


	public JMo_FunctionMap() {
		// Without a runtime, the lists start empty, so the constructor's key validation is
		// skipped.
		this( null, new ArrayList<String>(), new ArrayList<I_Object>() );
	}

	/**
	 * Stores the given lists themselves rather than copies, so later changes through the map also
	 * change the caller's lists.
	 */
	public JMo_FunctionMap( final CallRuntime cr, final ArrayList<String> keys, final ArrayList<I_Object> objects ) {

		// Consistency-Checks ---------------
		if( keys.size() != objects.size() )
			Err.direct( "Keys and objects have different sizes!", keys.size(), objects.size() );
		// ----------------------------------

		this.keys = keys;
		this.objects = objects;

		// check_doubles is false here because this.keys is already the list being checked. With
		// the duplicate check on, indexOf would find each key itself and report it as duplicated.
		if( keys.size() > 0 )
			for( final String key : keys )
				this.iValidateKey( cr, key, false );
	}

	@Override
	public void init( final CallRuntime cr ) {
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		// Built-in names win over keys. For example, a key can never shadow "get" because
		// iValidateKey rejects it anyway.
		switch( method ) {
			case "get":
				return A_Object.stdResult( this.mGet( cr ) );
			case "set":
				return A_Object.stdResult( this.mSet( cr ) );
			case "containsKey":
				return A_Object.stdResult( this.mContainsKey( cr ) );
			case "hasKey":
				return A_Object.stdResult( this.mContainsKey( cr ) );
			case "containsObject":
				return A_Object.stdResult( this.mContainsObject( cr ) );
			case "hasObject":
				return A_Object.stdResult( this.mContainsObject( cr ) );
			case "add":
				return A_Object.stdResult( this.mAdd( cr ) );
			case "clear":
				return A_Object.stdResult( this.mClear( cr ) );
			case "copy":
				return A_Object.stdResult( this.mCopy( cr ) );
			case "remove":
				return A_Object.stdResult( this.mRemove( cr ) );
			case "sub":
				return A_Object.stdResult( this.mRemove( cr ) );	// ALIAS
			case "getLength":
				return A_Object.stdResult( this.mGetLength( cr ) );
			case "len":
				return A_Object.stdResult( this.mGetLength( cr ) );	// ALIAS
			case "isEmpty":
				return A_Object.stdResult( this.mIsEmpty( cr ) );
			case "getKeys":
				return A_Object.stdResult( this.mGetKeys( cr ) );
			case "getObjects":
				return A_Object.stdResult( this.mGetObjects( cr ) );
		}

		// Not a built-in method: look up the key, by prefix if shortened method names are allowed
		if( cr.getApp().strict.isValid_ShortenMethod() && method.length() >= 3 ) {
			int hit = this.keys.indexOf( method );
			if( hit == -1 )
				for( int i = 0; i < this.keys.size(); i++ )
				if( this.keys.get( i ).startsWith( method ) )
					if( hit == -1 )
						hit = i;
					else
						throw new CodeError( cr, "Unclear function name", "Got: " + method );	// Error: Unclear

			if( method.length() < 3 && this.keys.get( hit ).length() != method.length() )
				throw new CodeError( cr, "To short function name", "Got: " + method );

			// Returns null when no key matched, either exactly or by prefix.
			return hit != -1
				? this.iExec( cr, this.objects.get( hit ) )
				: null;

		} else {
			// Without shortened names, only an exact key match is executed.
			final int index = this.keys.indexOf( method );
			return index != -1
				? this.iExec( cr, this.objects.get( index ) )
				: null;
		}
	}

	private Int mGetLength( final CallRuntime cr ) {
		cr.argsNone();
		return new Int( this.keys.size() );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		final StringBuilder sb = new StringBuilder();
		// DESCRIBE writes one line per entry, such as "key" -> value, with both parts indented.
		// Other types give a compact list of quoted keys only, such as FunctionMap["a","b"].
		if( type == STYPE.DESCRIBE ) {
			for( int i = 0; i < this.keys.size(); i++ ) {
				String sk = '"' + this.keys.get( i ) + '"';
				sk = Lib_Output.indentLines( sk, false );
				sb.append( sk );
				sb.append( " -> " );
				String sv = this.objects.get( i ).toString( cr, STYPE.DESCRIBE );
				sv = Lib_Output.indentLines( sv, false );
				sb.append( sv );
				sb.append( '\n' );
			}
			// Removes the newline left after the last entry.
			Lib_Output.removeEnd( sb, '\n' );
		} else {
			sb.append( "FunctionMap[" );
			for( int i = 0; i < this.keys.size(); i++ ) {
				if( i > 0 )
					sb.append( ',' );
				sb.append( '"' + this.keys.get( i ).toString() + '"' );
			}
			sb.append( "]" );
		}
		return sb.toString();
	}

	// --------------------------------------------------

	private JMo_FunctionMap mAdd( final CallRuntime cr ) {
		final I_Object[] oa = cr.args( this, Str.class, I_Object.class );
		final Str key = (Str)oa[0];
		final I_Object object = oa[1];
		final String name = key.getValue();
		// Validation, including the duplicate check, runs before either list is touched. If it
		// throws, both lists stay the same length.
		this.iValidateKey( cr, name, true );
		this.keys.add( name );
		this.objects.add( object );
		return this;
	}

	/**
	 * The copy is shallow: the lists are cloned, but the stored objects are shared with the
	 * original. The new map's constructor validates the keys again.
	 */
	private JMo_FunctionMap mCopy( final CallRuntime cr ) {
		cr.argsNone();
		@SuppressWarnings("unchecked")
		final ArrayList<String> clonen = (ArrayList<String>)this.keys.clone();
		@SuppressWarnings("unchecked")
		final ArrayList<I_Object> cloneo = (ArrayList<I_Object>)this.objects.clone();
		return new JMo_FunctionMap( cr, clonen, cloneo );
	}

	private I_Object mGet( final CallRuntime cr ) {
		// A single key returns the stored object itself. Several keys return a List in argument
		// order, for example get("a","b") gives [objA, objB]. Any unknown key throws ExecError.
		final I_Object[] oa = cr.argsVar( this, 1, 0 );	// All Objects should be Str
		if( oa.length == 1 ) {
			final Str key = cr.argType( oa[0], Str.class );
			final int idx = this.iGetIndex( cr, key.getValue(), true );
			return this.objects.get( idx );
		}

		final ArrayList<I_Object> result = new ArrayList<>();
		for( final I_Object key : oa ) {
			final Str skey = cr.argType( key, Str.class );
			final int idx = this.iGetIndex( cr, skey.getValue(), true );
			final I_Object g = this.objects.get( idx );
			result.add( g );
		}
		return new JMo_List( result );
	}

	private JMo_List mGetKeys( final CallRuntime cr ) {
		cr.argsNone();
		// Each key is wrapped in a new Str, so the returned list is separate from this.keys.
		final ArrayList<I_Object> clone = new ArrayList<>();
		for( final String s : this.keys )
			clone.add( new Str( s ) );
		return new JMo_List( clone );
	}

	private JMo_List mGetObjects( final CallRuntime cr ) {
		cr.argsNone();
		@SuppressWarnings("unchecked")
		final ArrayList<I_Object> clone = (ArrayList<I_Object>)this.objects.clone();
		return new JMo_List( clone );
	}

	private Bool mIsEmpty( final CallRuntime cr ) {
		cr.argsNone();
		return Bool.getObject( this.keys.size() == 0 );
	}

	private Bool mContainsKey( final CallRuntime cr ) {
		final Str search = (Str)cr.args( this, Str.class )[0];
		// error=false makes an unknown key return -1 instead of throwing.
		final int idx = this.iGetIndex( cr, search.getValue(), false );
		return idx == -1 ? Bool.FALSE : Bool.TRUE;
	}

	private Bool mContainsObject( final CallRuntime cr ) {
		final I_Object search = cr.args( this, I_Object.class )[0];
		// Searches in a linear scan using equals and stops at the first match.
		for( final I_Object o : this.objects )
			if( o.equals( search ) )
				return Bool.TRUE;
		return Bool.FALSE;
	}

	private JMo_FunctionMap mRemove( final CallRuntime cr ) {
		final Str key = (Str)cr.args( this, Str.class )[0];
		// An unknown key throws before anything is removed. The same index is then removed from
		// both lists.
		final int i = this.iGetIndex( cr, key.getValue(), true );
		this.keys.remove( i );
		this.objects.remove( i );
		return this;
	}

	private JMo_FunctionMap mClear( final CallRuntime cr ) {
		cr.argsNone();
		this.keys.clear();
		this.objects.clear();
		return this;
	}

	private JMo_FunctionMap mSet( final CallRuntime cr ) {
		final I_Object[] oa = cr.args( this, Str.class, I_Object.class );
		final Str key = (Str)oa[0];
		final I_Object value = oa[1];
		// set only replaces the object of an existing key. It never adds an entry, so the key
		// needs no new validation, and an unknown key throws.
		final int i = this.iGetIndex( cr, key.getValue(), true );
		this.objects.set( i, value );
		return this;
	}

	// --------------------------------------------------

	private int iGetIndex( final CallRuntime cr, final String key, final boolean error ) {
		final int index = this.keys.indexOf( key );
		if( index >= 0 )
			return index;
		if( error )
			throw new ExecError( cr, "Unknown keyname", "Got: " + key );
		return -1;
	}

	/**
	 * Three checks run in order: the name format, the global blocked prefixes, and this class's
	 * own blocked prefixes. Only when check_doubles is set does a fourth check reject an existing
	 * key.
	 */
	private void iValidateKey( final CallRuntime cr, final String key, final boolean check_doubles ) {
		// Check Regex
		if( !Lib_Comply.checkFunctionName( key, CONDITION.MAYBE ) )
			throw new ExecError( cr, "Malformed keyname", "Got: " + key );

		// Check Forbidden
		for( final String blocked : BLOCKED.FUNCTIONS )
			if( key.startsWith( blocked ) )
				throw new ExecError( cr, "Forbidden keyname", "Blocked: " + blocked + ", got: " + key );

		for( final String blocked : JMo_FunctionMap.BLOCKED_FUNCTION_NAMES )
			if( key.startsWith( blocked ) )
				throw new ExecError( cr, "Forbidden keyname", "Blocked: " + blocked + ", got: " + key );

		// Check Doubled
		if( check_doubles ) {
			final int index = this.keys.indexOf( key );
			if( index != -1 )
				throw new ExecError( cr, "Duplicated keyname", "Got: " + key );
		}
	}

	/**
	 * A FuncLet is executed and its result is returned. Any other stored value is returned as it
	 * is, so calling a key can act like a method or like a field.
	 */
	private ObjectCallResult iExec( final CallRuntime cr, I_Object o ) {
		if( o instanceof FuncLet ) {
			final FuncLet fl = (FuncLet)o;
			o = fl.exec( cr );
		}
		return A_Object.stdResult( o );
	}
}
