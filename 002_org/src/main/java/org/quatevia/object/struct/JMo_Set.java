/*
 * Implements the script-level Set object on top of a SimpleSet of I_Object, with call3 routing
 * each script method name to a private m* helper. Elements are either supplied directly or as Call
 * expressions that init evaluates once into the set, so init must run before anything reads the
 * set. Script positions are 1-based and are mapped to 0-based indices through
 * Lib_Sequence.realPosition. The deep get and set methods walk nested sequences, one key per
 * level. An optional fixedType, set by fixType, limits what sequenceSet, add, take and addAll
 * accept.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.struct.I_Series;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.SimpleSet;

import java.util.Collections;
import java.util.Iterator;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.I_AutoBlockList;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.ObjectManager;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.Str;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_Output;
import org.quatevia.util.Lib_Sequence;
import org.quatevia.util.Lib_StrFormat;
import org.quatevia.util.Lib_Type;

public class JMo_Set extends A_Sequence implements I_AutoBlockDo, I_AutoBlockList {

  /**
   * Backing store. It is null after the Call constructor until init fills it.
   */
  private SimpleSet<I_Object> set;
  /**
   * Element expressions still to be evaluated. init clears this, so a second init does nothing.
   */
  private Call[]              init;
  /**
   * Type name that new elements must match. Null means any type is accepted.
   */
  private String              fixedType         = null;


  public JMo_Set() {
    this.set = new SimpleSet<>();
    this.init = null;
  }

  /**
   * Defers evaluation: the elements are only computed when init runs with a CallRuntime.
   */
  public JMo_Set( final Call... values ) {
    this.set = null;
    this.init = values;
  }

  public JMo_Set( final I_Object[] values ) {
    this.set = new SimpleSet<>();
    Collections.addAll( this.set, values );
    this.init = null;
  }

  /**
   * Wraps the given set as is; copy() relies on this by passing in a fresh copy.
   */
  public JMo_Set( final SimpleSet<I_Object> set ) {
    this.set = set;
    this.init = null;
  }

  @Override
  public I_Object autoBlockDo( final CallRuntime cr ) {
    // Runs the stream or block attached to the call once per element and returns only the object
    // part of the result.
    return this.each( cr ).obj;
  }

  @Override
  public SimpleList<I_Object> autoBlockToList( final CallRuntime cr ) {
    final SimpleList<I_Object> al = new SimpleList<>( this.set.size() );
    al.addAll( this.set );
    return al;
  }

  @Override
  public boolean equals( final Object obj ) {
    // Compares element by element at the same index, so two sets holding the same items in a
    // different order are not equal.
    if( obj instanceof JMo_Set ) {
      final SimpleSet<I_Object> other = ((JMo_Set)obj).set;
      if( this.set.size() != other.size() ) return false;
      for( int i = 0; i < this.set.size(); i++ )
        if( !this.set.get( i ).equals( other.get( i ) ) ) return false;
      return true;
    }
    else
      return false;
  }

  @Override
  public boolean equalsLazy( final Object obj ) {
    return this.equals( obj );
  }

  @Override
  public SimpleSet<I_Object> getInternalCollection() {
    return this.set;
  }

  @Override
  public void init( final CallRuntime cr ) {
    // Each Call is evaluated with this set as context, and the value is added in the given order.
    if( this.init != null ) {
      this.set = new SimpleSet<>();
      for( final Call ca : this.init ) {
        I_Object o = cr.execInit( ca, this );
        o = Lib_Convert.getValue( cr, o );
        this.set.add( o );
      }
      this.init = null;
    }
  }

  @Override
  public I_Object sequenceDeepGet( final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy ) {
    // The key at the current offset must be an integer number; anything else fails in argType.
    final A_IntNumber oi = cr.argType(keys[offset], A_IntNumber.class);
    final int i = Lib_Convert.getIntValue( cr, oi );

    // A result of -1 or past the end means out of range: lazy access yields Nil, otherwise
    // ifNotBetween reports the position.
    final int pos = Lib_Sequence.realPosition( cr, i, this.set.size(), lazy );
    if( pos == -1 || pos > this.set.size() ) {
      if( lazy ) return Nil.NIL;
      Lib_Error.ifNotBetween( cr, 1, this.set.size(), pos, "position in list" );
    }

    // The last key selects the element itself. Earlier keys descend into a nested I_DeepGetSet,
    // with offset advanced by one.
    if( offset == keys.length - 1 )
      return this.set.get( pos - 1 );
    else {
      final I_Object o = this.set.get( pos - 1 );
      if( o instanceof I_DeepGetSet )
        return ((I_DeepGetSet)o).sequenceDeepGet( cr, keys, offset + 1, lazy );
      else {
        // The message lists the keys used so far; for keys (2,5,1) failing at offset 1 it shows
        // "(2,5)".
        final StringBuilder sb = new StringBuilder();
        for( int j = 0; j <= offset; j++ ) {
          if( j > 0 ) sb.append( ',' );
          sb.append( keys[j].toString() );
        }
        throw new ExecError( cr, "Invalid type of item.", "Item at position (" + sb.toString() + ") isn't a sequence, so I can't go into it!" );
      }
    }
  }

  @Override
  public void sequenceDeepSet( final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy ) {

    final A_IntNumber oi = cr.argType(keys[offset], A_IntNumber.class);
    final int wanted = Lib_Convert.getIntValue( cr, oi );

    // In lazy mode Nil is appended while the absolute wanted position exceeds the size, so
    // negative positions also grow the set.
    if( lazy ) while( Math.abs( wanted ) > this.set.size() )
      this.set.add( Nil.NIL );

    final int pos = Lib_Sequence.realPosition( cr, wanted, this.set.size(), lazy );
    Lib_Error.ifNotBetween( cr, 1, this.set.size(), pos, "position" );

    if( offset == keys.length - 1 )
      this.set.set( pos - 1, value );
    else {
      I_Object o = this.set.get( pos - 1 );
      // A lazy deep set through a Nil slot replaces it with a new empty JMo_Set, so the path is
      // created on demand.
      if( o == Nil.NIL && lazy ) {
        o = new JMo_Set();
        this.set.set( pos - 1, o );
      }
      if( o instanceof A_Sequence ) {
        final A_Sequence deeper = (A_Sequence)o;
        deeper.sequenceDeepSet( cr, keys, offset + 1, value, lazy );
      }
      else
        throw new ExecError( cr, "Invalid type of item.", "Item at position " + (offset + 1) + " isn't a sequence, so I can't go into it!" );
    }
  }

  @Override
  public String toString() {
    // Short form shows only the element count, e.g. "Set<3>" for three items.
    final StringBuilder sb = new StringBuilder();
    sb.append( "Set<" );
    sb.append( this.set.size() );
    sb.append( '>' );
    return sb.toString();
  }

  @Override
  public String toString( final CallRuntime cr, final STYPE type ) {
    final StringBuilder sb = new StringBuilder();
    sb.append( "Set[" );
    // Guards against a set that init has not filled yet, which prints as "Set[]".
    if( this.set != null ) {
      for( final I_Object o : this.set ) {
        // A set that contains itself prints "self" instead of recursing forever. Nested items use
        // the nested STYPE.
        String s = o == this ? "self" : o.toString( cr, type.getNested() );
        if( type == STYPE.DESCRIBE ) s = Lib_Output.indentLines( s, false );
        sb.append( s );
        sb.append( ',' );
      }
      // Drops the comma left after the last item.
      Lib_Output.removeEnd( sb, ',' );
    }
    sb.append( ']' );
    return sb.toString();
  }

  @Override
  protected ObjectCallResult call3( final CallRuntime cr, final String method ) {
    // Aliases share a case, so for example "add" and "+" run the same code.
    switch( method ) {
    case "each" : return this.each( cr );
    case "amount" : return A_Object.stdResult( this.mAmount( cr, method ) );
    case "fill" : return A_Object.stdResult( this.mFill( cr ) );
    case "filter" : return A_Object.stdResult( this.mFilter( cr, method ) );
    case "reduce" : return A_Object.stdResult( this.mReduce( cr, method ) );
    case "contains" : return A_Object.stdResult( this.mContains( cr ) );
    case "toList" : return A_Object.stdResult( this.mToList( cr ) );
    // fixType returns the set itself so calls can be chained.
    case "fixType" :
      this.mFixType( cr );
      return A_Object.stdResult( this );
    case "average" :
    case "avg" : return A_Object.stdResult( this.mAverage( cr ) );
    case "sum" : return A_Object.stdResult( this.mSum( cr ) );
    case "min" : return A_Object.stdResult( this.mMin( cr ) );
    case "max" : return A_Object.stdResult( this.mMax( cr ) );
    case "add" :
    case "+" : return A_Object.stdResult( this.mAdd( cr ) );
    case "subtractAll" :
    case "subAll" :
    case "removeAll" : return A_Object.stdResult( this.mSubAll( cr ) );
    case "remove" :
    case "--" : return A_Object.stdResult( this.mRemoveItems( cr ) );
    case "delete" :
    case "-" : return A_Object.stdResult( this.mDelete( cr ) );
    case "take" : return A_Object.stdResult( this.mTake( cr ) );
    case "addAll" : return A_Object.stdResult( this.mAddAll( cr ) );
    case "clear" : return A_Object.stdResult( this.mClear( cr ) );
    case "implode" :
    case "combine" : return A_Object.stdResult( this.mImplode( cr ) );
    }
    // Unknown method names return null, leaving the lookup to the caller.
    return null;
  }

  @Override
  protected JMo_Set copy( final CallRuntime cr ) {
    // copy takes no arguments and wraps a copy of the backing SimpleSet in a new JMo_Set.
    cr.argsNone();
    SimpleSet<I_Object> copy = this.set.copy();
    return new JMo_Set( copy );
  }

  @Override
  protected I_Object getFirst( final CallRuntime cr ) {
    // An empty set yields Nil instead of failing.
    return this.set.size() == 0 ? Nil.NIL : this.set.get( 0 );
  }

  @Override
  protected I_Object getLast( final CallRuntime cr ) {
    final int len = this.set.size();
    return len == 0 ? Nil.NIL : this.set.get( len - 1 );
  }

  @Override
  protected void mSequenceSetPut( final CallRuntime cr, final boolean lazy ) {
    // oa[0] is the value, and oa[1] onward are the position keys.
    final I_Object[] oa = cr.argsVar(this, 2, 1);
    // A lazy put may grow the set by at most one: with 3 items, position 4 is allowed and position
    // 5 throws.
    if( lazy && Lib_Convert.getIntValue( cr, oa[1] ) > this.set.size() + 1 ) throw new CodeError( cr, "Invalid use of put", "A set can be extended only by a maximum of one element." );
    // More than one key means a nested path, so the deep set starts at offset 1, skipping the
    // value.
    if( oa.length > 2 )
      this.sequenceDeepSet( cr, oa, 1, oa[0], lazy );
    else
      this.sequenceSet( cr, oa[1], oa[0], lazy );
  }

  /**
   * Replaces all contents with no fixedType check.
   */
  protected void sequenceContent( final CallRuntime cr, final I_Object[] values ) {
    this.set.clear();
    Collections.addAll( this.set, values );
  }

  @Override
  protected boolean sequenceEmpty() {
    return this.set.isEmpty();
  }

  @Override
  protected I_Object mSequenceGetPull( final CallRuntime cr, final boolean lazy ) {
    // The position may be any atomic value that converts to an int. An out-of-range lazy position
    // gives Nil.
    final I_Atomic oav = (I_Atomic)cr.args(this, I_Atomic.class)[0];
    final int oi = Lib_Convert.getIntValue( cr, oav );
    final int pos = Lib_Sequence.realPosition( cr, oi, this.set.size(), lazy );
    return pos == -1 ? Nil.NIL : this.set.get( pos - 1 );
  }

  @Override
  protected I_Object sequenceSelectGet( final CallRuntime cr, final I_Object key, final boolean lazy ) {
    final int oi = Lib_Convert.getIntValue( cr, key );
    final int pos = Lib_Sequence.realPosition( cr, oi, this.set.size(), lazy );
    return pos == -1 ? Nil.NIL : this.set.get( pos - 1 );
  }

  @Override
  protected void sequenceSet( final CallRuntime cr, final I_Object pos2, final I_Object o, final boolean lazy ) {
    final int wanted = Lib_Convert.getIntValue( cr, pos2 );
    // The type is checked before any padding, so a rejected value leaves the set unchanged.
    this.iFixedType( cr, o );

    if( lazy )
      while( Math.abs( wanted ) > this.set.size() )
        this.set.add( Nil.NIL );

    final int pos = Lib_Sequence.realPosition( cr, wanted, this.set.size(), lazy );
    Lib_Error.ifNotBetween( cr, 1, this.set.size(), pos, "position" );
    this.set.set( pos - 1, o );
  }

  @Override
  protected int sequenceSize() {
    return this.set.size();
  }

  /**
   * Needs a stream or a block. The loop gets its own LoopHandle and a copied runtime, and startLap
   * marks each pass.
   */
  private ObjectCallResult each( final CallRuntime crOld ) {
    crOld.argsNone();
    if( crOld.getStream() == null && crOld.getCallBlock() == null ) throw new CodeError( crOld, "No Stream or Block for 'each'", null );

    final LoopHandle handle = new LoopHandle( this );
    final CallRuntime crNew = crOld.copyLoop( handle );

    // Starts as the set itself, so an empty set returns itself.
    I_Object result = this;
    for( final I_Object it : this.set ) {
      handle.startLap();
      result = Lib_Exec.execBlockStream( crNew, it );
      result = Lib_Exec.loopResult( result );
      // A Return from the block ends the loop early with the loop result it carries.
      if( result instanceof Return )
        return ((Return)result).getLoopResult();
    }
    return new ObjectCallResult( result, true );
  }

  private void iFixedType( final CallRuntime cr, final I_Object obj ) {
    if( this.fixedType != null ) if( !Lib_Type.isInstanceOf( obj, this.fixedType ) ) throw new ExecError( cr, "Invalid object type for fixed Set.", "This Set accepts only <" + this.fixedType + ">, but got object with type: " + Lib_Type.getTypeString( obj ) );
  }

  private void iFixedType( final CallRuntime cr, final I_Object[] obj ) {
    if( this.fixedType != null ) for( final I_Object o : obj )
      this.iFixedType( cr, o );
  }

  /**
   * All arguments are type-checked first. A duplicate then throws, but items put before it stay in
   * the set.
   */
  private JMo_Set mAdd( final CallRuntime cr ) {
    final I_Object[] oa = cr.argsVar(this, 1, 0);
    this.iFixedType( cr, oa );

    for( final I_Object o : oa )
      if( !this.set.put( o ) ) throw new ExecError( cr, "Object already known", "This set already contains: " + o.toString( cr, STYPE.IDENT ) );
    return this;
  }

  private JMo_Set mAddAll( final CallRuntime cr ) {
    // Accepts any sequence. When a type is fixed, every incoming item is checked before anything
    // is added.
    final A_Sequence other = (A_Sequence)cr.args(this, A_Sequence.class)[0];

    if( this.fixedType != null ) for( final I_Object obj : other.getInternalCollection() )
      this.iFixedType( cr, obj );

    this.set.addAll( other.getInternalCollection() );
    return this;
  }

  /**
   * Counts the elements for which the per-element argument evaluates to Bool true. It takes one or
   * two arguments.
   */
  private Int mAmount( final CallRuntime cr, final String method ) {
    Lib_Error.ifArgs( cr.argCount(), 1, 2, cr, this );
    int result = 0;
    for( final I_Object test : this.set ) {
      final Bool ok = cr.copyEach( method ).argsEach( this, 0, new I_Object[]{test}, Bool.class );
      if( ok.getValue() ) result++;
    }
    return new Int( result );
  }

  /**
   * Each value is divided by the size before summing: {2,4} gives 1+2 = 3.0. An empty set skips
   * the loop and yields 0.0.
   */
  private I_Object mAverage( final CallRuntime cr ) {
    cr.argsNone();
    double result = 0;
    for( final I_Object o : this.set ) {
      final double d = Lib_Convert.getDoubleValue( cr, o );
      result += d / this.set.size();
    }
    return new Dec( result );
  }

  private JMo_Set mClear( final CallRuntime cr ) {
    cr.argsNone();
    this.set.clear();
    return this;
  }

  private Bool mContains( final CallRuntime cr ) {
    // Linear scan using equals on the stored objects.
    final I_Object o = cr.args(this, I_Object.class)[0];
    for( final I_Object lo : this.set )
      if( lo.equals( o ) ) return Bool.TRUE;
    return Bool.FALSE;
  }

  private JMo_Set mDelete( final CallRuntime cr ) {
    // Deletes by 1-based position; only 1..size is valid. Here no negative positions are mapped.
    final Int o = (Int)cr.args(this, Int.class)[0];
    final int oi = Lib_Convert.getIntValue( cr, o );
    Lib_Error.ifNotBetween( cr, 1, this.set.size(), oi, "position" );
    this.set.remove( oi - 1 );
    return this;
  }

  /**
   * Fills the format string from the set's elements in iteration order.
   */
  private Str mFill( final CallRuntime cr ) {
    final Str form = (Str)cr.args(this, Str.class)[0];
    final String s = form.getValue();
    return Lib_StrFormat.fill( cr, s, this.set.iterator() );
  }

  /**
   * Returns a List, not a Set, holding the elements that pass, in their original order.
   */
  private JMo_List mFilter( final CallRuntime cr, final String method ) {
    Lib_Error.ifArgs( cr.argCount(), 1, 2, cr, this );
    final SimpleList<I_Object> result = new SimpleList<>( this.set.size() );
    for( final I_Object test : this.set ) {
      final Bool ok = cr.copyEach( method ).argsEach( this, 0, new I_Object[]{test}, Bool.class );
      if( ok.getValue() ) result.add( test );
    }
    return new JMo_List( result );
  }

  /**
   * Checks that the type name is known. fixedType is assigned before existing items are checked,
   * so it stays set even if the check below throws.
   */
  private void mFixType( final CallRuntime cr ) {
    final Str o = (Str)cr.args(this, Str.class)[0];
    final String type = Lib_Convert.getStringValue( cr, o );
    if( !ObjectManager.isTypeKnown( cr, type ) ) throw new ExecError( cr, "Unknown type", "Unknown type: " + type );

    this.fixedType = type;

    int counter = 0;
    for( final I_Object item : this.set ) {
      // counter gives the 1-based position reported in the error message.
      counter++;
      if( !Lib_Type.isInstanceOf( item, this.fixedType ) ) {
        final String sTypes = Lib_Type.typesToString( item );
        throw new ExecError( cr, "Invalid type of item in set", "Type \"" + this.fixedType + "\" needed, but types of item at position " + counter + " are: " + sTypes );
      }
    }
  }

  /**
   * Takes zero or one argument. With no argument the items' plain toString values are joined with
   * no separator.
   */
  private Str mImplode( final CallRuntime cr ) {
    final I_Object[] args = cr.argsFlex(this, 0, 1);

    if( args.length == 0 ) {
      final StringBuilder sb = new StringBuilder();
      for( final I_Object o : this.set )
        sb.append( o.toString() );
      return new Str( sb.toString() );
    }
    else {
      final I_Atomic atomic = cr.argType(args[0], I_Atomic.class);
      // With a delimiter it goes between items only: {1,2,3} with "-" gives "1-2-3".
      final String delimiter = Lib_Convert.getStringValue( cr, atomic );
      final StringBuilder sb = new StringBuilder();
      for( int i = 0; i < this.set.size(); i++ ) {
        final I_Object o = this.set.get( i );
        final String s = Lib_Convert.getStringValue( cr, o );
        sb.append( s );
        if( i == this.set.size() - 1 ) continue;
        sb.append( delimiter );
      }
      return new Str( sb.toString() );
    }
  }

  /**
   * Compares the items as doubles but returns the original object. On ties the first one wins, and
   * an empty set returns null.
   */
  private I_Object mMax( final CallRuntime cr ) {
    cr.argsNone();
    I_Object result_o = null;
    Double result_d = null;
    for( final I_Object o : this.set ) {
      final double d = Lib_Convert.getDoubleValue( cr, o );
      if( result_o == null || d > result_d ) {
        result_o = o;
        result_d = d;
      }
    }
    return result_o;
  }

  /**
   * Same as max with the comparison reversed: the first smallest item is returned, and an empty
   * set gives null.
   */
  private I_Object mMin( final CallRuntime cr ) {
    cr.argsNone();
    I_Object result_o = null;
    Double result_d = null;
    for( final I_Object o : this.set ) {
      final double d = Lib_Convert.getDoubleValue( cr, o );
      if( result_o == null || d < result_d ) {
        result_o = o;
        result_d = d;
      }
    }
    return result_o;
  }

  /**
   * The first argument is the start value. Each step passes (accumulator, element) to the argument
   * at index 1, so starting at 0 and adding over {1,2,3} gives 6.
   */
  private I_Object mReduce( final CallRuntime cr, final String method ) {
    Lib_Error.ifArgs( cr.argCount(), 2, 3, cr, this );
    I_Object sum = cr.argsOneAdvance(this, 0, I_Object.class);
    for( final I_Object test : this.set ) {
      final I_Object[] each = {sum, test};
      sum = cr.copyEach( method ).argsEach( this, 1, each, I_Object.class );
    }
    return sum;
  }

  private JMo_Set mRemoveItems( final CallRuntime cr ) {
    final I_Object[] oa = cr.argsVar(this, 1, 0);
    for( final I_Object o : oa ) {
      // Walks backwards so that removing index i does not shift the items still to be visited.
      // Values not present are ignored.
      for( int i = this.set.size() - 1; i >= 0; i-- ) {
        final I_Object lo = this.set.get( i );
        if( lo.equals( o ) ) this.set.remove( i );
      }
    }
    return this;
  }

  private JMo_Set mSubAll( final CallRuntime cr ) {
    final A_Sequence list2 = (A_Sequence)cr.args(this, A_Sequence.class)[0];
    // Removes every item of the given sequence from this set by value.
    this.set.removeAll( list2.getInternalCollection() );
    return this;
  }

  /**
   * Adds the values as doubles and always returns a Dec. An empty set gives 0.0.
   */
  private I_Object mSum( final CallRuntime cr ) {
    cr.argsNone();
    double result = 0;
    for( final I_Object o : this.set )
      result += Lib_Convert.getDoubleValue( cr, o );
    return new Dec( result );
  }

  /**
   * Like add with the same type check, but a value already present is skipped silently.
   */
  private JMo_Set mTake( final CallRuntime cr ) {
    final I_Object[] oa = cr.argsVar(this, 1, 0);
    this.iFixedType( cr, oa );

    for( final I_Object o : oa )
      this.set.put( o ); // Keine Exception, falls es bereits enthalten ist!
    return this;
  }

  /**
   * Copies the items into a new List in set order.
   */
  private JMo_List mToList( final CallRuntime cr ) {
    cr.argsNone();
    return new JMo_List( this.autoBlockToList( cr ) );
  }

}
