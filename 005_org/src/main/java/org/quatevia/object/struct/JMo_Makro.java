/*
 * Holds an ordered list of FuncLet items and runs them one after another on "exec" or as an auto
 * block. It also behaves as a one-dimensional sequence with 1-based positions. Lazy writes pad the
 * list with Nil.NIL placeholders, and execution skips those placeholders. Copies and item lists
 * are shallow clones of the same FuncLet objects.
 */
package org.quatevia.object.struct;

import java.util.ArrayList;
import java.util.Collection;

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

public class JMo_Makro extends A_Sequence implements I_AutoBlockDo {

	/**
	 * Contains only FuncLet objects or Nil.NIL placeholders, because every write path checks for
	 * FuncLet and lazy padding adds only Nil.NIL.
	 */
	private final ArrayList<I_Object> items;


	public JMo_Makro() {
		this( null, new ArrayList<I_Object>() );
	}

	/**
	 * Stores the given list itself; copy and mGetItems clone it before passing it on.
	 */
	public JMo_Makro( final CallRuntime cr, final ArrayList<I_Object> items ) {
		this.items = items;
	}

	@Override
	public void init( final CallRuntime cr ) {
	}

	@Override
	protected ObjectCallResult call3( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "add":
				return A_Object.stdResult( this.mAdd( cr ) );
			case "clear":
				return A_Object.stdResult( this.mClear( cr ) );
			case "exec":
				return A_Object.stdResult( this.mExec( cr ) );
			case "items":
				return A_Object.stdResult( this.mGetItems( cr ) );
		}
		return null;
	}

	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		return this.mExec( cr );
	}

	@Override
	public boolean equals( final Object obj ) {
		if( this == obj ) return true;
		return false;
	}

	@Override
	public boolean equalsLazy( final Object obj ) {
		return this.equals( obj );	// No difference
	}

	@Override
	public int sequenceSize() {
		return this.items.size();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for( final I_Object item : this.items ) {
			sb.append( item.toString() );
			sb.append( '\n' );
		}
		Lib_Output.removeEnd( sb, '\n' );
		return sb.toString();
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// NESTED and IDENT print only the type name and size, such as Makro<3> if that is the type
		// name. Other types print each item on its own line, using the nested variant of the type.
		switch( type ){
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

	// --------------------------------------------------

	private JMo_Makro mAdd( final CallRuntime cr ) {
		// Each argument is checked for FuncLet and added in turn. If a later argument fails the
		// check, the earlier ones are already added.
		final I_Object[] args = cr.argsVar( this, 1, 0 );
		for( final I_Object arg : args ) {
			final FuncLet func = cr.argType( arg, FuncLet.class );
			this.items.add( func );
		}
		return this;
	}

	@Override
	protected JMo_Makro copy( final CallRuntime cr ) {
		// The clone is shallow, so the new makro shares the same FuncLet objects.
		cr.argsNone();
		@SuppressWarnings("unchecked")
		final ArrayList<I_Object> clone = (ArrayList<I_Object>)this.items.clone();
		return new JMo_Makro( cr, clone );
	}

	private JMo_Makro mClear( final CallRuntime cr ) {
		cr.argsNone();
		this.items.clear();
		return this;
	}

	private JMo_List mGetItems( final CallRuntime cr ) {
		cr.argsNone();
		@SuppressWarnings("unchecked")
		final ArrayList<I_Object> clone = (ArrayList<I_Object>)this.items.clone();
		return new JMo_List( clone );
	}

	private JMo_Makro mExec( final CallRuntime cr ) {
		cr.argsNone();
		// Runs items in list order, skips Nil.NIL padding and discards each result.
		for( final I_Object item : this.items )
			if( item != Nil.NIL ) {
				final FuncLet fl = (FuncLet)item;
				fl.exec( cr );
			}
		return this;
	}

	@Override
	protected I_Object getFirst( final CallRuntime cr ) {
		// An empty makro gives Nil instead of throwing.
		return this.items.size() == 0 ? Nil.NIL : this.items.get( 0 );
	}

	@Override
	protected I_Object getLast( final CallRuntime cr ) {
		return this.items.size() == 0 ? Nil.NIL : this.items.get( this.items.size() - 1 );
	}

	@Override
	protected I_Object mSequenceGetPull( final CallRuntime cr, final boolean lazy ) {
		// Positions are 1-based. With 3 items, pos 5 gives Nil when lazy and an error otherwise.
		// Pos 0 fails the range check in both cases.
		final A_IntNumber pos = (A_IntNumber)cr.args( this, A_IntNumber.class )[0];
		int pos2 = Lib_Convert.getIntValue( cr, pos );

		// LAZY -------
		if( lazy )
			if( pos2 > this.items.size() )
				return Nil.NIL;
		// ------------

		// Error ------
		Lib_Error.ifNotBetween( cr, 1, this.items.size(), pos2, "position" );
		// ------------

		return this.items.get( pos2 - 1 );
	}

	@Override
	protected void mSequenceSetPut( final CallRuntime cr, final boolean lazy ) {
		final I_Object[] oa = cr.args( this, A_IntNumber.class, FuncLet.class );
		this.sequenceSet( cr, oa[0], oa[1], lazy );
	}

	@Override
	protected void sequenceSet( final CallRuntime cr, final I_Object key, final I_Object value, final boolean lazy ) {
		// When lazy, a position past the end pads the list with Nil. For example, with size 2 and
		// pos 5, three Nil are added, and then index 4 is set. The value must still be a FuncLet.
		int pos = Lib_Convert.getIntValue( cr, key );

		// LAZY -------
		if( lazy )
			while( pos > this.items.size() )
				this.items.add( Nil.NIL );
		// ------------

		// Error ------
		Lib_Error.ifNotBetween( cr, 1, this.items.size(), pos, "position" );
		// ------------

		final FuncLet o = cr.argType( value, FuncLet.class );
		this.items.set( pos - 1, o );
	}

	@Override
	public I_Object sequenceDeepGet( final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy ) {
		// A -1 from realPos or a position past the end gives Nil when lazy and a range error
		// otherwise. Only the last key level may address an item.
		final A_IntNumber oi = cr.argType( keys[offset], A_IntNumber.class );
		final int i = Lib_Convert.getIntValue( cr, oi );
		final int pos = Lib_Sequence.realPos( cr, i, this.items.size(), lazy );


		// LAZY -------
		if( pos == -1 || pos > this.items.size() )
			if( lazy )
				return Nil.NIL;
			else
				Lib_Error.ifNotBetween( cr, 1, this.items.size(), pos, "position in makro" );	// Error

		// ------------

		if( offset == keys.length - 1 ) {
			return this.items.get( pos - 1 );
		}
		throw new ExecError( cr, "Invalid access for Makro.", "A Makro is only in one dimension and has no deeper objects" );
	}

	@Override
	public void sequenceDeepSet( final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy ) {
		final A_IntNumber oi = cr.argType( keys[offset], A_IntNumber.class );
		final int i = Lib_Convert.getIntValue( cr, oi );
		// When lazy, the length passed to realPos is at least |i|, so realPos is given room for a
		// position past the current end. The loop below then pads the list up to that position.
		final int pos = Lib_Sequence.realPos( cr, i, lazy ? Math.max( Math.abs( i ), this.items.size() ) : this.items.size(), lazy );

		// LAZY -------
		if( lazy )
			while( this.items.size() < pos )
				this.items.add( Nil.NIL );
		// ------------

		if( offset == keys.length - 1 ) {
			final FuncLet func = cr.argType( value, FuncLet.class );
			this.items.set( pos - 1, func );
			return;
		}
		throw new ExecError( cr, "Invalid access for Makro.", "A Makro is only in one dimension and has no deeper objects" );
	}

	@Override
	protected I_Object sequenceSelectGet( final CallRuntime cr, final I_Object key, final boolean lazy ) {
		int oi = Lib_Convert.getIntValue( cr, key );
		int pos = Lib_Sequence.realPos( cr, oi, this.items.size(), lazy );
		// A -1 from realPos gives Nil instead of an error.
		return pos == -1 ? Nil.NIL : this.items.get( pos - 1 );
	}

	@Override
	protected Collection<? extends I_Object> getInternalCollection() {
		// Returns the live list rather than a copy, so changes made through it change this makro.
		return this.items;
	}

	@Override
	protected boolean sequenceEmpty() {
		return this.items.isEmpty();
	}
}
