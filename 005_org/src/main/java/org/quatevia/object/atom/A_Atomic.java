/*
 * Shared behaviour of atomic values. call2 serves comparisons, length, min/max and conversions,
 * and passes every other name to call3 of the concrete type. equals treats numbers of different
 * Java types as equal by their BigDecimal value; other atomics must have the same class and value.
 * hashCode follows the same split through the double form. equalsLazy widens this rule to equal
 * text, and equalsStrict narrows it to equal class.
 */
package org.quatevia.object.atom;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.error.ExecError;
import org.quatevia.model.COMPARE;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomConv;

/**
 * Base of all atomic values. Atomics are equal by value: numbers by their numeric value across
 * the number types, every other atomic only to the same type with the same value.
 */
public abstract class A_Atomic extends A_Object implements I_AtomicValue {

	@Override
	public void init( final CallRuntime cr ) {}

	@Override
	protected final ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			// Symbol and word forms lead to the same comparison; the subtype decides how its
			// argument is compared.
			case "<":
			case "isLess":
				return A_Object.stdResult( this.mComparsion( cr, COMPARE.L ) );
			case ">":
			case "isGreater":
				return A_Object.stdResult( this.mComparsion( cr, COMPARE.G ) );
			case "<=":
			case "isLessOrEqual":
				return A_Object.stdResult( this.mComparsion( cr, COMPARE.LE ) );
			case ">=":
			case "isGreaterOrEqual":
				return A_Object.stdResult( this.mComparsion( cr, COMPARE.GE ) );

			case "len":
				cr.argsNone();
				return A_Object.stdResult( this.getLength( cr ) );

			case "minValue":
				cr.argsNone();
				return A_Object.stdResult( this.getMinValue( cr ) );
			case "maxValue":
				cr.argsNone();
				return A_Object.stdResult( this.getMaxValue( cr ) );

			case "toBool":
				// Each conversion takes no argument, and Lib_AtomConv turns this value into the
				// named atomic kind.
				return A_Object.stdResult( this.mConvert( cr, ATOMIC.BOOL ) );
			case "toByte":
				return A_Object.stdResult( this.mConvert( cr, ATOMIC.BYTE ) );
			case "toShort":
				return A_Object.stdResult( this.mConvert( cr, ATOMIC.SHORT ) );
			case "toInt":
				return A_Object.stdResult( this.mConvert( cr, ATOMIC.INT ) );
			case "toLong":
				return A_Object.stdResult( this.mConvert( cr, ATOMIC.LONG ) );
			case "toBigInt":
				return A_Object.stdResult( this.mConvert( cr, ATOMIC.BIGINT ) );
			case "toFloat":
				return A_Object.stdResult( this.mConvert( cr, ATOMIC.FLOAT ) );
			case "toDec":
				return A_Object.stdResult( this.mConvert( cr, ATOMIC.DEC ) );
			case "toBigDec":
				return A_Object.stdResult( this.mConvert( cr, ATOMIC.BIGDEC ) );
			case "toChar":
				return A_Object.stdResult( this.mConvert( cr, ATOMIC.CHAR ) );
		}
		// Only names not matched above reach the subtype.
		return this.call3( cr, method );
	}

	protected abstract ObjectCallResult call3( CallRuntime cr, String method );

	protected abstract Bool mComparsion( CallRuntime cr, COMPARE op );

	/**
	 * Returns null if the values are not comparable.
	 */
	public abstract Integer compareTo3( I_AtomicValue other );

	protected abstract Int getLength( CallRuntime cr );

	protected abstract A_Atomic getMinValue( CallRuntime cr );

	protected abstract A_Atomic getMaxValue( CallRuntime cr );

	/**
	 * For types without a smallest or biggest value.
	 */
	protected ErrorBaseDebug newErrorMinMaxValue( final CallRuntime cr ) {
		// Returned, not thrown, so subtypes write throw newErrorMinMaxValue(cr).
		return new ExecError( cr, "No min/max value", "The type <" + this.getTypeName() + "> is unbounded" );
	}

	private I_AtomicValue mConvert( final CallRuntime cr, final ATOMIC to ) {
		cr.argsNone();
		return Lib_AtomConv.convert( cr, this, to );
	}


	// --- Compare ---

	@Override
	protected Integer compareTo2( final I_Object o ) {
		// A non-atomic object gives null, i.e. not comparable.
		return o instanceof I_AtomicValue ? this.compareTo3( (I_AtomicValue)o ) : null;
	}

	@Override
	public boolean equals( final Object o ) {
		if( o == this ) return true;
		if( !(o instanceof A_Atomic) ) return false;
		final A_Atomic other = (A_Atomic)o;
		if( this instanceof A_Number && other instanceof A_Number )
			return A_Atomic.iNumberCompare( (Number)this.getValue(), (Number)other.getValue() ) == 0;
		// Two null values count as equal, so two atomics of one class that both hold null match.
		return this.getClass() == other.getClass() && A_Atomic.iValueEquals( this.getValue(), other.getValue() );
	}

	@Override
	public int hashCode() {
		final Object v = this.getValue();
		if( v == null ) return 0;
		if( this instanceof A_Number ) {
			final double d = ((Number)v).doubleValue();
			// Hashing the double keeps equal numbers of different types on one hash; d == 0 is
			// also true for -0.0, so 0 and -0.0 share a hash.
			return Double.hashCode( d == 0 ? 0d : d );
		}
		return v.hashCode();
	}

	/**
	 * Also equal when both have the same text, e.g. 'a' and "a", or 3 and "3".
	 */
	@Override
	public boolean equalsLazy( final Object o ) {
		if( this.equals( o ) ) return true;
		if( !(o instanceof A_Atomic) ) return false;
		// Both sides are printed with a null CallRuntime, so the REGULAR toString of each subtype
		// has to manage without one.
		return this.toString( null, STYPE.REGULAR ).equals( ((A_Atomic)o).toString( null, STYPE.REGULAR ) );
	}

	/**
	 * Same type and same value.
	 */
	@Override
	public boolean equalsStrict( final Object o ) {
		if( o == this ) return true;
		// Unlike equals, numbers of different classes are never strictly equal, even with the same
		// value.
		if( o == null || o.getClass() != this.getClass() ) return false;
		return A_Atomic.iValueEquals( this.getValue(), ((A_Atomic)o).getValue() );
	}

	@Override
	public String toString() {
		return this.toString( null, STYPE.REGULAR );
	}

	private static boolean iValueEquals( final Object a, final Object b ) {
		return a == null ? b == null : a.equals( b );
	}

	/**
	 * Numeric order of two Java numbers of any kind. NaN is greater than everything, as in Double.
	 */
	private static int iNumberCompare( final Number a, final Number b ) {
		final BigDecimal ba = A_Atomic.iToBig( a );
		final BigDecimal bb = A_Atomic.iToBig( b );
		// NaN or infinity on either side falls back to Double.compare, e.g. 1 against +infinity
		// gives -1.
		if( ba == null || bb == null ) return Double.compare( a.doubleValue(), b.doubleValue() );
		return ba.compareTo( bb );
	}

	/**
	 * Null for NaN and infinity.
	 */
	private static BigDecimal iToBig( final Number n ) {
		if( n instanceof BigDecimal ) return (BigDecimal)n;
		if( n instanceof BigInteger ) return new BigDecimal( (BigInteger)n );
		if( n instanceof Double || n instanceof Float ) {
			final double d = n.doubleValue();
			if( Double.isNaN( d ) || Double.isInfinite( d ) ) return null;
			// valueOf goes through the shortest decimal text of the double, so 0.1 becomes exactly
			// 0.1 and not its binary expansion.
			return BigDecimal.valueOf( d );
		}
		// Every other Number kind is taken as a whole number via longValue.
		return BigDecimal.valueOf( n.longValue() );
	}

}
