/*
 * Picks one of two argument calls by a condition and holds the chosen result as its value. init
 * first evaluates the condition as a Bool, then initialises only the branch it picks. Because of
 * this, the other branch's side effects never happen. The converted result goes into the inherited
 * value field.
 */
package org.quatevia.object;

import de.mn77.base.error.Err;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.atom.Bool;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

/**
 * Use(condition, ifTrue, ifFalse): stands for the second argument if the condition is true,
 * otherwise for the third. Only the chosen one is evaluated.
 */
public class JMo_Use extends A_ValueHolder implements I_ControlObject {

	private final ArgCallBuffer	cond;
	private final ArgCallBuffer	ifTrue;
	private final ArgCallBuffer	ifFalse;


	public JMo_Use( final Call cond, final Call ifTrue, final Call ifFalse ) {
		super( null );
		// All three calls are required; a missing one fails here rather than later in init.
		Err.ifNull( cond, ifTrue, ifFalse );
		this.cond = new ArgCallBuffer( 0, cond );
		this.ifTrue = new ArgCallBuffer( 1, ifTrue );
		this.ifFalse = new ArgCallBuffer( 2, ifFalse );
	}

	@Override
	public void init( final CallRuntime cr ) {
		final boolean b = Lib_Convert.getBoolValue( cr, this.cond.init( cr, this, Bool.class ) );
		// No type is demanded of the branches, so either one may yield any object.
		final I_Object chosen = b ? this.ifTrue.init( cr, this, null ) : this.ifFalse.init( cr, this, null );
		this.value = Lib_Convert.getValue( cr, chosen );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		final STYPE nested = type.getNested();
		// All three calls are shown as written, whichever branch init took.
		return "Use(" + this.cond.toString( cr, nested ) + ", " + this.ifTrue.toString( cr, nested ) + ", " + this.ifFalse.toString( cr, nested ) + ")";
	}

}
