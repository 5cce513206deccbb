/*
 * Implements the script language's ordered map as two parallel lists, where index i of keys
 * belongs to index i of values, and every lookup is a linear scan through iGetIndex. Script calls
 * reach call3, which dispatches by name to the m* methods, while the A_Sequence hooks (get, set,
 * deep get and set, content, size) reuse the same index lookup. The flags fixedLength and
 * fixedValueTypes are set by "fix", "fixLength" and "fixTypes"; once set, they make size changes
 * or type changes raise errors. Entries passed as Calls are only evaluated into keys and values
 * when init runs.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.I_Series;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.type.Lib_Compare;
import de.mn77.base.error.Err;

import java.util.HashMap;
import java.util.List;

import org.quatevia.error.CodeError;
import org.quatevia.error.ReturnException;
import org.quatevia.error.RuntimeError;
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
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_Dec;
import org.quatevia.object.atom.JMo_Double;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.JMo_KeyValue;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.passthrough.Var;
import org.quatevia.object.pseudo.Return;
import org.quatevia.object.pseudo.VarLet;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Output;
import org.quatevia.util.Lib_Type;

/**
 * Implements I_AutoBlockDo so that a block attached directly to a map runs the same loop as
 * "each".
 */
public class JMo_Map extends A_Sequence implements I_AutoBlockDo {

	/**
	 * Kept the same length as values; every add and remove touches both lists at the same index,
	 * otherwise pairs would shift apart.
	 */
	private final SimpleList<I_Object>	keys;
	private final SimpleList<I_Object>	values;
	/**
	 * Unevaluated entry calls; null for maps built empty or from ready lists, which makes init do
	 * nothing.
	 */
	private final VarArgsCallBuffer		init;
	/**
	 * When true, iFixedLength rejects add, addAll, clear, remove and lazy inserts, while
	 * internalAdd rejects through Err.forbidden instead.
	 */
	private boolean						fixedLength		= false;
	/**
	 * When true, sequenceSet type-checks a new value against the current non-Nil value, and
	 * inc/dec refuse to widen Byte, Short or Float.
	 */
	private boolean						fixedValueTypes	= false;

	public JMo_Map() {
		this.keys = new SimpleList<>();
		this.values = new SimpleList<>();
		this.init = null;
	}

	public JMo_Map( final Call... items ) {
		this.keys = new SimpleList<>();
		this.values = new SimpleList<>();
		this.init = new VarArgsCallBuffer( items );
	}

	/**
	 * Uses the given lists directly as storage, so the caller must pass lists of equal length and
	 * should not keep changing them.
	 */
	public JMo_Map( final SimpleList<I_Object> keys, final SimpleList<I_Object> objects ) {
		this.keys = keys;
		this.values = objects;
		this.init = null;
	}


	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		// Runs "each" and keeps only the object from its call result.
		return this.mEach( cr ).obj;
	}

	/**
	 * Relies on the keys' Java equals/hashCode, which can differ from iGetIndex matching; when two
	 * keys collide, HashMap.put keeps the later value.
	 */
	public HashMap<I_Object, I_Object> copyToHashMap() {
		final HashMap<I_Object, I_Object> result = new HashMap<>();
		for( int i = 0; i < this.keys.size(); i++ )
			result.put( this.keys.get( i ), this.values.get( i ) );
		return result;
	}

	/**
	 * Keys with the same string value collapse into one entry, and the value of the later key
	 * wins.
	 */
	public HashMap<String, I_Object> copyToStringMap( final CallRuntime cr ) {
		final HashMap<String, I_Object> result = new HashMap<>();
		for( int i = 0; i < this.keys.size(); i++ )
			result.put( Lib_Convert.getStringValue( cr, this.keys.get( i ) ), this.values.get( i ) );
		return result;
	}

	/**
	 * Builds a two-column table with one row per entry, in map order.
	 */
	public ArrayTable<I_Object> copyToTable() {
		final ArrayTable<I_Object> tab = new ArrayTable<>( 2 );
		for( int i = 0; i < this.keys.size(); i++ )
			tab.addRow( this.keys.get( i ), this.values.get( i ) );
		return tab;
	}

	@Override
	public boolean equals( final Object obj ) {
		// Comparison depends on order: two maps with the same pairs in a different order are not
		// equal.
		if( obj instanceof JMo_Map ) {
			final SimpleList<I_Object> otherKeys = ((JMo_Map)obj).keys;
			if( this.keys.size() != otherKeys.size() ) return false;
			for( int i = 0; i < this.keys.size(); i++ )
				if( !this.keys.get( i ).equals( otherKeys.get( i ) ) ) return false;

			final SimpleList<I_Object> otherValues = ((JMo_Map)obj).values;
			if( this.values.size() != otherValues.size() ) return false;
			for( int i = 0; i < this.values.size(); i++ )
				if( !this.values.get( i ).equals( otherValues.get( i ) ) ) return false;
			return true;
		}
		return false;
	}

	@Override
	public boolean equalsLazy( final Object obj ) {
		return this.equals( obj );
	}

	/**
	 * A map has no single backing series, so this view is never available.
	 */
	@Override
	public I_Series<? extends I_Object> getInternalCollection() {
		throw Err.impossible();
	}

	@SuppressWarnings( "unlikely-arg-type" )
	@Override
	public void init( final CallRuntime cr ) {
		if( this.init != null ) {

			// Evaluates the buffered calls; each result must be a JMo_KeyValue, and i is passed so
			// that a type error names the offending argument.
			final I_Object[] ios = this.init.init( cr, this );
			this.keys.ensureCapacity( ios.length );
			this.values.ensureCapacity( ios.length );
			for( int i = 0; i < ios.length; i++ ) {
				final JMo_KeyValue kv = cr.instanceArgType( i, ios[i], JMo_KeyValue.class );
				// Entries are appended directly, without the duplicate-key check that iAdd
				// performs.
				this.keys.add( kv.getKey() );
				this.values.add( kv.getValue() );
			}
		}
	}

	/**
	 * Java-side insert that skips the duplicate check and reports a fixed length through
	 * Err.forbidden rather than a RuntimeError.
	 */
	public void internalAdd( final I_Object key, final I_Object value ) {
		if( this.fixedLength ) Err.forbidden( key, value );
		this.keys.add( key );
		this.values.add( value );
	}

	public List<I_Object> internalGetKeys() {
		// Returns the live list, so changes made through it change the map and must be mirrored in
		// values.
		return this.keys;
	}

	public List<I_Object> internalGetValues() {
		return this.values;
	}

	@Override
	public I_Object sequenceDeepGet( final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy ) {
		// keys is a path and offset is this map's level in it; for the path [a, b] this map
		// resolves a, then passes offset 1 to a's value.
		final I_Object key = cr.argType( keys[offset], I_Object.class );
		// First checks without error so that lazy mode can return Nil; a missing key otherwise
		// raises the map-specific error.
		if( this.iGetIndex( cr, key, false ) == -1 ) {
			if( lazy ) return Nil.NIL;
			throw new RuntimeError( cr, "Unknown key for Map.", "Key is missing! Got: " + key );
		}

		// At the last path element the value itself is returned; at earlier elements it must be a
		// sequence to go deeper.
		if( offset == keys.length - 1 ) {
			final int pos = this.iGetIndex( cr, key, true );
			return this.values.get( pos );
		}

		final int pos = this.iGetIndex( cr, key, true );
		final I_Object deeper = this.values.get( pos );
		if( !(deeper instanceof A_Sequence) ) throw new RuntimeError( cr, "Invalid type of value.", "Value to key " + key.toString( cr, STYPE.IDENT ) + " isn't a sequence, so I can't go into it!" );
		final A_Sequence deeper2 = (A_Sequence)deeper;
		return deeper2.sequenceDeepGet( cr, keys, offset + 1, lazy );
	}

	@Override
	public void sequenceDeepSet( final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy ) {
		final I_Object key = cr.argType( keys[offset], I_Object.class );

		// In non-lazy mode a missing key already throws inside iGetIndex, so idx is -1 here only
		// when lazy.
		int idx = this.iGetIndex( cr, key, !lazy );
		if( offset == keys.length - 1 ) {
			if( idx == -1 ) {
				if( lazy ) {
					// Lazy insert at the final level still respects fixedLength but, unlike iAdd,
					// skips the duplicate check, which the -1 result already rules out.
					this.iFixedLength( cr );
					this.keys.add( key );
					this.values.add( value );
					return;
				}
				throw new RuntimeError( cr, "Unknown key for Map.", "Key is missing! Got: " + key );
			}
			this.values.set( idx, value );
		}
		else {
			if( idx == -1 ) {
				if( !lazy ) throw new RuntimeError( cr, "Unknown key for Map.", "Key is missing! Got: " + key );
				// Lazy deep set creates missing levels as empty maps, so setting the path [a, b]
				// on an empty map gives {a:{b:value}}.
				this.iFixedLength( cr );
				this.keys.add( key );
				this.values.add( new JMo_Map() );
				// Points at the entry just appended so the recursion continues into the new map.
				idx = this.values.size() - 1;
			}
			final I_Object deeper = this.values.get( idx );
			if( !(deeper instanceof A_Sequence) ) throw new RuntimeError( cr, "Invalid type of value.", "Value to key " + key.toString( cr, STYPE.IDENT ) + " isn't a sequence, so I can't go into it!" );
			final A_Sequence deeper2 = (A_Sequence)deeper;
			deeper2.sequenceDeepSet( cr, keys, offset + 1, value, lazy );
		}
	}

	@Override
	public String toString() {
		// Compact form such as TypeName<3>, also used for NESTED and IDENT so that nested maps
		// print only their size.
		return this.getTypeName() + '<' + this.keys.size() + '>';
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
			case REGULAR:
				final StringBuilder sb1 = new StringBuilder();
				// Pads every key to the length of the longest key's toString so the arrows line
				// up; with keys "a" and "abc", both take width 3.
				int maxKeyLen = 0;
				for( final I_Object key : this.keys )
					maxKeyLen = Math.max( maxKeyLen, key.toString().length() );
				for( int i = 0; i < this.keys.size(); i++ ) {
					final String key = this.keys.get( i ).toString();
					sb1.append( FormString.length( maxKeyLen, key, false ) );
					sb1.append( " -> " );
					final I_Object val = this.values.get( i );
					// A map stored inside itself prints "self", which prevents endless recursion.
					sb1.append( val == this ? "self" : val.toString( cr, STYPE.NESTED ) );
					sb1.append( '\n' );

				}
				// The loop ends every line with a newline, so the final one is trimmed.
				Lib_Output.removeEnd( sb1, '\n' );
				return sb1.toString();
			case NESTED:
			case IDENT:
				return this.toString();
			default:
				// Every other style formats keys and values in DESCRIBE form and indents
				// multi-line text so that nested structures stay readable.
				final StringBuilder sb2 = new StringBuilder();
				for( int i = 0; i < this.keys.size(); i++ ) {
					String sk = this.keys.get( i ).toString( cr, STYPE.DESCRIBE );
					sk = Lib_Output.indentLines( sk, false );
					sb2.append( sk );

					sb2.append( " -> " );
					final I_Object ov = this.values.get( i );
					String sv = ov == this ? "self" : ov.toString( cr, STYPE.DESCRIBE );
					sv = Lib_Output.indentLines( sv, true );
					sb2.append( sv );

					sb2.append( '\n' );
				}
				Lib_Output.removeEnd( sb2, '\n' );
				return sb2.toString();
		}
	}

	@Override
	protected JMo_Map copy( final CallRuntime cr ) {
		// The copy takes over neither fixed flag, because the constructor leaves both false.
		cr.argsNone();

		final SimpleList<I_Object> copyKeys = this.keys.copy();
		final SimpleList<I_Object> copyValues = this.values.copy();
		return new JMo_Map( copyKeys, copyValues );
	}

	@Override
	protected JMo_KeyValue getFirst( final CallRuntime cr ) {
		// Builds a pair from the entry at index 0.
		return new JMo_KeyValue( this.keys.get( 0 ), this.values.get( 0 ) );
	}

	@Override
	protected JMo_KeyValue getLast( final CallRuntime cr ) {
		final int idx = this.keys.size() - 1;
		return new JMo_KeyValue( this.keys.get( idx ), this.values.get( idx ) );
	}

	@Override
	protected void mSequenceSetPut( final CallRuntime cr, final boolean lazy ) {
		// oa[0] is the value and the rest are keys; put(v, a, b) becomes a deep set on the path
		// [a, b] starting at offset 1, while put(v, a) is a plain set.
		final I_Object[] oa = cr.argsVar( this, 2, 1 );
		if( oa.length > 2 ) {
			this.sequenceDeepSet( cr, oa, 1, oa[0], lazy );
			return;
		}
		this.sequenceSet( cr, oa[1], oa[0], lazy );
	}

	@Override
	protected void sequenceContent( final CallRuntime cr, final I_Object[] content ) {
		// Replaces all entries; because each element goes through iAdd, a duplicate key in the
		// content raises "Duplicated Key".
		this.keys.clear();
		this.values.clear();
		for( final I_Object element : content ) {
			final JMo_KeyValue kv = cr.argType( element, JMo_KeyValue.class );
			this.iAdd( cr, kv.getKey(), kv.getValue() );
		}
	}

	@Override
	protected boolean sequenceEmpty() {
		return this.keys.isEmpty();
	}

	@Override
	protected I_Object sequenceGetPull( final CallRuntime cr, final boolean lazy, final I_Object key ) {
		// With lazy false, iGetIndex throws on a miss, so get(i) is only reached with a valid
		// index.
		final int i = this.iGetIndex( cr, key, !lazy );
		return lazy && i == -1 ? Nil.NIL : this.values.get( i );
	}

	@Override
	protected I_Object sequenceSelectGet( final CallRuntime cr, final I_Object key, final boolean lazy ) {
		final int i = this.iGetIndex( cr, key, !lazy );
		return lazy && i == -1 ? Nil.NIL : this.values.get( i );
	}

	@Override
	protected void sequenceSet( final CallRuntime cr, final I_Object key, I_Object value, final boolean lazy ) {
		// Lazy set appends a missing key through iAdd, so it is subject to fixedLength.
		final int pos = this.iGetIndex( cr, key, !lazy );
		if( lazy && pos < 0 ) this.iAdd( cr, key, value );
		else {
			// With fixed types, a slot holding Nil accepts any type, while any other slot makes
			// typeCheck compare the new value's type with the current one and return the value to
			// store.
			if( this.fixedValueTypes ) {
				final I_Object curo = this.values.get( pos );
				if( curo != Nil.NIL )
					value = Lib_Type.typeCheck( cr, value, Lib_Type.getName( value ), Lib_Type.getName( curo ), "value" );
			}
			this.values.set( pos, value );
		}
	}

	@Override
	protected int sequenceSize() {
		return this.keys.size();
	}

	/**
	 * Central checked insert: fixed length first, then a duplicate key lookup, then an append to
	 * both lists together.
	 */
	private void iAdd( final CallRuntime cr, final I_Object key, final I_Object value ) {
		this.iFixedLength( cr );
		final int i = this.iGetIndex( cr, key, false );
		if( i != -1 ) throw new RuntimeError( cr, "Duplicated Key", "Got: " + key );
		this.keys.add( key );
		this.values.add( value );
	}

	private void iFixedLength( final CallRuntime cr ) {
		if( this.fixedLength ) throw new RuntimeError( cr, "Can't change size of fixed Map", "Adding/Removing elements is not allowed!" );
	}

	/**
	 * Match rules: a stored immutable key matches if equal, or, when the search key is a Str, if
	 * both string values are equal; a stored mutable key matches only by equal hashCode. The first
	 * match wins, and error chooses between throwing and returning -1.
	 */
	private int iGetIndex( final CallRuntime cr, final I_Object key, final boolean error ) {
		// The search key's string value is computed once, before the scan.
		final String keyString = Lib_Convert.getStringValue( cr, key );
		for( int i = 0; i < this.keys.size(); i++ ) {
			final I_Object k = this.keys.get( i );
			if( k instanceof A_Immutable ) {
				if( k.equals( key ) || key instanceof Str && keyString.equals( Lib_Convert.getStringValue( cr, k ) ) ) return i;
			}
			else if( k.hashCode() == key.hashCode() ) return i;
		}
		if( error ) throw new RuntimeError( cr, "Unknown key", "Got: " + key );
		return -1;
	}


	private JMo_Map mAdd( final CallRuntime cr ) {
		// Takes either one KeyValue argument or a separate key and value; a duplicate key raises
		// an error.
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		this.iFixedLength( cr );
		if( args.length == 1 ) {
			final JMo_KeyValue kv = cr.argType( args[0], JMo_KeyValue.class );
			this.iAdd( cr, kv.getKey(), kv.getValue() );
		}
		else this.iAdd( cr, args[0], args[1] );
		return this;
	}

	private JMo_Map mAddAll( final CallRuntime cr ) {
		final I_Object[] args = cr.argsVar( this, 0, 0 );
		this.iFixedLength( cr );
		// Pairs are added one at a time, so pairs before a failing argument stay in the map.
		for( final I_Object arg : args ) {
			final JMo_KeyValue kv = cr.argType( arg, JMo_KeyValue.class );
			this.iAdd( cr, kv.getKey(), kv.getValue() );
		}
		return this;
	}

	private JMo_Map mClear( final CallRuntime cr ) {
		cr.argsNone();
		this.iFixedLength( cr );
		this.keys.clear();
		this.values.clear();
		return this;
	}

	private Bool mContainsKey( final CallRuntime cr ) {
		final I_Object search = cr.args( this, I_Object.class )[0];
		// Uses the same key matching as lookups, while hasValue below uses plain equals.
		final int knows = this.iGetIndex( cr, search, false );
		return knows == -1 ? Bool.FALSE : Bool.TRUE;
	}

	private Bool mContainsValue( final CallRuntime cr ) {
		final I_Object search = cr.args( this, I_Object.class )[0];
		for( final I_Object o : this.values )
			if( o.equals( search ) ) return Bool.TRUE;
		return Bool.FALSE;
	}

	@SuppressWarnings( "null" )
	private ObjectCallResult mEach( final CallRuntime crOld ) {
		// The optional VarLet argument receives each pair as a variable; a stream or a block is
		// required.
		final I_Object[] args = crOld.argsFlex( this, 0, 1 );
		final boolean varlet = args.length == 1;
		if( varlet ) crOld.argType( args[0], VarLet.class );

		final Call stream = crOld.getStream();
		final Block block = crOld.getCallBlock();
		if( stream == null && block == null ) throw new CodeError( crOld, "No Stream or Block for 'each'", null );

		// The loop runs on a copied runtime tied to a LoopHandle, and startLap marks each entry as
		// a new pass.
		final LoopHandle handle = new LoopHandle( this );
		final CallRuntime crNew = crOld.copyLoop( handle );

		I_Object res = this;
		// Each pass wraps the current entry in a new KeyValue pair for the variable, block or
		// stream.
		for( int pos = 0; pos < this.keys.size(); pos++ ) {
			handle.startLap();

			final JMo_KeyValue item = new JMo_KeyValue( this.keys.get( pos ), this.values.get( pos ) );
			if( varlet ) {
				final Var o = ((VarLet)args[0]).getMem();
				o.let( crNew, crNew, item );
			}

			if( block != null ) try {
				res = block.exec( crNew, item );
			}
			catch( final ReturnException e ) {
				final Return temp = e.get();
				switch( temp.getLevel() ) {
					case NEXT:
						continue;
					default:
						return temp.getLoopResult();
				}
			}

			// With only a stream, the stream runs once per entry and the last result is kept.
			if( stream != null && block == null ) res = crNew.execInit( stream, item );
		}
		// With both a block and a stream, the block runs per entry and the stream runs once
		// afterwards on the last pair, which needs a non-empty map.
		if( stream != null && block != null ) {
			if( this.keys.size() == 0 ) Err.todo( "Map is empty!" );
			final int last = this.keys.size() - 1;
			final JMo_KeyValue item = new JMo_KeyValue( this.keys.get( last ), this.values.get( last ) );
			res = crNew.execInit( stream, item );
		}
		return new ObjectCallResult( res, true );
	}

	/**
	 * TODO: Don't use iGetIndex?
	 */
	private JMo_Map mIncDec( final CallRuntime cr, final boolean lazy, final boolean inc ) {
		// Lazy mode ("count") inserts a missing key with Int 1; in non-lazy mode a missing key
		// throws. For example, count on {a:2} gives a:3 for key a and adds b:1 for key b.
		final I_Object key = cr.args( this, I_Object.class )[0];
		final int idx = this.iGetIndex( cr, key, !lazy );
		final int add = inc ? 1 : -1;

		if( lazy && idx < 0 ) this.iAdd( cr, key, new Int( 1 ) );
		else {
			I_Object value = this.values.get( idx );
			// Each case keeps the numeric kind: Long stays Long, Byte and Short become Int, and
			// Float becomes Double; the widening cases are refused when value types are fixed.
			switch( value.getTypeName() ) {
				// Integer-Types
				case "Long":
					value = new JMo_Long( Lib_Convert.getLongValue( cr, value ) + add );
					break;
				case "Byte":
				case "Short":
					if( this.fixedValueTypes ) throw new RuntimeError( cr, "Fixed values", "Value can't be converted to Int for key: " + key );
					// fall through
				case "Int":
					value = new Int( Lib_Convert.getIntValue( cr, value ) + add );
					break;
				// Dec-Types
				case "Double":
					value = new JMo_Double( Lib_Convert.getDoubleValue( cr, value ) + add );
					break;
				case "Float":
					if( this.fixedValueTypes ) throw new RuntimeError( cr, "Fixed values", "Value can't be converted to Double for key: " + key );
					value = new JMo_Double( Lib_Convert.getDoubleValue( cr, value ) + add );
					break;
				case "Dec":
					final Dec dec = Lib_Convert.getDecValue( cr, value );
					// Dec changes through its own inc/dec instead of adding the int step.
					value = new JMo_Dec( inc ? dec.inc() : dec.dec() );
					break;
				default:
					throw new RuntimeError( cr, "Invalid value type", "For inc/dec the type of value must be a normal atomic number, but got: " + value.getTypeName() );
			}
			this.values.set( idx, value );
		}
		return this;
	}

	private JMo_List mKeys( final CallRuntime cr ) {
		cr.argsNone();
		// The returned list is built from a copy, so changing it leaves the map's keys alone.
		final SimpleList<I_Object> clone = this.keys.copy();
		return new JMo_List( clone );
	}

	private JMo_Map mRemove( final CallRuntime cr ) {
		final I_Object key = cr.args( this, I_Object.class )[0];
		this.iFixedLength( cr );
		// A missing key throws; otherwise the same index is removed from both lists.
		final int i = this.iGetIndex( cr, key, true );
		this.keys.remove( i );
		this.values.remove( i );
		return this;
	}

	/**
	 * Sorts by key, or with the provided compare logic over key-value pairs.
	```JMo-gen
	x = {a:1 b:25 c:16 d:4 e:9}
	s = x.sort{kv1 kv2 -> kv1.value() > kv2.value()}
	s.?e > 9
	```
	--------------------------------------------------
	 */
	private JMo_Map mSort( final CallRuntime cr, final String method ) {
		// Without arguments keys are compared by their atomic values; with arguments the script
		// comparison receives two KeyValue pairs and returns a Bool.
		final int parCount = cr.argCount();
		Lib_Error.ifArgs( parCount, 0, 2, cr, this );

		I_Object buffer1 = null;
		I_Object buffer2 = null;
		final boolean auto = parCount == 0;
		if( auto ) cr.argsNone();
		// Selection sort
		for( int l = 1; l < this.keys.size(); l++ ) {
			int smallest = l;
			for( int m = l + 1; m <= this.keys.size(); m++ ) {
				buffer1 = this.keys.get( smallest - 1 );
				buffer2 = this.keys.get( m - 1 );

				boolean okay = true;
				if( auto ) {
					// Default atomic compare logic:
					Object so1 = buffer1;
					Object so2 = buffer2;
					if( buffer1 instanceof I_Atomic ) so1 = ((I_Atomic)buffer1).getValue();
					if( buffer2 instanceof I_Atomic ) so2 = ((I_Atomic)buffer2).getValue();
					// Atomic objects are unwrapped to their plain values before comparing; other
					// objects are compared as they are.
					okay = Lib_Compare.isGreater( so2, so1 ); // 'okay' is false if 'smallest' is greater
				}
				else {
					// Provided compare logic:
					final I_Object value1 = this.values.get( smallest - 1 );
					final I_Object value2 = this.values.get( m - 1 );
					final JMo_KeyValue kv1 = new JMo_KeyValue( buffer1, value1 );
					final JMo_KeyValue kv2 = new JMo_KeyValue( buffer2, value2 );
					final I_Object[] test = { kv1, kv2 };



					// A true result keeps kv1 before kv2, so the doc example, which compares by
					// value with ">", orders the entries by descending value.
					final Bool correct = (Bool)cr.copyEach( method ).argsEach( this, 0, test, Bool.class );
					okay = correct.getValue();
				}
				// All/Both cases end up here now, to choose the smallest:
				if( !okay ) smallest = m;
			}
			// Keys and values are swapped together so the pairs stay aligned; the map is sorted in
			// place and returned.
			if( l != smallest ) {
				final int pos1 = smallest - 1; // -1 because positions are counted from 1
				final int pos2 = l - 1;

				buffer1 = this.keys.get( pos1 );
				buffer2 = this.keys.get( pos2 );
				this.keys.set( pos1, buffer2 );
				this.keys.set( pos2, buffer1 );

				buffer1 = this.values.get( pos1 );
				buffer2 = this.values.get( pos2 );
				this.values.set( pos1, buffer2 );
				this.values.set( pos2, buffer1 );


			}
		}
		return this;
	}

	private I_Object mToList( final CallRuntime cr ) {
		cr.argsNone();

		final int len = this.keys.size();
		// Each entry becomes a KeyValue element, in map order.
		final SimpleList<I_Object> list = new SimpleList<>( len );
		for( int i = 0; i < len; i++ )
			list.add( new JMo_KeyValue( this.keys.get( i ), this.values.get( i ) ) );
		return new JMo_List( list );
	}

	private I_Object mToTable( final CallRuntime cr ) {
		cr.argsNone();

		final ArrayTable<I_Object> tab = new ArrayTable<>( 2 );
		final int len = this.keys.size();
		for( int i = 0; i < len; i++ )
			tab.addRow( this.keys.get( i ), this.values.get( i ) );
		// Same layout as copyToTable, wrapped as a script table object.
		return new JMo_Table( tab );
	}

	private JMo_List mValues( final CallRuntime cr ) {
		cr.argsNone();
		// The returned list is built from a copy of the values.
		final SimpleList<I_Object> clone = this.values.copy();
		return new JMo_List( clone );
	}

	@Override
	protected ObjectCallResult call3( final CallRuntime cr, final String method ) {
		switch( method ) {
			// Several script names are aliases; "count" is the lazy form of "inc" and adds missing
			// keys.
			case "hasKey":
			case "containsKey":
				return A_Object.stdResult( this.mContainsKey( cr ) );
			case "hasValue":
			case "containsValue":
				return A_Object.stdResult( this.mContainsValue( cr ) );
			case "add":
				return A_Object.stdResult( this.mAdd( cr ) );
			case "addAll":
				return A_Object.stdResult( this.mAddAll( cr ) );
			case "clear":
				return A_Object.stdResult( this.mClear( cr ) );
			case "each":
				return this.mEach( cr );
			case "fix":
				// "fix" sets both flags at once.
				this.fixedLength = true;
				this.fixedValueTypes = true;
				return A_Object.stdResult( this );
			case "fixLength":
				cr.argsNone();
				this.fixedLength = true;
				return A_Object.stdResult( this );
			case "fixTypes":
				cr.argsNone();
				this.fixedValueTypes = true;
				return A_Object.stdResult( this );
			case "inc":
				return A_Object.stdResult( this.mIncDec( cr, false, true ) );
			case "dec":
				return A_Object.stdResult( this.mIncDec( cr, false, false ) );
			case "count":
				return A_Object.stdResult( this.mIncDec( cr, true, true ) );
			case "keys":
				return A_Object.stdResult( this.mKeys( cr ) );
			case "remove":
			case "sub":
				return A_Object.stdResult( this.mRemove( cr ) );
			case "sort":
				return A_Object.stdResult( this.mSort( cr, method ) );
			case "toList":
				return A_Object.stdResult( this.mToList( cr ) );
			case "toTable":
				return A_Object.stdResult( this.mToTable( cr ) );
			case "values":
				return A_Object.stdResult( this.mValues( cr ) );
		}
		return null;
	}

}
