/*
 * Dispatches the script-level method names shared by date and time objects (formatting,
 * add/subtract, increment/decrement, comparison, millisecond conversion) to handlers, and leaves
 * the type-specific work to abstract hooks. call2 matches a name, often one of several aliases,
 * and passes any name it does not handle on to call3 in the subclass. Comparisons depend on
 * mCompare2 returning a two-element array of equality and greater-than flags, which mCompare turns
 * into a Bool for each operator. Pattern formatting combines the subclass's internal date and time
 * through Lib_DateTime_Format.
 */
package org.quatevia.object.immute.datetime;

import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_Time;

import org.quatevia.model.COMPARE;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.A_Number;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public abstract class A_DateTimeBase extends A_Immutable {

	/**
	 * Selects the regional output style passed to the abstract mStyle overload.
	 */
	public enum COUNTRY {
		DE,
		EN,
		US
	}


	@Override
	public abstract boolean equals( Object obj );

	@Override
	final protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "toStrUS":
			case "styleUS":
				return A_Object.stdResult( this.mStyle( cr, COUNTRY.US ) );
			case "toStrEN":
			case "styleEN":
				return A_Object.stdResult( this.mStyle( cr, COUNTRY.EN ) );
			case "toStrDE":
			case "styleDE":
				return A_Object.stdResult( this.mStyle( cr, COUNTRY.DE ) );
			case "toStrFull":
				return A_Object.stdResult( this.mToStrFull( cr ) );

			case "style":
				return A_Object.stdResult( this.mStyle( cr ) );

			// Konfiguration
			case "limit":
				return A_Object.stdResult( this.mLimit( cr ) );

			// Berechnung
			case "+":
			case "add":
				return A_Object.stdResult( this.mAddSub( cr, true ) );
			case "-":
			case "sub":
				return A_Object.stdResult( this.mAddSub( cr, false ) );
			case "++":
			case "inc":
				return A_Object.stdResult( this.mIncDec( cr, true ) );
			case "--":
			case "dec":
				return A_Object.stdResult( this.mIncDec( cr, false ) );

			// Rückgabe
			case "toMSec":
			case "toMilliSec":
			case "toMilliSeconds":
				return A_Object.stdResult( this.mToMilliSeconds( cr ) );

			// Compare
			case ">":
			case "isGreater":
				return A_Object.stdResult( this.mCompare( cr, COMPARE.G ) );
			case "<":
			case "isLess":
				return A_Object.stdResult( this.mCompare( cr, COMPARE.L ) );
			case ">=":
			case "isGreaterOrEqual":
				return A_Object.stdResult( this.mCompare( cr, COMPARE.GE ) );
			case "<=":
			case "isLessOrEqual":
				return A_Object.stdResult( this.mCompare( cr, COMPARE.LE ) );
		}

		// Names not matched above fall through here, so subclasses add their own methods in call3
		// and cannot override the shared ones, because call2 is final.
		return this.call3( cr, method );
	}

	protected abstract ObjectCallResult call3( CallRuntime cr, String method );


	protected abstract A_DateTimeBase incdec2( boolean inc, int amount );

	final protected I_Object mAddSub( final CallRuntime cr, final boolean add ) {
		// Only the first argument is used, and it must be an A_Number; the add flag sends both "+"
		// and "-" to the single pAddSub hook.
		final A_Number num = (A_Number)cr.args( this, A_Number.class )[0];
		return this.pAddSub( cr, num, add );
	}

	protected abstract I_Object pAddSub( CallRuntime cr, A_Number num, boolean add );

	/**
	 * Must return two flags for this object against the call's argument: index 0 is equal, index 1
	 * is greater; mCompare reads exactly these two positions.
	 */
	protected abstract boolean[] mCompare2( CallRuntime cr );

	protected abstract A_DateTimeBase mLimit( CallRuntime cr );

	protected abstract I_Object mStyle( CallRuntime cr, COUNTRY c );

	private Bool mCompare( final CallRuntime cr, final COMPARE co ) {
		final boolean equal_greater[] = this.mCompare2( cr );
		final boolean isEqual = equal_greater[0];
		final boolean isGreater = equal_greater[1];

		boolean result = false;
		switch( co ) {
			case G:
				result = isGreater;
				break;
			case L:
				// "Less" is derived rather than reported: with equal=false and greater=false the
				// result is true, and if either flag is true it is false.
				result = !isEqual && !isGreater;
				break;
			case GE:
				result = isEqual || isGreater;
				break;
			case LE:
				// With equal=false and greater=true this gives false; any other pair of flags
				// gives true.
				result = isEqual || !isGreater;
				break;
		}
		return Bool.getObject( result );
	}

	private A_DateTimeBase mIncDec( final CallRuntime cr, final boolean inc ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		// Without an argument the step is 1, so "inc" moves by one unit; an optional integer
		// argument replaces it, e.g. inc(3) passes 3 to incdec2.
		int amount = 1;

		if( args.length == 1 ) {
			final int amount2 = Lib_Convert.getIntValue( cr, cr.argType( args[0], A_IntNumber.class ) );
			amount = amount2;
		}

		return this.incdec2( inc, amount );
	}

	private Str mStyle( final CallRuntime cr ) {
		final String s = ((Str)cr.args( this, Str.class )[0]).getValue();
		// The pattern string from the first Str argument is applied to both the date part and the
		// time part that the subclass supplies.
		return Lib_DateTime_Format.format( cr, s, this.getInternalDate(), this.getInternalTime() );
	}

	protected abstract I_Date getInternalDate();

	protected abstract I_Time getInternalTime();

	protected abstract JMo_Long pToMilliSeconds();

	private JMo_Long mToMilliSeconds( final CallRuntime cr ) {
		cr.argsNone();
		return this.pToMilliSeconds();
	}

	private I_Object mToStrFull( final CallRuntime cr ) {
		cr.argsNone();
		return new Str( this.toStringFull() );
	}

	protected abstract String toStringFull();
}
