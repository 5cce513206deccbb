/*
 * Holds an ordered, growable list of FuncLet objects and runs them in list order only when the
 * macro is executed, either through the exec method or as an auto block. Script method names reach
 * call3, which dispatches add, exec, clear and items. Indexed reads and writes come through the
 * sequence hooks, which take 1-based positions and use index pos - 1 in the list. Every write path
 * checks that the stored value is a FuncLet, while lazy writes pad gaps with Nil, so the list can
 * hold Nil entries that exec skips.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.struct.I_Series;
import de.mn77.base.data.struct.SimpleList;

import org.quatevia.error.ExecError;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.pseudo.FuncLet;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Output;
import org.quatevia.util.Lib_Sequence;

/**
 * <p>A Macro is list of FuncLet-Objects.</p>
 * <p>The FuncLet-objects are not executed when added, but when the Macro gets executed.</p>
 */
public class JMo_Macro extends A_Sequence implements I_AutoBlockDo {

	/**
	 * Backing list taken as given by the two-argument constructor and returned directly by
	 * getInternalCollection, so changes through either path reach this macro.
	 */
	private final SimpleList<I_Object>	items;


	public JMo_Macro() {
		// Starts empty; the constructor ignores the runtime argument, so null is passed here.
		this( null, new SimpleList<I_Object>() );
	}

	public JMo_Macro(final CallRuntime cr, final SimpleList<I_Object> items) {
		this.items = items;
	}


	/**
	 * Executes all items of the macro
	 */
	@Override
	public I_Object autoBlockDo(final CallRuntime cr) {
		// Runs the items exactly as the exec method does, including its no-argument check, and
		// returns this macro.
		return this.mExec( cr );
	}

	@Override
	public boolean equals(final Object obj) {
		// Only identical macros are equal
		return this == obj;
	}

	/**
	 * Lazy comparison also falls back to identity, so two macros holding the same items are still
	 * unequal.
	 */
	@Override
	public boolean equalsLazy(final Object obj) {
		return this.equals( obj );
	}

	@Override
	public SimpleList<I_Object> getInternalCollection() {
		return this.items;
	}

	@Override
	public void init(final CallRuntime cr) {}

	@Override
	public I_Object sequenceDeepGet(final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy) {
		// The key at the given offset must be an integer; a -1 result from realPosition or a
		// position past the size counts as out of range, giving Nil in lazy mode and a range error
		// otherwise.
		final A_IntNumber oi = cr.argType( keys[offset], A_IntNumber.class );
		final int i = Lib_Convert.getIntValue( cr, oi );
		final int pos = Lib_Sequence.realPosition( cr, i, this.items.size(), lazy );
		if( pos == -1 || pos > this.items.size() )
			if( lazy )
				return Nil.NIL;
			else
				Lib_Error.ifNotBetween( cr, 1, this.items.size(), pos, "position in makro" );
		// Only the last key may address an item, because items are not nested sequences; with one
		// key at offset 0 the item at pos - 1 is returned.
		if( offset == keys.length - 1 )
			return this.items.get( pos - 1 );
		else
			throw new ExecError( cr, "Invalid access for Macro.", "A Macro is only in one dimension and has no deeper objects" );
	}

	@Override
	public void sequenceDeepSet(final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy) {
		final A_IntNumber oi = cr.argType( keys[offset], A_IntNumber.class );
		final int i = Lib_Convert.getIntValue( cr, oi );
		// In lazy mode the size passed on is at least the key's absolute value, e.g. key 5 on a
		// 2-item macro passes size 5, so the position may reach past the current end.
		final int pos = Lib_Sequence.realPosition( cr, i, lazy ? Math.max( Math.abs( i ), this.items.size() ) : this.items.size(), lazy );
		// Lazy writes pad with Nil up to pos so that the slot at pos - 1 exists before set.
		if( lazy ) {
			this.items.ensureCapacity( pos );
			while( this.items.size() < pos )
				this.items.add( Nil.NIL );
		}
		if( offset == keys.length - 1 )
			this.items.set( pos - 1, cr.argType( value, FuncLet.class ) );
		else
			throw new ExecError( cr, "Invalid access for Macro.", "A Macro is only in one dimension and has no deeper objects" );
	}

	@Override
	public int sequenceSize() {
		return this.items.size();
	}

	@Override
	public String toString() {
		// Plain form puts each item's own text on its own line and drops the final newline.
		final StringBuilder sb = new StringBuilder();
		for( final I_Object item : this.items ) {
			sb.append( item.toString() );
			sb.append( '\n' );
		}
		Lib_Output.removeEnd( sb, '\n' );
		return sb.toString();
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		// Nested and identifier forms show only the type name and item count, e.g. a 3-item macro
		// gives its type name followed by <3>; other types print each item with the nested variant
		// of the type, one per line.
		switch( type ) {
			case NESTED:
			case IDENT:
				return this.getTypeName() + '<' + this.items.size() + '>';
			default:
				final StringBuilder sb = new StringBuilder();
				for( final I_Object item : this.items ) {
					sb.append( item.toString( cr, type.getNested() ) );
					sb.append( '\n' );
				}
				Lib_Output.removeEnd( sb, '\n' );
				return sb.toString();
		}
	}


	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String method) {
		// Unknown method names yield null rather than an error.
		switch( method ) {
			case "add":
				return A_Object.stdResult( this.mAdd( cr ) );
			case "exec":
				return A_Object.stdResult( this.mExec( cr ) );
			case "clear":
				return A_Object.stdResult( this.mClear( cr ) );
			case "items":
				return A_Object.stdResult( this.mGetItems( cr ) );
			default:
				return null;
		}
	}

	@Override
	protected JMo_Macro copy(final CallRuntime cr) {
		// Takes no script arguments and builds a new macro over a copy of the item list.
		cr.argsNone();
		final SimpleList<I_Object> clone = this.items.copy();
		return new JMo_Macro( cr, clone );
	}


	@Override
	protected I_Object getFirst(final CallRuntime cr) {
		// An empty macro gives Nil instead of failing.
		return this.items.size() == 0
			? Nil.NIL
			: this.items.get( 0 );
	}

	@Override
	protected I_Object getLast(final CallRuntime cr) {
		return this.items.size() == 0
			? Nil.NIL
			: this.items.get( this.items.size() - 1 );
	}

	@Override
	protected void mSequenceSetPut(final CallRuntime cr, final boolean lazy) {
		// Arguments must be an integer position followed by a FuncLet; both go to sequenceSet with
		// the caller's lazy flag.
		final I_Object[] oa = cr.args( this, A_IntNumber.class, FuncLet.class );
		this.sequenceSet( cr, oa[0], oa[1], lazy );
	}

	protected void sequenceContent(final CallRuntime cr, final I_Object[] values) {
		// Replaces each existing item in place with the matching entry of values, checked as a
		// FuncLet; values needs at least as many entries as the macro, and extra entries are not
		// read.
		for( int i = 0; i < this.items.size(); i++ ) {
			final I_Object value = values[i];
			final FuncLet func = cr.argType( value, FuncLet.class );
			this.items.set( i, func );
		}
	}

	@Override
	protected boolean sequenceEmpty() {
		return this.items.isEmpty();
	}

	@Override
	protected I_Object mSequenceGetPull(final CallRuntime cr, final boolean lazy) {
		final A_IntNumber pos = (A_IntNumber)cr.args( this, A_IntNumber.class )[0];
		final int pos2 = Lib_Convert.getIntValue( cr, pos );
		// In lazy mode a position past the end gives Nil; any other position outside 1 to size,
		// such as zero or a negative number, fails the range check.
		if( lazy && pos2 > this.items.size() )
			return Nil.NIL;
		Lib_Error.ifNotBetween( cr, 1, this.items.size(), pos2, "position" );
		return this.items.get( pos2 - 1 );
	}

	@Override
	protected I_Object sequenceSelectGet(final CallRuntime cr, final I_Object key, final boolean lazy) {
		final int oi = Lib_Convert.getIntValue( cr, key );
		// Unlike the pull method, the position is resolved through realPosition, and a -1 result
		// gives Nil.
		final int pos = Lib_Sequence.realPosition( cr, oi, this.items.size(), lazy );
		return pos == -1
			? Nil.NIL
			: this.items.get( pos - 1 );
	}

	@Override
	protected void sequenceSet(final CallRuntime cr, final I_Object key, final I_Object value, final boolean lazy) {
		int pos = Lib_Convert.getIntValue( cr, key );
		// Lazy mode pads with Nil first, e.g. position 4 on a 2-item macro grows it to 4 entries,
		// so the range check then passes.
		if( lazy ) {
			this.items.ensureCapacity( pos );
			while( pos > this.items.size() )
				this.items.add( Nil.NIL );
		}
		Lib_Error.ifNotBetween( cr, 1, this.items.size(), pos, "position" );
		// The value must be a FuncLet.
		final FuncLet o = cr.argType( value, FuncLet.class );
		this.items.set( pos - 1, o );
	}


	private JMo_Macro mAdd(final CallRuntime cr) {
		// Each argument is checked as a FuncLet before it is appended, so a wrong argument stops
		// the add after earlier ones were already appended.
		final I_Object[] args = cr.argsVar( this, 1, 0 );
		this.items.ensureCapacity( this.items.size() + args.length );
		for( final I_Object arg : args ) {
			final FuncLet func = cr.argType( arg, FuncLet.class );
			this.items.add( func );
		}
		// Returns this macro so calls can be chained.
		return this;
	}

	private JMo_Macro mClear(final CallRuntime cr) {
		cr.argsNone();
		this.items.clear();
		return this;
	}

	private JMo_Macro mExec(final CallRuntime cr) {
		cr.argsNone();
		// Items run in list order with the same runtime; Nil placeholders left by lazy writes are
		// skipped, and the cast to FuncLet relies on every write path storing only FuncLets.
		for( final I_Object item : this.items )
			if( item != Nil.NIL )
				((FuncLet)item).exec( cr );
		return this;
	}

	private JMo_List mGetItems(final CallRuntime cr) {
		cr.argsNone();
		// The returned list wraps a copy of the item list rather than the field itself.
		final SimpleList<I_Object> clone = this.items.copy();
		return new JMo_List( clone );
	}

}
