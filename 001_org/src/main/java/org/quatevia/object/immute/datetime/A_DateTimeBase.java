/*
 * Shared base for date and time script objects. call2 maps operator and method names for
 * increment, add, compare, limit and style to handlers, and passes every other name to the
 * subclass's call3. Comparisons ask the subclass's mCompare2 for two flags (equal, greater) and
 * derive all four orderings from them. Formatting reads the subclass's internal date and time
 * parts and hands them to Lib_DateTime_Format, so a subclass without one of the parts can return
 * null for it.
 */
package org.quatevia.object.immute.datetime;

import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_Time;

import org.quatevia.model.COMPARE;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public abstract class A_DateTimeBase extends A_Immutable {

	/**
	 * Chooses one fixed output pattern in the subclass's mStyle(cr, country); the styleXX and
	 * toStrXX method names map onto these values.
	 */
	public static enum COUNTRY {
		DE,
		EN,
		US
	}

	@Override
	final protected ObjectCallResult call2(final CallRuntime cr, final String m) {
		switch(m) {
			case "++": case "inc": return stdResult(this.mIncDec(cr, true));
			case "--": case "dec": return stdResult(this.mIncDec(cr, false));
			case "+": case "add": return stdResult(this.mAddSub(cr, true));
			case "-": case "sub": return stdResult(this.mAddSub(cr, false));
			case "<": case "isLess": return stdResult(this.mCompare(cr, COMPARE.L));
			case "<=": case "isLessOrEqual": return stdResult(this.mCompare(cr, COMPARE.LE));
			case ">": case "isGreater": return stdResult(this.mCompare(cr, COMPARE.G));
			case ">=": case "isGreaterOrEqual": return stdResult(this.mCompare(cr, COMPARE.GE));
			case "limit": return stdResult(this.mLimit(cr));
			case "style": return stdResult(this.mStyle(cr));
			case "styleDE": case "toStrDE": return stdResult(this.mStyle(cr, COUNTRY.DE));
			case "styleEN": case "toStrEN": return stdResult(this.mStyle(cr, COUNTRY.EN));
			case "styleUS": case "toStrUS": return stdResult(this.mStyle(cr, COUNTRY.US));
			default: return this.call3(cr, m);
		}
	}

	protected abstract ObjectCallResult call3(final CallRuntime cr, String m3);

	/**
	 * Both flags compare this object against the single argument. Example: equal=false and
	 * greater=false means this is before the argument, so L and LE give true while G and GE give
	 * false. LE reduces to !isGreater, since equal already implies not greater.
	 */
	private Bool mCompare(final CallRuntime cr, final org.quatevia.model.COMPARE co) {
		final boolean[] equal_greater = this.mCompare2(cr);
		final boolean isEqual = equal_greater[0];
		final boolean isGreater = equal_greater[1];
		boolean result = false;

		switch(co) {
			case G:  result = isGreater; break;
			case L:  result = !isEqual && !isGreater; break;
			case GE: result = isEqual || isGreater; break;
			case LE: result = isEqual || !isGreater; break;
			default:
		}

		return Bool.getObject(result);
	}

	@Override
	public abstract boolean equals(Object other);

	protected abstract boolean[] mCompare2(CallRuntime cr);

	protected abstract I_Date getInternalDate();

	protected abstract I_Time getInternalTime();

	@Override
	public abstract String toStringDescribe(CallRuntime cr);

	/**
	 * Takes exactly one Str argument and uses it as the pattern. Both internal parts are passed
	 * on, so the pattern may refer to date or time fields.
	 */
	private Str mStyle(final CallRuntime cr) {
		final Str a_style = (Str)cr.args(this, Str.class)[0];
		final String style = a_style.getValue();
		return Lib_DateTime_Format.format(cr, style, this.getInternalDate(), this.getInternalTime());
	}

	protected abstract I_Object mAddSub(final CallRuntime cr, final boolean add);

	/**
	 * Accepts zero or one argument, and the step defaults to 1. So "++" moves by one unit, while
	 * "inc(3)" turns into incdec2(true, 3); the subclass decides what a unit is.
	 */
	private A_DateTimeBase mIncDec(final CallRuntime cr, final boolean inc) {
		final I_Object[] args = cr.argsFlex(this, 0, 1);
		int i = 1;
		if(args.length == 1) i = Lib_Convert.getIntValue(cr, cr.argType(args[0], A_IntNumber.class));
		return this.incdec2(inc, i);
	}

	protected abstract A_DateTimeBase incdec2(boolean inc, int i);

	protected abstract A_DateTimeBase mLimit(CallRuntime cr);

	protected abstract I_Object mStyle(CallRuntime cr, A_DateTimeBase.COUNTRY country);

}
