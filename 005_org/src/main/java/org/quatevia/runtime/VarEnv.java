package org.quatevia.runtime;

import java.util.HashMap;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_AtomicValue;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.passthrough.I_VarConst;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomConv;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Type;

/**
 * Typed storage of variables or constants, keyed by name. A name is looked up in this table and
 * then in the parents; a new name is stored here. "it" and "each" are always local (per thread)
 * and read nil when unset.
 */
public class VarEnv {

	private static final String IT   = "it";
	private static final String EACH = "each";

	private final VarEnv                parent;
	private final boolean               constants;
	private final HashMap<String, Slot> map = new HashMap<>();
	private final ThreadLocal<I_Object> it   = new ThreadLocal<>();	// per thread: async blocks and event handlers bind their own
	private final ThreadLocal<I_Object> each = new ThreadLocal<>();


	private static class Slot {

		private I_Object value = null;
		private String   type  = null;

	}


	public VarEnv( final VarEnv parent, final boolean constants ) {
		this.parent = parent;
		this.constants = constants;
	}


	public I_Object get( final CallRuntime cr, final I_VarConst v ) {
		final I_Object result = this.get( cr, v, null );
		if( result != null ) return result;
		final String what = this.constants ? "Constant" : "Variable";
		throw new ExecError( cr, what + " is not initialized", "The " + what.toLowerCase() + " '" + v.getName() + "' has no value, please initialize it first." );
	}

	/**
	 * The current value, or ifUnset when the name has no value.
	 */
	public I_Object get( final CallRuntime cr, final I_VarConst v, final I_Object ifUnset ) {
		final String name = v.getName();
		final ThreadLocal<I_Object> local = this.iLocal( name );
		if( local != null ) {
			final I_Object localValue = local.get();
			return localValue != null ? localValue : ifUnset == null ? Nil.NIL : ifUnset;
		}
		final Slot slot = this.iFind( name );
		return slot != null && slot.value != null ? slot.value : ifUnset;
	}

	public boolean isInitialized( final I_VarConst v ) {
		final String name = v.getName();
		if( this.iLocal( name ) != null ) return true;
		final Slot slot = this.iFind( name );
		return slot != null && slot.value != null;
	}

	/**
	 * Fixes the type of the slot before its next value.
	 */
	public synchronized void setType( final CallRuntime cr, final I_VarConst v, final String typeName ) {
		Lib_Type.checkValidity( typeName, cr );
		Slot slot = this.iFind( v.getName() );
		if( slot == null ) {
			slot = new Slot();
			this.map.put( v.getName(), slot );
		}
		else if( slot.value != null && slot.type != null && !slot.type.equals( typeName ) )
			throw new ExecError( cr, "Invalid type definition", "The type of '" + v.getName() + "' is already <" + slot.type + ">, can't change it to <" + typeName + ">" );
		slot.type = typeName;
	}

	public synchronized void set( final CallRuntime cr, final I_VarConst v, final I_Object value, final boolean typesafe, final boolean nilable, final boolean convert ) {
		final String name = v.getName();
		I_Object o = value == null ? Nil.NIL : Lib_Convert.getValue( cr, value );

		final ThreadLocal<I_Object> local = this.iLocal( name );
		if( local != null ) {
			local.set( o );
			return;
		}

		Slot slot = this.iFind( name );
		if( slot == null ) {
			slot = new Slot();
			this.map.put( name, slot );
		}

		// Setting the same value again (e.g. in a loop) is accepted.
		if( this.constants && slot.value != null ) {
			if( slot.value.equals( o ) ) return;
			throw new ExecError( cr, "Constant is already set", "Can't change the once assigned value of constant: " + name );
		}

		if( o == Nil.NIL ) {
			if( !nilable ) throw new ExecError( cr, "Invalid value: nil", "The " + (this.constants ? "constant" : "variable") + " '" + name + "' is not nilable. Please use '" + name + "?' for a nilable one." );
		}
		else if( typesafe )
			o = this.iTypeCheck( cr, slot, name, o, convert );

		slot.value = o;
	}

	/**
	 * Binds a parameter in this table (not in a parent), with an optional fixed type.
	 */
	public synchronized void initPar( final CallRuntime cr, final String parName, final String typeName, final I_Object value ) {
		final I_Object o = this.checkPar( cr, parName, typeName, value );
		final Slot slot = new Slot();
		if( !this.iUnsafe( parName ) ) slot.type = typeName != null ? typeName : o == Nil.NIL ? null : o.getTypeName();
		slot.value = o;
		final int cut = parName.endsWith( "??" ) ? 2 : parName.endsWith( "?" ) || parName.endsWith( "¿" ) ? 1 : 0;
		this.map.put( parName.substring( 0, parName.length() - cut ), slot );
	}

	/**
	 * Checks an argument for a parameter ("Int?" or a name with "?" allows nil); atomic values are
	 * converted as the strict settings allow. Returns the value to bind.
	 */
	public I_Object checkPar( final CallRuntime cr, final String parName, final String typeName, final I_Object value ) {
		final boolean unsafe = this.iUnsafe( parName );
		final boolean nilable = unsafe || parName.endsWith( "?" ) || typeName != null && typeName.endsWith( "?" );
		final I_Object o = value == null ? Nil.NIL : Lib_Convert.getValue( cr, value );

		if( o == Nil.NIL ) {
			if( !nilable && typeName != null && !typeName.equals( "Nil" ) ) throw new CodeError( cr, "Invalid argument: nil", "Parameter '" + parName + "' of type <" + typeName + "> is not nilable" );
			return o;
		}
		if( typeName == null || unsafe || Lib_Type.isInstanceOf( o, typeName ) ) return o;

		final String type = typeName.endsWith( "?" ) ? typeName.substring( 0, typeName.length() - 1 ) : typeName;
		final I_Object conv = this.iConvertArg( cr, o, type );
		if( conv == null ) throw new CodeError( cr, "Invalid type of argument", "Got " + Lib_Type.toIdentWithType( cr, o ) + " for parameter '" + parName + "', expected <" + typeName + ">" );
		return conv;
	}

	/**
	 * Sets "it" (of the current thread) without checks; returns the former value (null = none).
	 * A value of null removes it.
	 */
	public I_Object swapIt( final I_Object value ) {
		return this.iSwap( this.it, value );
	}

	/**
	 * Sets "each" (of the current thread) without checks; returns the former value (null = none).
	 * A value of null removes it.
	 */
	public I_Object swapEach( final I_Object value ) {
		return this.iSwap( this.each, value );
	}

	@Override
	public synchronized String toString() {
		final StringBuilder sb = new StringBuilder();
		for( final String key : this.map.keySet() ) {
			final Slot s = this.map.get( key );
			sb.append( key );
			if( s.type != null ) sb.append( '<' ).append( s.type ).append( '>' );
			sb.append( " = " );
			sb.append( s.value == null ? "-" : s.value.toString() );
			sb.append( '\n' );
		}
		if( this.parent != null ) {
			sb.append( "^\n" );
			sb.append( this.parent.toString() );
		}
		return sb.toString();
	}


	// --- --- --- --- Intern --- --- --- ---

	private boolean iUnsafe( final String parName ) {
		return parName.endsWith( "??" ) || parName.endsWith( "¿" );
	}

	/**
	 * The per-thread store of "it" / "each", null for every other name and in constant tables.
	 */
	private ThreadLocal<I_Object> iLocal( final String name ) {
		if( this.constants ) return null;
		return name.equals( VarEnv.IT ) ? this.it : name.equals( VarEnv.EACH ) ? this.each : null;
	}

	private I_Object iSwap( final ThreadLocal<I_Object> local, final I_Object value ) {
		final I_Object old = local.get();
		if( value == null ) local.remove();
		else local.set( value );
		return old;
	}

	private Slot iFind( final String name ) {
		for( VarEnv env = this; env != null; env = env.parent ) {
			final Slot s;
			synchronized( env ) {
				s = env.map.get( name );
			}
			if( s != null ) return s;
		}
		return null;
	}

	private I_Object iTypeCheck( final CallRuntime cr, final Slot slot, final String name, final I_Object o, final boolean convert ) {
		final String objType = o.getTypeName();
		if( slot.type == null ) {
			// The first value fixes the type.
			slot.type = objType;
			return o;
		}
		if( Lib_Type.isInstanceOf( o, slot.type ) ) return o;

		I_Object result = null;
		if( convert ) result = this.iConvert( cr, o, slot.type );
		else if( cr.getStrict().isValid_AtomicAutoUpgrade() && o instanceof I_AtomicValue ) result = Lib_AtomConv.autoUpgrade( cr, o, objType, slot.type );

		if( result != null && Lib_Type.isInstanceOf( result, slot.type ) ) return result;
		final String what = this.constants ? "constant" : "variable";
		throw new ExecError( cr, "Invalid type for " + what, "The " + what + " '" + name + "' has type <" + slot.type + ">, but got: " + Lib_Type.toIdentWithType( cr, o ) );
	}

	/**
	 * Explicit conversion (convert-let) of an atomic value, e.g. Dec to Int (cut).
	 */
	private I_Object iConvert( final CallRuntime cr, final I_Object o, final String type ) {
		if( o instanceof I_AtomicValue ) for( final ATOMIC a : ATOMIC.values() )
			if( a.name.equals( type ) ) return Lib_AtomConv.convert( cr, (I_AtomicValue)o, a );
		return null;
	}

	/**
	 * Conversion of an argument to the parameter type, as allowed by the strict settings.
	 */
	private I_Object iConvertArg( final CallRuntime cr, final I_Object o, final String type ) {
		if( !( o instanceof I_AtomicValue ) ) return null;
		I_Object result = null;
		if( cr.getStrict().isValid_ArgConvert() ) result = Lib_Convert.toSafeType( cr, (I_AtomicValue)o, type );
		else if( cr.getStrict().isValid_AtomicAutoUpgrade() ) result = Lib_AtomConv.autoUpgrade( cr, o, o.getTypeName(), type );
		return result != null && Lib_Type.isInstanceOf( result, type ) ? result : null;
	}

}
