/*
 * Keeps an ordered SimpleList of script objects and answers the List functions: call3 maps each
 * name, with its aliases, to an m-method, and an unknown name gives null. Script positions are
 * 1-based and negative ones count from the end; iPosition and iPositionGrow turn them into 0-based
 * indexes for the get, set and deep paths. A list built from Calls holds them until init evaluates
 * them once. After fixType, every add, insert and set checks the new item through iFixedType.
 * Functions such as sort, filter and part return new lists; add, delete, remove and clear change
 * this list and return it.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.struct.SimpleList;

import java.util.ArrayList;
import java.util.Collections;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.error.ReturnException;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.ObjectManager;
import org.quatevia.model.VarArgsCallBuffer;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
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
 * Ordered list of objects, positions 1-based, negative positions count from the end.
 */
public class JMo_List extends A_Sequence implements I_AutoBlockDo {

	/**
	 * Items in script order: index i here is script position i + 1.
	 */
	private SimpleList<I_Object>	list;
	/**
	 * The constructor arguments, evaluated once in init.
	 */
	private VarArgsCallBuffer		init		= null;
	/**
	 * Script type name set by fixType; null allows any type. iFixedType lets nil through even when
	 * this is set.
	 */
	private String					fixedType	= null;


	public JMo_List() {
		this.list = new SimpleList<>();
	}

	/**
	 * The list is used as it is, so it is shared with the caller.
	 */
	public JMo_List( final SimpleList<I_Object> list ) {
		this.list = list;
	}

	public JMo_List( final ArrayList<I_Object> list ) {
		// The elements are copied, so later changes to the given ArrayList do not reach this list.
		this.list = new SimpleList<>( list.size() );
		this.list.addAll( list );
	}

	public JMo_List( final I_Object[] items ) {
		this.list = new SimpleList<>( items.length );
		Collections.addAll( this.list, items );
	}

	public JMo_List( final Call... items ) {
		// Only the capacity is set here; the items are added when init evaluates the buffered
		// Calls.
		this.list = new SimpleList<>( items.length );
		this.init = new VarArgsCallBuffer( items );
	}


	@Override
	public void init( final CallRuntime cr ) {
		if( this.init != null ) {
			final I_Object[] items = this.init.init( cr, this );
			// Cleared after the first run, so a later init call does not add the items a second
			// time.
			this.init = null;
			for( final I_Object item : items )
				this.list.add( Lib_Convert.getValue( cr, item ) );
		}
	}

	/**
	 * Returns the live list, so changes made through it bypass the fixedType check.
	 */
	public SimpleList<I_Object> getInternalCollection() {
		return this.list;
	}

	@Override
	protected ObjectCallResult call3( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "each":
				// each returns the ObjectCallResult from mEach directly, because a loop result may
				// carry a Return; the other functions are wrapped by stdResult.
				return this.mEach( cr );

			case "add":
			case "+":
				return A_Object.stdResult( this.mAdd( cr ) );
			case "addAll":
				return A_Object.stdResult( this.mAddAll( cr ) );
			case "insert":
				return A_Object.stdResult( this.mInsert( cr ) );
			case "delete":
			case "-":
				return A_Object.stdResult( this.mDelete( cr ) );
			case "remove":
			case "--":
				return A_Object.stdResult( this.mRemoveItems( cr ) );
			case "removeAll":
			case "subAll":
				return A_Object.stdResult( this.mRemoveAll( cr ) );
			case "clear":
				return A_Object.stdResult( this.mClear( cr ) );

			case "contains":
			case "knows":
				return A_Object.stdResult( this.mContains( cr ) );
			case "indexOf":
			case "search":
				return A_Object.stdResult( this.mIndexOf( cr ) );
			case "amount":
				return A_Object.stdResult( this.mAmount( cr, method ) );
			case "count":
				return A_Object.stdResult( this.mCount( cr ) );

			case "filter":
				return A_Object.stdResult( this.mFilter( cr, method ) );
			case "map":
				return A_Object.stdResult( this.mMap( cr, method ) );
			case "reduce":
				return A_Object.stdResult( this.mReduce( cr, method ) );

			case "sort":
				return A_Object.stdResult( this.mSort( cr, false ) );
			case "sortDown":
				return A_Object.stdResult( this.mSort( cr, true ) );
			case "reverse":
				return A_Object.stdResult( this.mReverse( cr ) );
			case "shuffle":
				return A_Object.stdResult( this.mShuffle( cr ) );
			case "unique":
			case "uniq":
				return A_Object.stdResult( this.mUnique( cr ) );

			case "start":
				return A_Object.stdResult( this.mStartEnd( cr, true ) );
			case "end":
				return A_Object.stdResult( this.mStartEnd( cr, false ) );
			case "part":
				return A_Object.stdResult( this.mPart( cr ) );

			case "sum":
				return A_Object.stdResult( this.mSum( cr ) );
			case "average":
			case "avg":
				return A_Object.stdResult( this.mAverage( cr ) );
			case "min":
				return A_Object.stdResult( this.mMinMax( cr, false ) );
			case "max":
				return A_Object.stdResult( this.mMinMax( cr, true ) );

			case "implode":
			case "combine":
			case "join":
				return A_Object.stdResult( this.mImplode( cr ) );
			case "toSet":
				return A_Object.stdResult( this.mToSet( cr ) );
			case "fixType":
				// Returns the list itself, so calls can be chained after fixType.
				this.mFixType( cr );
				return A_Object.stdResult( this );

			default:
				return null;
		}
	}

	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		// Runs the same loop as each and keeps only its object.
		return this.mEach( cr ).obj;
	}


	// --- Sequence ---

	@Override
	protected JMo_List copy( final CallRuntime cr ) {
		final JMo_List result = new JMo_List( this.list.copy() );
		// The copy keeps the same type rule as this list.
		result.fixedType = this.fixedType;
		return result;
	}

	@Override
	protected I_Object getFirst( final CallRuntime cr ) {
		// An empty list gives nil rather than an index error.
		return this.list.size() == 0 ? Nil.NIL : this.list.get( 0 );
	}

	@Override
	protected I_Object getLast( final CallRuntime cr ) {
		final int len = this.list.size();
		return len == 0 ? Nil.NIL : this.list.get( len - 1 );
	}

	@Override
	protected int sequenceSize() {
		return this.list.size();
	}

	@Override
	protected boolean sequenceEmpty() {
		return this.list.isEmpty();
	}

	@Override
	protected I_Object mSequenceGetPull( final CallRuntime cr, final boolean lazy ) {
		// More than one position walks into nested sequences.
		final I_Object[] oa = cr.argsVar( this, 1, 0 );
		if( oa.length == 1 ) return this.sequenceSelectGet( cr, oa[0], lazy );
		// With offset 0, keys[0] selects in this list: get(2, 1) takes item 2, then position 1
		// inside it.
		return this.sequenceDeepGet( cr, oa, 0, lazy );
	}

	@Override
	protected void mSequenceSetPut( final CallRuntime cr, final boolean lazy ) {
		// The value comes first, the positions follow: set(v, 2) sets position 2 to v.
		final I_Object[] oa = cr.argsVar( this, 2, 0 );
		// set(v, 2, 1) gives oa = [v, 2, 1], so the deep set starts at offset 1, and keys[1] = 2
		// selects in this list.
		if( oa.length > 2 )
			this.sequenceDeepSet( cr, oa, 1, oa[0], lazy );
		else
			this.sequenceSet( cr, oa[1], oa[0], lazy );
	}

	@Override
	protected I_Object sequenceSelectGet( final CallRuntime cr, final I_Object key, final boolean lazy ) {
		final int pos = this.iPosition( cr, key, lazy );
		// Only a lazy lookup returns -1; it yields nil instead of an error.
		return pos == -1 ? Nil.NIL : this.list.get( pos );
	}

	@Override
	protected void sequenceSet( final CallRuntime cr, final I_Object key, final I_Object value, final boolean lazy ) {
		// A lazy set past the end first pads the list with nil up to the position.
		final int pos = this.iPositionGrow( cr, key, lazy );
		this.iFixedType( cr, value );
		this.list.set( pos, value );
	}

	@Override
	public I_Object sequenceDeepGet( final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy ) {
		final int pos = this.iPosition( cr, keys[offset], lazy );
		if( pos == -1 ) return Nil.NIL;
		final I_Object item = this.list.get( pos );
		// At the last key the item is returned whatever its type.
		if( offset == keys.length - 1 ) return item;
		if( item instanceof I_DeepGetSet ) return ( (I_DeepGetSet)item ).sequenceDeepGet( cr, keys, offset + 1, lazy );
		// In a lazy walk, nil in the middle of a path ends it with nil instead of an error.
		if( lazy && item == Nil.NIL ) return Nil.NIL;
		throw new ExecError( cr, "Invalid type of item.", "Item at position " + keys[offset].toString( cr, STYPE.IDENT ) + " isn't a sequence, so I can't go into it!" );
	}

	@Override
	public void sequenceDeepSet( final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy ) {
		final int pos = this.iPositionGrow( cr, keys[offset], lazy );
		if( offset == keys.length - 1 ) {
			this.iFixedType( cr, value );
			this.list.set( pos, value );
			return;
		}
		I_Object item = this.list.get( pos );
		// Lazy: an empty place becomes a new List, so a path can go into fresh levels.
		if( item == Nil.NIL && lazy ) {
			item = new JMo_List();
			// The new List is checked like any stored item, so a list fixed to another type
			// refuses it.
			this.iFixedType( cr, item );
			this.list.set( pos, item );
		}
		if( item instanceof I_DeepGetSet )
			( (I_DeepGetSet)item ).sequenceDeepSet( cr, keys, offset + 1, value, lazy );
		else
			throw new ExecError( cr, "Invalid type of item.", "Item at position " + keys[offset].toString( cr, STYPE.IDENT ) + " isn't a sequence, so I can't go into it!" );
	}


	// --- Compare, String ---

	@Override
	public boolean equals( final Object obj ) {
		// Equal only to another JMo_List with the same size and pairwise equal items in the same
		// order.
		if( !( obj instanceof JMo_List ) ) return false;
		final SimpleList<I_Object> other = ( (JMo_List)obj ).list;
		if( this.list.size() != other.size() ) return false;
		for( int i = 0; i < this.list.size(); i++ )
			if( !this.list.get( i ).equals( other.get( i ) ) ) return false;
		return true;
	}

	@Override
	public boolean equalsLazy( final Object obj ) {
		if( !( obj instanceof A_Sequence ) ) return false;
		// Copied into an ArrayList so the other sequence's items can be read by position.
		final ArrayList<I_Object> other = new ArrayList<>( ( (A_Sequence)obj ).getInternalCollection() );
		if( this.list.size() != other.size() ) return false;
		for( int i = 0; i < this.list.size(); i++ )
			if( !this.list.get( i ).equalsLazy( other.get( i ) ) ) return false;
		return true;
	}

	@Override
	public String toString() {
		// A list of 3 items gives its type name followed by "<3>".
		return this.getTypeName() + '<' + this.list.size() + '>';
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		final StringBuilder sb = new StringBuilder();
		sb.append( '[' );
		boolean first = true;
		for( final I_Object item : this.list ) {
			if( !first ) sb.append( ',' );
			first = false;
			// A list that holds itself prints "self", which stops endless recursion.
			if( item == this ) {
				sb.append( A_Sequence.CYCLE_IDENT );
				continue;
			}
			// Nested items print as IDENT unless DESCRIBE is requested; in that case each nested
			// text is indented.
			String s = item.toString( cr, type == STYPE.DESCRIBE ? STYPE.DESCRIBE : STYPE.IDENT );
			if( type == STYPE.DESCRIBE ) s = Lib_Output.indentLines( s, false );
			sb.append( s );
		}
		sb.append( ']' );
		return sb.toString();
	}


	// --- Functions ---

	/**
	 * Runs block or stream once per item. An optional VarLet receives each item too. NEXT goes on
	 * with the following item, any other level ends the loop.
	 */
	private ObjectCallResult mEach( final CallRuntime crOld ) {
		// The argument is optional; when present it must be a VarLet.
		final I_Object[] args = crOld.argsFlex( this, 0, 1 );
		final VarLet varlet = args.length == 1 ? crOld.argType( args[0], VarLet.class ) : null;
		final Call stream = crOld.getStream();
		final Block block = crOld.getCallBlock();
		if( stream == null && block == null ) throw new CodeError( crOld, "No Stream or Block for 'each'", null );

		final LoopHandle handle = new LoopHandle( this );
		// The loop runtime carries a handle bound to this list, and the block and stream run with
		// crNew.
		final CallRuntime crNew = crOld.copyLoop( handle );
		// Stays the list itself when nothing runs, so each on an empty list returns the list.
		I_Object result = this;

		// A copy, so the block may change the list while it runs.
		final ArrayList<I_Object> items = new ArrayList<>( this.list );
		for( final I_Object item : items ) {
			handle.startLap();
			if( varlet != null ) {
				final Var v = varlet.getVar();
				// The variable is set before the block runs, so the block already sees the current
				// item.
				v.let( crNew, crNew, item );
			}
			if( block != null )
				try {
					result = block.exec( crNew, item );
				}
				catch( final ReturnException e ) {
					final Return ret = e.get();
					switch( ret.getLevel() ) {
						case NEXT:
							continue;
						default:
							// BREAK yields its carried result; RETURN yields the Return object
							// itself, so it keeps travelling up.
							return ret.getLoopResult();
					}
				}
			if( stream != null ) {
				// The stream receives the item when there is no block, otherwise this lap's block
				// result.
				result = crNew.execInit( stream, block == null ? item : result );
				// A Return coming from the stream is handled like a ReturnException from the
				// block.
				if( result instanceof Return ) {
					final Return ret = (Return)result;
					if( ret.getLevel() == Return.LEVEL.NEXT ) continue;
					return ret.getLoopResult();
				}
			}
		}
		// The result of the last completed lap.
		return new ObjectCallResult( result, true );
	}

	private JMo_List mAdd( final CallRuntime cr ) {
		final I_Object[] oa = cr.argsVar( this, 1, 0 );
		// Every item is checked before any is added, so one wrong type leaves the list unchanged.
		for( final I_Object o : oa )
			this.iFixedType( cr, o );
		Collections.addAll( this.list, oa );
		return this;
	}

	private JMo_List mAddAll( final CallRuntime cr ) {
		final I_Object[] oa = cr.argsVar( this, 1, 0 );
		for( final I_Object o : oa ) {
			// Each argument must be a sequence; its items are checked and added one at a time, so
			// a failing check keeps the items already added.
			final A_Sequence seq = cr.argType( o, A_Sequence.class );
			for( final I_Object item : seq.getInternalCollection() ) {
				this.iFixedType( cr, item );
				this.list.add( item );
			}
		}
		return this;
	}

	/**
	 * insert(value, position): the value gets this position, the following items move back.
	 */
	private JMo_List mInsert( final CallRuntime cr ) {
		final I_Object[] oa = cr.args( this, I_Object.class, A_IntNumber.class );
		int pos = Lib_Convert.getIntValue( cr, oa[1] );
		final int size = this.list.size();
		// For size 3, insert(x, -1) gives pos 3 - 1 + 2 = 4 and appends; insert(x, -4) gives 1 and
		// inserts at the front.
		if( pos < 0 ) pos = size + pos + 2;
		// The range 1 to size + 1 allows appending right after the last item.
		Lib_Error.ifNotBetween( cr, 1, size + 1, pos, "position" );
		this.iFixedType( cr, oa[0] );
		this.list.add( pos - 1, oa[0] );
		return this;
	}

	/**
	 * Deletes the items at the given positions.
	 */
	private JMo_List mDelete( final CallRuntime cr ) {
		final I_Object[] oa = cr.argsVar( this, 1, 0 );
		final ArrayList<Integer> positions = new ArrayList<>( oa.length );
		for( final I_Object o : oa ) {
			// Not lazy, so an out-of-range position fails before anything is deleted; delete(2, 2)
			// counts position 2 once.
			final Integer pos = this.iPosition( cr, o, false );
			if( !positions.contains( pos ) ) positions.add( pos );
		}
		// From the back, so a removal does not move the positions still to come.
		Collections.sort( positions, Collections.reverseOrder() );
		// The int loop variable unboxes the position, so list.remove(int) removes by index, not by
		// object.
		for( final int pos : positions )
			this.list.remove( pos );
		return this;
	}

	/**
	 * Removes every item that equals one of the arguments.
	 */
	private JMo_List mRemoveItems( final CallRuntime cr ) {
		final I_Object[] oa = cr.argsVar( this, 1, 0 );
		for( final I_Object o : oa )
			for( int i = this.list.size() - 1; i >= 0; i-- )
				if( this.list.get( i ).equals( o ) ) this.list.remove( i );
		return this;
	}

	private JMo_List mRemoveAll( final CallRuntime cr ) {
		// Takes exactly one sequence; each of its items is removed from this list as in remove.
		final A_Sequence other = (A_Sequence)cr.args( this, A_Sequence.class )[0];
		for( final I_Object o : other.getInternalCollection() )
			for( int i = this.list.size() - 1; i >= 0; i-- )
				if( this.list.get( i ).equals( o ) ) this.list.remove( i );
		return this;
	}

	private JMo_List mClear( final CallRuntime cr ) {
		cr.argsNone();
		this.list.clear();
		return this;
	}

	private Bool mContains( final CallRuntime cr ) {
		final I_Object[] oa = cr.argsVar( this, 1, 0 );
		// True only if every argument is in the list.
		for( final I_Object o : oa )
			if( this.iIndexOf( o ) == -1 ) return Bool.FALSE;
		return Bool.TRUE;
	}

	private I_Object mIndexOf( final CallRuntime cr ) {
		final I_Object o = cr.args( this, I_Object.class )[0];
		final int idx = this.iIndexOf( o );
		// Only the first match counts; its 0-based index becomes a 1-based position, and no match
		// gives nil.
		return idx == -1 ? Nil.NIL : new Int( idx + 1 );
	}

	/**
	 * Number of items for which the condition, evaluated with the item as each, is true.
	 */
	private Int mAmount( final CallRuntime cr, final String method ) {
		// Exactly one argument, evaluated once per item through copyEach with the item as each.
		Lib_Error.ifArgs( cr.argCount(), 1, 1, cr, this );
		int result = 0;
		// Iterating a copy lets the condition change the list without disturbing the loop.
		for( final I_Object item : new ArrayList<>( this.list ) ) {
			final Bool ok = cr.copyEach( method ).argsEach( this, 0, new I_Object[]{ item }, Bool.class );
			if( ok.getValue() ) result++;
		}
		return new Int( result );
	}

	/**
	 * Without argument the size, with one the number of items equal to it.
	 */
	private Int mCount( final CallRuntime cr ) {
		final I_Object[] oa = cr.argsFlex( this, 0, 1 );
		// count() gives the size; count(x) counts the items equal to x.
		if( oa.length == 0 ) return new Int( this.list.size() );
		int result = 0;
		for( final I_Object item : this.list )
			if( item.equals( oa[0] ) ) result++;
		return new Int( result );
	}

	private JMo_List mFilter( final CallRuntime cr, final String method ) {
		Lib_Error.ifArgs( cr.argCount(), 1, 1, cr, this );
		final SimpleList<I_Object> result = new SimpleList<>( this.list.size() );
		for( final I_Object item : new ArrayList<>( this.list ) ) {
			// Each condition must evaluate to a Bool; the items that pass keep their order in the
			// new list.
			final Bool ok = cr.copyEach( method ).argsEach( this, 0, new I_Object[]{ item }, Bool.class );
			if( ok.getValue() ) result.add( item );
		}
		return new JMo_List( result );
	}

	/**
	 * A new list with the argument evaluated for every item as each.
	 */
	private JMo_List mMap( final CallRuntime cr, final String method ) {
		Lib_Error.ifArgs( cr.argCount(), 1, 1, cr, this );
		final SimpleList<I_Object> result = new SimpleList<>( this.list.size() );
		for( final I_Object item : new ArrayList<>( this.list ) ) {
			final I_Object o = cr.copyEach( method ).argsEach( this, 0, new I_Object[]{ item }, I_Object.class );
			// Each mapped result is reduced to its value before it is stored.
			result.add( Lib_Convert.getValue( cr, o ) );
		}
		return new JMo_List( result );
	}

	/**
	 * reduce(start, expression): 'each' is a List [sum, item], the result is the next sum:
	 * reduce(0, each[1] + each[2]) adds all items.
	 */
	private I_Object mReduce( final CallRuntime cr, final String method ) {
		Lib_Error.ifArgs( cr.argCount(), 2, 2, cr, this );
		// The start value is evaluated once here, before the loop.
		I_Object sum = cr.argsOneAdvance( this, 0, I_Object.class );
		for( final I_Object item : new ArrayList<>( this.list ) ) {
			final I_Object[] each = { new JMo_List( new I_Object[]{ sum, item } ) };
			// For [1, 2, 3] and reduce(0, each[1] + each[2]), sum goes 1, 3, 6.
			sum = Lib_Convert.getValue( cr, cr.copyEach( method ).argsEach( this, 1, each, I_Object.class ) );
		}
		return sum;
	}

	private JMo_List mSort( final CallRuntime cr, final boolean down ) {
		cr.argsNone();
		final SimpleList<I_Object> result = this.list.copy();
		// down swaps the arguments to reverse the order. The result is a new list without a fixed
		// type, and this list is unchanged.
		result.sort( ( a, b ) -> down ? b.compareTo( cr, a ) : a.compareTo( cr, b ) );
		return new JMo_List( result );
	}

	private JMo_List mReverse( final CallRuntime cr ) {
		cr.argsNone();
		final SimpleList<I_Object> result = this.list.copy();
		Collections.reverse( result );
		return new JMo_List( result );
	}

	private JMo_List mShuffle( final CallRuntime cr ) {
		cr.argsNone();
		final SimpleList<I_Object> result = this.list.copy();
		// Gives a different random order on each call.
		Collections.shuffle( result );
		return new JMo_List( result );
	}

	private JMo_List mUnique( final CallRuntime cr ) {
		cr.argsNone();
		final SimpleList<I_Object> result = new SimpleList<>( this.list.size() );
		// Keeps the first occurrence of each item and compares every item with the kept ones by
		// equals.
		for( final I_Object item : this.list ) {
			boolean known = false;
			for( final I_Object r : result )
				if( r.equals( item ) ) {
					known = true;
					break;
				}
			if( !known ) result.add( item );
		}
		return new JMo_List( result );
	}

	/**
	 * The first (start) or last (end) n items.
	 */
	private JMo_List mStartEnd( final CallRuntime cr, final boolean start ) {
		final int n = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );
		final int size = this.list.size();
		// n may be 0 to size: for size 5, end(2) takes subList(3, 5), which is positions 4 and 5.
		Lib_Error.ifNotBetween( cr, 0, size, n, "amount of items" );
		final SimpleList<I_Object> result = new SimpleList<>( n );
		result.addAll( start ? this.list.subList( 0, n ) : this.list.subList( size - n, size ) );
		return new JMo_List( result );
	}

	/**
	 * part(from, to): the items from position 'from' to 'to', both included.
	 */
	private JMo_List mPart( final CallRuntime cr ) {
		final I_Object[] oa = cr.args( this, A_IntNumber.class, A_IntNumber.class );
		final int size = this.list.size();
		int from = Lib_Convert.getIntValue( cr, oa[0] );
		int to = Lib_Convert.getIntValue( cr, oa[1] );
		if( from < 0 ) from = size + from + 1;
		// For size 5, part(2, -1) turns -1 into 5 and returns positions 2 to 5.
		if( to < 0 ) to = size + to + 1;
		Lib_Error.ifNotBetween( cr, 1, size + 1, from, "start position" );
		// to may be from - 1, which gives an empty list: part(3, 2) is empty.
		Lib_Error.ifNotBetween( cr, from - 1, size, to, "end position" );
		final SimpleList<I_Object> result = new SimpleList<>( to - from + 1 );
		result.addAll( this.list.subList( from - 1, to ) );
		return new JMo_List( result );
	}

	/**
	 * Int if every item is an Int, otherwise Dec.
	 */
	private I_Object mSum( final CallRuntime cr ) {
		cr.argsNone();
		boolean allInt = true;
		long sumL = 0;
		double sumD = 0;
		for( final I_Object item : this.list ) {
			final I_Object o = Lib_Convert.getValue( cr, item );
			// Ints also go into sumD, so a Dec result covers every item: [1, 2.5] gives Dec 3.5.
			if( o instanceof Int ) sumL += ( (Int)o ).getValue();
			else allInt = false;
			sumD += Lib_Convert.getDoubleValue( cr, o );
		}
		// An all-Int sum outside the int range, such as 2147483647 + 1, is returned as Dec.
		if( allInt && sumL >= Integer.MIN_VALUE && sumL <= Integer.MAX_VALUE ) return new Int( (int)sumL );
		return new Dec( sumD );
	}

	private I_Object mAverage( final CallRuntime cr ) {
		cr.argsNone();
		// An empty list gives nil, which avoids dividing by zero.
		if( this.list.size() == 0 ) return Nil.NIL;
		double sum = 0;
		for( final I_Object item : this.list )
			sum += Lib_Convert.getDoubleValue( cr, item );
		return new Dec( sum / this.list.size() );
	}

	private I_Object mMinMax( final CallRuntime cr, final boolean max ) {
		cr.argsNone();
		I_Object result = Nil.NIL;
		for( final I_Object item : this.list )
			if( result == Nil.NIL ) result = item;
			else {
				final int c = item.compareTo( cr, result );
				// Only a strictly bigger or smaller item replaces the current one, so ties keep
				// the earliest item.
				if( max ? c > 0 : c < 0 ) result = item;
			}
		return result;
	}

	/**
	 * Joins the plain texts of the items, with the optional argument between them.
	 */
	private Str mImplode( final CallRuntime cr ) {
		final I_Object[] oa = cr.argsFlex( this, 0, 1 );
		// Without an argument the items are joined with no delimiter.
		final String delimiter = oa.length == 0 ? "" : Lib_Convert.getStringValue( cr, oa[0] );
		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		for( final I_Object item : this.list ) {
			if( !first ) sb.append( delimiter );
			first = false;
			sb.append( item.toString( cr, STYPE.REGULAR ) );
		}
		return new Str( sb.toString() );
	}

	private JMo_Set mToSet( final CallRuntime cr ) {
		cr.argsNone();
		// The set is built from the distinct items in their first-seen order.
		final SimpleList<I_Object> unique = this.mUnique( cr ).list;
		return new JMo_Set( unique.toArray( new I_Object[unique.size()] ) );
	}

	private void mFixType( final CallRuntime cr ) {
		final String type = Lib_Convert.getStringValue( cr, cr.args( this, Str.class )[0] );
		if( !ObjectManager.isTypeKnown( cr, type ) ) throw new ExecError( cr, "Unknown type", "Unknown type: " + type );
		// Every existing item is checked before fixedType is set, so a failure leaves the old type
		// rule in place.
		for( int i = 0; i < this.list.size(); i++ )
			if( !Lib_Type.isInstanceOf( this.list.get( i ), type ) ) throw new ExecError( cr, "Invalid type of item in list", "Type <" + type + "> needed, but item at position " + ( i + 1 ) + " is: " + Lib_Type.getTypeString( this.list.get( i ) ) );
		this.fixedType = type;
	}


	// --- Internal ---

	private void iFixedType( final CallRuntime cr, final I_Object o ) {
		// Passes when no type is fixed, or when the object is nil.
		if( this.fixedType != null && o != Nil.NIL && !Lib_Type.isInstanceOf( o, this.fixedType ) ) throw new ExecError( cr, "Invalid object type for fixed List.", "This List accepts only <" + this.fixedType + ">, but got: " + Lib_Type.getTypeString( o ) );
	}

	private int iIndexOf( final I_Object o ) {
		for( int i = 0; i < this.list.size(); i++ )
			if( this.list.get( i ).equals( o ) ) return i;
		return -1;
	}

	/**
	 * 0-based index of a script position. Out of range: -1 when lazy, otherwise an error.
	 */
	private int iPosition( final CallRuntime cr, final I_Object key, final boolean lazy ) {
		int pos = Lib_Convert.getIntValue( cr, cr.argType( key, A_IntNumber.class ) );
		final int size = this.list.size();
		// For size 4: -1 becomes 4, which is index 3; -4 becomes 1, which is index 0; -5 becomes
		// 0, which is out of range.
		if( pos < 0 ) pos = size + pos + 1;
		if( pos < 1 || pos > size ) {
			if( lazy ) return -1;
			// Non-lazy out-of-range positions go to Lib_Error.ifNotBetween with the range 1 to
			// size.
			Lib_Error.ifNotBetween( cr, 1, size, pos, "position in list" );
		}
		return pos - 1;
	}

	/**
	 * Like iPosition, but lazy grows the list with nil up to the position.
	 */
	private int iPositionGrow( final CallRuntime cr, final I_Object key, final boolean lazy ) {
		final int wanted = Lib_Convert.getIntValue( cr, cr.argType( key, A_IntNumber.class ) );
		if( lazy )
			while( Math.abs( wanted ) > this.list.size() )
				this.list.add( Nil.NIL );
		// Checked without lazy, so a non-lazy position outside the list is reported here.
		return this.iPosition( cr, key, false );
	}

}
