/*
 * Implements an insertion-ordered map for the script runtime, keeping keys and values in two
 * parallel lists where index i of each forms one pair. Script calls arrive through call3, which
 * dispatches by method name to the m* handlers; reads, writes and nested paths all locate entries
 * through the linear search in iGetIndex. The fixedLength and fixedValueTypes flags are shared by
 * every mutator: size-changing paths check iFixedLength first, and plain value replacement in
 * sequenceSet enforces the current value's type. Maps built from Call arguments only fill their
 * lists once init runs.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.base.error.Err;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.error.ReturnException;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.VarArgsCallBuffer;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.JMo_KeyValue;
import org.quatevia.object.passthrough.Var;
import org.quatevia.object.pseudo.Return;
import org.quatevia.object.pseudo.VarLet;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Output;
import org.quatevia.util.Lib_Type;

//TODO: make reading methods final!
public class JMo_Map extends A_Sequence implements I_AutoBlockDo {

	// TODO: use MTable from mn-lib for best performance of object-search.

	private final ArrayList<I_Object> keys;
	/**
	 * Always the same size as keys; the value for keys.get(i) is values.get(i), so every add or
	 * remove must touch both lists at the same index.
	 */
	private final ArrayList<I_Object> values;
	/**
	 * Null for maps built directly from lists or with no arguments, in which case init adds
	 * nothing.
	 */
	private final VarArgsCallBuffer   init;
	// The startup call, may not be executed yet!

	private boolean fixedLength     = false;
	/**
	 * Once set, sequenceSet keeps a replaced value's type and mIncDec refuses to widen Byte, Short
	 * or Float values.
	 */
	private boolean fixedValueTypes = false;


	public JMo_Map() {
		super();
		this.keys = new ArrayList<>();
		this.values = new ArrayList<>();
		this.init = null;
	}

	/**
	 * Stores the given lists without copying them, so callers such as copy pass fresh clones; the
	 * lists must be of equal length.
	 */
	public JMo_Map(final ArrayList<I_Object> keys, final ArrayList<I_Object> values) {
		this.keys = keys;
		this.values = values;
		this.init = null;
	}

	public JMo_Map( final Call... items ) {
		super();
		this.keys = new ArrayList<>();
		this.values = new ArrayList<>();
		this.init = new VarArgsCallBuffer( items );
	}


	@Override
	public void init( final CallRuntime cr ) {
		if( this.init != null ) {
			// Each buffered argument must evaluate to a key-value pair; its position i is passed
			// along so a wrong type is reported against that argument.
			final I_Object[] ios = this.init.init( cr, this );
			for( int i = 0; i < ios.length; i++ ) {
				final JMo_KeyValue kv = cr.instanceArgType( i, ios[i], JMo_KeyValue.class );
				// Pairs are appended in argument order, which becomes the iteration and equality
				// order of the map.
				this.keys.add( kv.getKey() );
				this.values.add( kv.getValue() );
			}
			return;
		}
	}

	@Override
	protected ObjectCallResult call3( final CallRuntime cr, final String method ) {
		// Returns null for method names not handled here.
		switch( method ) {
			// --- Keys ---
			case "hasKey":
			case "containsKey":
				return A_Object.stdResult( this.mContainsKey( cr ) );
			case "getKeys":
				return A_Object.stdResult( this.mGetKeys( cr ) );

			// --- Value ---
			case "hasValue":
			case "containsValue":
				return A_Object.stdResult( this.mContainsValue( cr ) );
			case "getValues":
				return A_Object.stdResult( this.mGetValues( cr ) );


			// --- Read-Write ---
			case "add":
				return A_Object.stdResult( this.mAdd( cr ) );
			case "addAll":
				return A_Object.stdResult( this.mAddAll( cr ) );
			case "remove":
			case "sub":
				return A_Object.stdResult( this.mRemove( cr ) );
			case "clear":
				return A_Object.stdResult( this.mClear( cr ) );
			case "inc":
				// The first flag selects lazy mode: "inc" and "dec" require the key to exist,
				// while "count" adds a missing key with the value 1.
				return A_Object.stdResult( this.mIncDec( cr, false, true ) );
			case "dec":
				return A_Object.stdResult( this.mIncDec( cr, false, false ) );
			case "count":
				return A_Object.stdResult( this.mIncDec( cr, true, true ) );

			// --- Convert ---
			case "toList":
				return A_Object.stdResult( this.mToList( cr ) );
			case "toTable":
				return A_Object.stdResult( this.mToTable( cr ) );

			case "fix":
				this.fixedLength = true;
				this.fixedValueTypes = true;
				// The map itself is returned, so the flags stay set on the very object that later
				// calls modify.
				return A_Object.stdResult( this ); // Must not be CLONED!
			case "fixLength":
				cr.argsNone();
				this.fixedLength = true;
				return A_Object.stdResult( this ); // Must not be CLONED!
			case "fixTypes":
				cr.argsNone();
				this.fixedValueTypes = true;
				return A_Object.stdResult( this ); // Must not be CLONED!
			case "each":
				return this.mEach( cr );
			default:
				return null;
		}
	}

	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		// Runs the same loop as an explicit "each" call and unwraps the resulting object.
		return this.mEach( cr ).obj;
	}

	@SuppressWarnings( "unchecked" )
	public I_Table<I_Object> copyToTable() {
		// Two columns: key in the first, value in the second, one row per pair in map order.
		final I_Table<I_Object> tab = new MTable<>( 2 );
		for( int i = 0; i < this.keys.size(); i++ )
			tab.add( this.keys.get( i ), this.values.get( i ) );
		return tab;
	}

	public HashMap<I_Object, I_Object> copyToHashMap() {
		final HashMap<I_Object, I_Object> result = new HashMap<>();
		for( int i = 0; i < this.keys.size(); i++ )
			result.put( this.keys.get( i ), this.values.get( i ) );
		return result;
	}

	public HashMap<String, I_Object> copyToStringMap( final CallRuntime cr ) {
		// Keys are reduced to their string values, so two keys with the same string value collapse
		// into one entry and the later pair wins.
		final HashMap<String, I_Object> result = new HashMap<>();
		for( int i = 0; i < this.keys.size(); i++ )
			result.put( Lib_Convert.getStringValue( cr, this.keys.get( i ) ), this.values.get( i ) );
		return result;
	}

	@Override
	public boolean equals( final Object obj ) {
		// Maps are only equal, when they have equal Sequence!
		if( obj instanceof JMo_Map ) {
			// Comparison is positional, so {a -> 1, b -> 2} and {b -> 2, a -> 1} are not equal
			// even though they hold the same pairs.
			ArrayList<I_Object> other = ((JMo_Map)obj).keys;
			if( this.keys.size() != other.size() ) return false;
			for( int i = 0; i < this.keys.size(); i++ )
				if( !this.keys.get( i ).equals( other.get( i ) ) ) return false;

			other = ((JMo_Map)obj).values;
			if( this.values.size() != other.size() ) return false;
			for( int i = 0; i < this.values.size(); i++ )
				if( !this.values.get( i ).equals( other.get( i ) ) ) return false;

			return true;
		}
		else
			return false;
	}

	/**
	 * Laziness has no effect here.
	 * Maps are only equal, when they have equal Sequence!
	 */
	@Override
	public boolean equalsLazy( final Object obj ) {
		return this.equals( obj );
	}


	private ObjectCallResult mEach( final CallRuntime crOld ) {
		// Accepts zero arguments or one VarLet; with a VarLet every pair is also assigned to that
		// variable before the block runs.
		final I_Object[] args = crOld.argsFlex( this, 0, 1 );
		final boolean varlet = args.length == 1;
		if( varlet ) crOld.argType( args[0], VarLet.class );
		final Call stream = crOld.getStream();
		final Block block = crOld.getCallBlock();
		if( stream == null && block == null ) throw new CodeError( crOld, "No Stream or Block for 'each'", null );
		// The handle is started once per lap and handed to the copied runtime, so loop control
		// inside the block refers to this loop.
		final LoopHandle handle = new LoopHandle( this );
		final CallRuntime crNew = crOld.copyLoop( handle );
		// Starts as the map itself, so an empty map with only a block returns the map.
		I_Object res = this;

		for( int pos = 0; pos < this.keys.size(); pos++ ) {
			handle.startLap();

			// A new pair object is built each lap from the parallel lists, so changing it does not
			// write back into the map.
			final JMo_KeyValue item = new JMo_KeyValue( this.keys.get( pos ), this.values.get( pos ) );
			if( varlet ) {
				final Var o = ((VarLet)args[0]).getVar();
				o.let( crNew, crNew, item );
			}

			if( block != null ) try {
				res = block.exec( crNew, item );
			}
			catch( final ReturnException e ) {
				final Return temp = e.get();
				// A NEXT return skips to the following pair; any other level ends the loop
				// immediately with that return's loop result.
				switch( temp.getLevel() ) {
					case NEXT:
						continue; // next iteration
					default:
						return temp.getLoopResult();
				}
			}
			// The stream runs per pair only when there is no block; with both, it runs once after
			// the loop.
			if( stream != null && block == null ) res = crNew.execInit( stream, item );
		}
		if( stream != null && block != null ) {
			if( this.keys.size() == 0 ) Err.todo( "Map is empty!" );
			final int last = this.keys.size() - 1;
			// With both a block and a stream, the stream receives only the last pair, e.g. for {a
			// -> 1, b -> 2} it gets b -> 2.
			final JMo_KeyValue item = new JMo_KeyValue( this.keys.get( last ), this.values.get( last ) );
			res = crNew.execInit( stream, item );
		}

		return new ObjectCallResult( res, true );
	}

	@Override
	protected int sequenceSize() {
		return this.keys.size();
	}

	@Override
	protected boolean sequenceEmpty() {
		return this.keys.isEmpty();
	}

	@Override
	public String toString() {
		// Short form such as the type name followed by <3> for three pairs, used for NESTED and
		// IDENT output.
		return this.getTypeName() + '<' + this.keys.size() + '>';
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
			case REGULAR: {
				final StringBuilder sb = new StringBuilder();

				int maxKeyLen = 0; // XXX: could be faster...
				// First pass finds the widest key so the second pass can pad every key to one
				// column width.
				for(final I_Object key : this.keys)
					maxKeyLen = Math.max( maxKeyLen, key.toString().length() );

				for( int i = 0; i < this.keys.size(); i++ ) {
					final String key = this.keys.get( i ).toString();
					sb.append( FormString.length( maxKeyLen, key, false ) );
					sb.append( " -> " );

					final I_Object val = this.values.get( i );
					// A value that is the map itself prints as "self" instead of recursing into
					// its own output.
					sb.append( val == this ? "self" : val.toString( cr, STYPE.NESTED ) );
					sb.append( '\n' );
				}
				// Drops the trailing line break; an empty map yields an empty string.
				Lib_Output.removeEnd( sb, '\n' );
				return sb.toString();
			}
			case NESTED:
			case IDENT:
				return this.toString();

			case DESCRIBE:
			default: {
				final StringBuilder sb = new StringBuilder();

				for( int i = 0; i < this.keys.size(); i++ ) {
					String sk = this.keys.get( i ).toString( cr, STYPE.DESCRIBE );
					// Keys and values are indented with different flags so multi-line descriptions
					// stay aligned under their arrow.
					sk = Lib_Output.indentLines( sk, false );
					sb.append( sk );
					sb.append( " -> " );

					final I_Object ov = this.values.get( i );
					String sv = (ov == this) ? "self" : ov.toString( cr, STYPE.DESCRIBE );
					sv = Lib_Output.indentLines( sv, true );
					sb.append( sv );
					sb.append( '\n' );
				}
				Lib_Output.removeEnd( sb, '\n' );
				return sb.toString();
			}
		}
	}


	// +++ CALLS +++

	private JMo_Map mAdd( final CallRuntime cr ) {
		// Accepts either one key-value pair or a separate key and value; duplicates are rejected
		// in iAdd.
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		this.iFixedLength( cr );
		if( args.length == 1 ) {
			final JMo_KeyValue kv = cr.argType( args[0], JMo_KeyValue.class );
			this.iAdd( cr, kv.getKey(), kv.getValue() );
		}
		else
			this.iAdd( cr, args[0], args[1] );
		return this;
	}

	private JMo_Map mAddAll( final CallRuntime cr ) {
		// Any number of arguments, each of which must be a key-value pair; pairs before a failing
		// argument stay added.
		final I_Object[] args = cr.argsVar( this, 0, 0 );
		this.iFixedLength( cr );
		for( final I_Object arg : args ) {
			final JMo_KeyValue kv = cr.argType( arg, JMo_KeyValue.class );
			this.iAdd( cr, kv.getKey(), kv.getValue() );
		}
		return this;
	}

	@Override
	protected JMo_Map copy( final CallRuntime cr ) {
		cr.argsNone();

		@SuppressWarnings( "unchecked" )
		final ArrayList<I_Object> clonek = (ArrayList<I_Object>)this.keys.clone();
		@SuppressWarnings( "unchecked" )
		final ArrayList<I_Object> cloneo = (ArrayList<I_Object>)this.values.clone();
		return new JMo_Map( clonek, cloneo );
	}

	@Override
	protected I_Object mSequenceGetPull( final CallRuntime cr, final boolean lazy ) {
		// A single key is a plain lookup; several keys form a path into nested sequences, starting
		// at offset 0.
		final I_Object[] oa = cr.argsVar( this, 1, 0 );
		if( oa.length == 1 ) {
			final I_Object key = oa[0];
			final int i = this.iGetIndex( cr, key, !lazy );
			// In lazy mode a missing key gives Nil; otherwise iGetIndex has already thrown
			// "Unknown key".
			return lazy && i == -1 ? Nil.NIL : this.values.get( i );
		}
		return this.sequenceDeepGet( cr, oa, 0, lazy );
	}


	private JMo_List mGetKeys( final CallRuntime cr ) {
		cr.argsNone();
		@SuppressWarnings( "unchecked" )
		final ArrayList<I_Object> clone = (ArrayList<I_Object>)this.keys.clone();
		return new JMo_List( clone );
	}

	private JMo_List mGetValues( final CallRuntime cr ) {
		cr.argsNone();
		@SuppressWarnings( "unchecked" )
		final ArrayList<I_Object> clone = (ArrayList<I_Object>)this.values.clone();
		return new JMo_List( clone );
	}

	private Bool mContainsKey( final CallRuntime cr ) {
		final I_Object search = cr.args( this, I_Object.class )[0];
		// Uses the same key matching as every lookup, including the string match for Str search
		// keys.
		final int knows = this.iGetIndex( cr, search, false );
		return knows == -1 ? Bool.FALSE : Bool.TRUE;
	}

	private Bool mContainsValue( final CallRuntime cr ) {
		final I_Object search = cr.args( this, I_Object.class )[0];
		// Values are compared with equals only, unlike keys, which also match by string value or
		// hash code.
		for( final I_Object o : this.values )
			if( o.equals( search ) ) return Bool.TRUE;
		return Bool.FALSE;
	}

	private JMo_Map mRemove( final CallRuntime cr ) {
		final I_Object key = cr.args( this, I_Object.class )[0];
		this.iFixedLength( cr );
		// Throws "Unknown key" when absent, so both lists are only shortened when a match exists.
		final int i = this.iGetIndex( cr, key, true );
		this.keys.remove( i );
		this.values.remove( i );
		return this;
	}

	private JMo_Map mClear( final CallRuntime cr ) {
		cr.argsNone();
		this.iFixedLength( cr );
		this.keys.clear();
		this.values.clear();
		return this;
	}

	private JMo_Map mIncDec( final CallRuntime cr, final boolean lazy, final boolean inc ) {
		final I_Object key = cr.args( this, I_Object.class )[0];
		// Non-lazy calls throw for a missing key; lazy ones get -1 and insert the key with Int 1.
		final int idx = this.iGetIndex( cr, key, !lazy );
		final int add = inc ? 1 : -1;

		if( lazy && idx < 0 )
			this.iAdd( cr, key, new Int( 1 ) );
		else {
			I_Object value = this.values.get( idx );

			// Byte and Short fall through to Int and Float to Dec; e.g. a Byte 5 with "inc"
			// becomes Int 6, a Float 1.5 with "dec" becomes Dec 0.5, unless fixedValueTypes is
			// set.
			switch( value.getTypeName() ) {

				case "Byte":
				case "Short":
					if( this.fixedValueTypes ) throw new ExecError( cr, "Fixed values", "Value can't be converted to Int for key: " + key );
				case "Int":
					value = new Int( Lib_Convert.getIntValue( cr, value ) + add );
					break;

				// Long stays Long, e.g. 9 with "dec" becomes 8.
				case "Long":
					value = new JMo_Long( Lib_Convert.getLongValue( cr, value ) + add );
					break;

				case "Float":
					if( this.fixedValueTypes ) throw new ExecError( cr, "Fixed values", "Value can't be converted to Dec for key: " + key );
				case "Dec":
					value = new Dec( Lib_Convert.getDoubleValue( cr, value ) + add );
					break;

				default:
					throw new ExecError( cr, "Invalid value type", "For inc/dec the type of value must be a normal atomic number, but got: " + value.getTypeName() );
			}
			this.values.set( idx, value );
		}
		return this;
	}


	@Override
	protected void mSequenceSetPut( final CallRuntime cr, final boolean lazy ) {
		// The value comes first and the key or keys follow: two arguments set one key, more form a
		// nested path starting at oa[1].
		final I_Object[] oa = cr.argsVar( this, 2, 1 );
		if( oa.length > 2 )
			this.sequenceDeepSet( cr, oa, 1, oa[0], lazy );
		else
			this.sequenceSet( cr, oa[1], oa[0], lazy );
	}

	@Override
	protected void sequenceSet( final CallRuntime cr, final I_Object key, final I_Object value, final boolean lazy ) {
		final int pos = this.iGetIndex( cr, key, !lazy );
		// Lazy set of an unknown key appends a new pair, subject to the fixed-length and duplicate
		// checks.
		if( lazy && pos < 0 )
			this.iAdd( cr, key, value );
		else {
			I_Object nval = value;
			if( this.fixedValueTypes ) {
				final I_Object curo = this.values.get( pos );
				// With fixed types the new value must match the current value's type, unless the
				// current value is Nil, which accepts any type.
				if( curo != Nil.NIL ) nval = Lib_Type.typeCheck( cr, nval, Lib_Type.getName( nval ), Lib_Type.getName( curo ), "value" );
			}
			this.values.set( pos, nval );
		}
	}

	/**
	 * Appends without a duplicate check and without a runtime for error reporting, so callers must
	 * supply unique keys.
	 */
	public void internalAdd( final I_Object key, final I_Object value ) {
		if( this.fixedLength ) Err.forbidden( key, value );
		this.keys.add( key );
		this.values.add( value );
	}

	private void iAdd( final CallRuntime cr, final I_Object key, final I_Object value ) {
		this.iFixedLength( cr );
		// Rejects a key that already matches an existing one, using the same matching rules as
		// lookups.
		final int i = this.iGetIndex( cr, key, false );
		if( i != -1 ) throw new ExecError( cr, "Duplicated Key", "Got: " + key );

		this.keys.add( key );
		this.values.add( value );
	}

	private int iGetIndex( final CallRuntime cr, final I_Object key, final boolean error ) {
		// Computed once before the scan and reused for every immutable stored key.
		final String keyString = Lib_Convert.getStringValue( cr, key );
		// Linear scan in insertion order; the first matching key wins.
		for( int i = 0; i < this.keys.size(); i++ ) {
			final I_Object k = this.keys.get( i );
			if( k instanceof A_Immutable ) {
				// An immutable stored key matches an equal key, or any Str search key whose string
				// equals the stored key's string value.
				if( k.equals( key ) || ((key instanceof Str) && keyString.equals( Lib_Convert.getStringValue( cr, k ) )) ) return i;
			}
			else {
				// Other keys match on equal hash codes alone.
				if( k.hashCode() == key.hashCode() ) return i;
			}
		}
		// With error set a miss throws; otherwise -1 signals absence.
		if( error ) throw new ExecError( cr, "Unknown key", "Got: " + key );
		return -1;
	}


	// === CONVERT ===

	private I_Object mToTable( final CallRuntime cr ) {
		cr.argsNone();
		// Same layout as copyToTable, wrapped as a script table object.
		final I_Table<I_Object> tab = new MTable<>( 2 );
		final int len = this.keys.size();
		for( int i = 0; i < len; i++ )
			tab.add( this.keys.get( i ), this.values.get( i ) );
		return new JMo_Table( tab );
	}

	private I_Object mToList( final CallRuntime cr ) {
		cr.argsNone();
		final int len = this.keys.size();
		final ArrayList<I_Object> list = new ArrayList<>( len );
		for( int i = 0; i < len; i++ ) {
			// One new pair object per entry, in map order.
			list.add( new JMo_KeyValue( this.keys.get( i ), this.values.get( i ) ) );
		}
		return new JMo_List( list );
	}




	@Override
	protected JMo_KeyValue getFirst( final CallRuntime cr ) {
		// Assumes a non-empty map; index 0 on empty lists throws.
		return new JMo_KeyValue( this.keys.get( 0 ), this.values.get( 0 ) );
	}

	@Override
	protected JMo_KeyValue getLast( final CallRuntime cr ) {
		final int idx = this.keys.size() - 1;
		return new JMo_KeyValue( this.keys.get( idx ), this.values.get( idx ) );
	}


	@Override
	public I_Object sequenceDeepGet( final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy ) {
		final I_Object key = cr.argType( keys[offset], I_Object.class );
		// Existence is checked first so a lazy miss returns Nil at any depth of the path.
		if( this.iGetIndex( cr, key, false ) == -1 ) {
			if( lazy )
				return Nil.NIL;
			else
				throw new ExecError( cr, "Unknown key for Map." //
					, "Key is missing! Got: " + key );
		}

		// Last element of the path: return the value itself rather than descending.
		if( offset == keys.length - 1 ) {
			// Dieses Objekt ist die gesuchte Sequence!
			final int pos = this.iGetIndex( cr, key, true );
			return this.values.get( pos );
		}
		else {
			// Weiter tiefer gehen!...
			final int pos = this.iGetIndex( cr, key, true );
			final I_Object deeper = this.values.get( pos );
			// Intermediate values must themselves be sequences so the next key can be applied to
			// them.
			if( !(deeper instanceof A_Sequence) )
				throw new ExecError( cr, "Invalid type of value." //
					, "Value to key " + key.toString( cr, STYPE.IDENT ) + " isn't a sequence, so I can't go into it!" );
			else
				return ((A_Sequence)deeper).sequenceDeepGet( cr, keys, offset + 1, lazy );
		}
	}


	@Override
	public void sequenceDeepSet( final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy ) {
		final I_Object key = cr.argType( keys[offset], I_Object.class );
		// Non-lazy paths throw here for a missing key; lazy ones continue with -1.
		int idx = this.iGetIndex( cr, key, !lazy );

		if( offset == keys.length - 1 ) {
			// Dieses Objekt ist die gesuchte Sequence!
			if( idx == -1 )
				if( lazy ) {
					// Lazy creation of the final key appends directly, checked only for fixed
					// length.
					this.iFixedLength( cr );
					this.keys.add( key );
					this.values.add( value );
				}
				else
					throw new ExecError( cr, "Unknown key for Map." //
						, "Key is missing! Got: " + key );
			else
				this.values.set( idx, value );
		}
		else {
			// Weiter tiefer gehen!...
			if( idx == -1 )
				if( lazy ) {
					// A missing intermediate key gets an empty map, so a lazy set of path [a, b]
					// on an empty map yields a -> {b -> value}.
					this.iFixedLength( cr );
					this.keys.add( key );
					this.values.add( new JMo_Map() );
					// The new map is the last value, so its index is the last position.
					idx = this.values.size() - 1; // Key must exist now!
				}
				else
					throw new ExecError( cr, "Unknown key for Map." //
						, "Key is missing! Got: " + key );

			final I_Object deeper = this.values.get( idx );
			if( !(deeper instanceof A_Sequence) ) throw new ExecError( cr, "Invalid type of value." //
				, "Value to key " + key.toString( cr, STYPE.IDENT ) + " isn't a sequence, so I can't go into it!" );
			((A_Sequence)deeper).sequenceDeepSet( cr, keys, offset + 1, value, lazy );
		}
	}


	@Override
	protected I_Object sequenceSelectGet( final CallRuntime cr, final I_Object key, final boolean lazy ) {
		final int i = this.iGetIndex( cr, key, !lazy );
		// Same lookup as a single-key get: Nil for a lazy miss, otherwise the stored value.
		return lazy && i == -1 ? Nil.NIL : this.values.get( i );
	}

	@Override
	protected Collection<? extends I_Object> getInternalCollection() {
		// Pairs live in two lists, not in one collection, so this access path throws.
		throw Err.impossible();
	}

	private void iFixedLength( final CallRuntime cr ) {
		// Guard shared by every size-changing operation; replacing values of existing keys does
		// not call it.
		if( this.fixedLength ) throw new ExecError( cr, "Can't change size of fixed Map", "Adding/Removing elements is not allowed!" );
	}

}
