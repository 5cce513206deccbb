/*
 * Exposes a relation set of script objects to scripts, in which objects can be linked to one
 * another and given a numeric relation from 0 to 1. The set is built in init from the first
 * constructor argument, read as an Int. Every script method reaches it through the name switch in
 * call3, so init must run before any of them. Link methods take a base object followed by the
 * objects to connect to it, and relation methods work on pairs. Results are wrapped back into
 * script values such as Bool, Dec, List and Map.
 */
package org.quatevia.lib.struct;

import de.mn77.base.data.struct.SimpleList;
import de.mn77.lib.struct.RelationSet;

import java.util.HashMap;
import java.util.Set;

import org.quatevia.error.ExecError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_Number;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.Int;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.struct.JMo_Map;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;

public class JMo_RelationSet extends A_ObjectSimple {

	/**
	 * Holds the unevaluated constructor argument at position 0 until init evaluates it.
	 */
	private final ArgCallBuffer		initArg;
	private RelationSet<I_Object>	rs	= null;


	public JMo_RelationSet( final Call size ) {
		this.initArg = new ArgCallBuffer( 0, size );
	}

	@Override
	public void init( final CallRuntime cr ) {
		final Int arg = this.initArg.init( cr, this, Int.class );
		this.rs = new RelationSet<>( arg.getValue() );
	}

	@Override
	public String toString() {
		// Shows the used count, so a set shown as <3> reports the same number that len returns.
		return this.getTypeName() + "<" + this.rs.used() + ">";
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		// Only DESCRIBE shows the contents through the relation set's own text; every other style
		// gets the short form with the used count.
		return type == STYPE.DESCRIBE ? this.rs.toString() : this.toString();
	}

	// ---- METHODS ----

	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "link":
				return this.mLink( cr );
			case "unlink":
				return this.mUnlink( cr );
			case "linked":
				return this.mLinked( cr );
			case "linkedWith":
				return this.mLinkedWith( cr );
			case "setRelation":
				return this.mSetRelation( cr );
			case "getRelation":
				return this.mGetRelation( cr );
			case "relatedWith":
				return this.mRelatedWith( cr );
			case "put":
				return this.mPut( cr );
			case "size":
				return this.mSize( cr );
			case "len":
			case "length":
				return this.mLength( cr );
		}
		// Any name not listed falls through to null, so this object handles no other method here.
		return null;
	}


	// -------- LINK --------

	private JMo_RelationSet mLink( final CallRuntime cr ) {
		final I_Object[] args = cr.argsVar( this, 1, 1 );
		// The first argument is the base and each further argument is linked to it in turn, so
		// link(a, b, c) makes the links a–b and a–c. An exception on any pair stops the loop and
		// is raised as an ExecError carrying its message, and links made before it stay in place.
		for( int i = 1; i < args.length; i++ )
			try {
				this.rs.link( args[0], args[i] );
			}
			catch( final Exception e ) {
				throw new ExecError( cr, "Link failed", e.getMessage() );
			}
		return this;
	}

	/**
	 * Same argument layout as link, but failures are not wrapped in an ExecError.
	 */
	private JMo_RelationSet mUnlink( final CallRuntime cr ) {
		final I_Object[] args = cr.argsVar( this, 1, 1 );
		final I_Object base = args[0];
		for( int i = 1; i < args.length; i++ )
			this.rs.unlink( base, args[i] );
		return this;
	}

	private Bool mLinked( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, I_Object.class, I_Object.class );
		final boolean b = this.rs.linked( args[0], args[1] );
		return Bool.getObject( b );
	}

	private JMo_List mLinkedWith( final CallRuntime cr ) {
		final I_Object a = cr.args( this, I_Object.class )[0];
		final SimpleList<I_Object> linked = this.rs.linkedWith( a );
		return new JMo_List( linked );
	}


	// -------- RELATIONS --------

	private JMo_RelationSet mSetRelation( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, I_Object.class, I_Object.class, A_Number.class );
		final double value = Lib_Convert.getDoubleValue( cr, args[2] );
		// The value is checked against the range 0 to 1 before the set is touched, so an
		// out-of-range value raises an error and stores nothing.
		Lib_Error.ifNotBetween( cr, 0D, 1D, value, "value" );
		this.rs.setRelation( args[0], args[1], value );
		return this;
	}

	private Dec mGetRelation( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, I_Object.class, I_Object.class );
		final double r = this.rs.getRelation( args[0], args[1] );
		return new Dec( r );
	}

	private JMo_Map mRelatedWith( final CallRuntime cr ) {
		final I_Object a = cr.args( this, I_Object.class )[0];
		final HashMap<I_Object, Double> linked = this.rs.relatedWith( a );

		// Keys and values come from two views of the same unchanged HashMap, which iterate in
		// matching order, and that keeps each Dec paired with its key; for example, {b=0.5, c=1.0}
		// gives keys [b, c] and values [0.5, 1.0].
		final Set<I_Object> keySet = linked.keySet();
		final SimpleList<I_Object> keys = new SimpleList<>( keySet.size() );
		keys.addAll( keySet );

		final SimpleList<I_Object> objects = new SimpleList<>( linked.values().size() );
		for( final Double d : linked.values() )
			objects.add( new Dec( d ) );

		return new JMo_Map( keys, objects );
	}


	// -------- MISC --------

	private JMo_RelationSet mPut( final CallRuntime cr ) {
		final I_Object[] args = cr.argsVar( this, 1, 0 );
		// Each argument is added separately, in the order given.
		for( final I_Object o : args )
			this.rs.put( o );
		return this;
	}

	private Int mSize( final CallRuntime cr ) {
		cr.argsNone();
		// Returns the set's size(), whereas len and length return used().
		return new Int( this.rs.size() );
	}

	private Int mLength( final CallRuntime cr ) {
		cr.argsNone();
		return new Int( this.rs.used() );
	}

}
