/*
 * A single shared instance stands for nil, and the private constructor keeps it the only one. So
 * equals checks identity and hashCode is 0. It adds no methods of its own (call3 gives null) and
 * refuses ordering comparisons. Its length is 0, and it is its own minimum and maximum.
 */
package org.quatevia.object.atom;

import org.quatevia.error.ExecError;
import org.quatevia.model.COMPARE;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;

/**
 * The one "nothing" value. It is compared by identity with Nil.NIL.
 */
public final class Nil extends A_Atomic implements I_AtomicValue {

	public static final Nil NIL = new Nil();


	private Nil() {}

	/**
	 * An integer number with nil as operand: nil counts as 0, e.g. 5 + nil = 5 and 5 * nil = 0.
	 */
	public static I_Object arithmetic( final CallRuntime cr, final NOP1 op, final Integer value ) {
		// The switch treats nil as 0: ADD and SUB keep the number (5 - nil = 5), MUL gives 0, and
		// POW gives 1, as any number to the power 0 does.
		final int v = value;
		switch( op ) {
			case ADD:
			case SUB:
				return new Int( v );
			case MUL:
				return new Int( 0 );
			case POW:
				return new Int( 1 );
			default:
				// DIV, MOD, LOG and ROOT have no defined result with 0 as operand, so they fail.
				throw new ExecError( cr, "Invalid arithmetic with nil", "Nil counts as 0 here, got: " + v + " " + op.name().toLowerCase() + " nil" );
		}
	}

	@Override
	public ATOMIC getEnum() {
		return ATOMIC.NIL;
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	protected ObjectCallResult call3( final CallRuntime cr, final String method ) {
		return null;
	}

	@Override
	protected Bool mComparsion( final CallRuntime cr, final COMPARE op ) {
		throw new ExecError( cr, "Not comparable", "nil can't be compared with '" + op.name() + "'" );
	}

	@Override
	public Integer compareTo3( final I_AtomicValue other ) {
		// Nil is ordered only against itself; any other value gives null, i.e. not comparable.
		return other == Nil.NIL ? 0 : null;
	}

	@Override
	protected Int getLength( final CallRuntime cr ) {
		return new Int( 0 );
	}

	@Override
	protected A_Atomic getMinValue( final CallRuntime cr ) {
		return Nil.NIL;
	}

	@Override
	protected A_Atomic getMaxValue( final CallRuntime cr ) {
		return Nil.NIL;
	}

	@Override
	public boolean equals( final Object o ) {
		return o == this;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return "nil";
	}

}
