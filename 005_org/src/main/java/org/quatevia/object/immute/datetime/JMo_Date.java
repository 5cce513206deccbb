/*
 * Wraps a calendar date as a script object and answers date methods by name. The date comes either
 * straight from an I_Date or from argument calls that are buffered by the constructors and
 * evaluated only when init runs with a CallRuntime. call3 maps each method name to a private
 * handler. The handlers read the wrapped I_Date and return a fresh JMo_Date, Int or JMo_DateTime
 * rather than changing this one. Callers must run init before any handler, because the handlers
 * dereference the date without checking it.
 */
package org.quatevia.object.immute.datetime;

import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.data.type.datetime.I_Time;
import de.mn77.base.data.type.datetime.MDate;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;

import org.quatevia.error.ExecError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.A_Number;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Type;

/**
 * Immutable date value: every setter and every add or subtract call builds a new instance from a
 * derived I_Date.
 */
public class JMo_Date extends A_DateTimeBase {//SystemClass.atomic.package

	/**
	 * Stays null until init runs, unless the I_Date constructor supplies it; toString reports a
	 * plain "Date" while it is null.
	 */
	private I_Date		date	= null;
	/**
	 * Unevaluated constructor arguments: null, one value call, or three calls for year, month and
	 * day; init uses the length to choose how to build the date.
	 */
	private final ArgCallBuffer[]	init;

	public JMo_Date(final I_Date date) {
		this.init = null;
		this.date = date;
	}

	public JMo_Date() {
		this.init = null;
	}

	public JMo_Date(final Call value) {
		this.init = new ArgCallBuffer[]{new ArgCallBuffer(0, value)};
	}

	public JMo_Date(final Call y, final Call m, final Call d) {
		this.init = new ArgCallBuffer[]{new ArgCallBuffer(0, y), new ArgCallBuffer(1, m), new ArgCallBuffer(2, d)};
	}

	@Override
	public void init(final CallRuntime cr) {
		// Skips evaluation when the date was passed in directly or an earlier init already built
		// it.
		if(this.date != null) return;
		// With no arguments, a default MDate is used.
		if(this.init == null) this.date = new MDate();else
			if(this.init.length == 1) {
				// add(A_IntNumber/Str);
				final I_Object o = this.init[0].initExt(cr, this, A_IntNumber.class, Str.class);
				// An integer argument is read as milliseconds and any other argument as a date
				// string; MDate errors for either are turned into an ExecError that shows the
				// argument.
				try {
					if(o instanceof A_IntNumber) {
						final long ms = Lib_Convert.getLongValue(cr, o);
						this.date = new MDate(ms);
					}else {
						final String s = Lib_Convert.getStringValue(cr, o);
						this.date = new MDate(s);
					}
				}catch(final Err_Runtime err) {
					throw new ExecError(cr, "Can't create Date-Object", err.getMessage() + " Got: Date(" + o.toString(cr, STYPE.IDENT) + ")");
				}
			}else {
				// add(year, month, day);
				final int iy = Lib_Convert.getIntValue(cr, this.init[0].init(cr, this, Int.class));
				// Each part is evaluated and bounds-checked before the next is evaluated, so a bad
				// year is reported before the month call runs. Any Err_Runtime that MDate throws
				// for values inside these bounds is reported with the three numbers, e.g.
				// "Date(2023,2,31)".
				Lib_Error.ifNotBetween(cr, 0, 2500, iy, "Year");
				final int im = Lib_Convert.getIntValue(cr, this.init[1].init(cr, this, Int.class));
				Lib_Error.ifNotBetween(cr, 1, 12, im, "Month");
				final int id = Lib_Convert.getIntValue(cr, this.init[2].init(cr, this, Int.class));
				Lib_Error.ifNotBetween(cr, 1, 31, id, "Day");
				try {
					this.date = new MDate(iy, im, id);
				}catch(final Err_Runtime err) {
					throw new ExecError(cr, err.getMessage(), "Date(" + iy + "," + im + "," + id + ")");
				}
			}
	}

	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String method) {
		// Several aliases share one handler, e.g. "diff" and "diffDays". An unknown name yields
		// null.
		switch(method){ //METH
		case "diff":
		case "diffDays":    return A_Object.stdResult(this.mDiffDays(cr));
		case "diffMonths":  return A_Object.stdResult(this.mDiffMonths(cr));
		case "diffYears":   return A_Object.stdResult(this.mDiffYears(cr));
		case "getWeekDay":
		case "getDayOfWeek":return A_Object.stdResult(this.mGetDayOfWeek(cr));
		case "getYear":     return A_Object.stdResult(this.mGetYear(cr));
		case "getMonth":    return A_Object.stdResult(this.mGetMonth(cr));
		case "getDay":      return A_Object.stdResult(this.mGetDay(cr));
		case "setYear":     return A_Object.stdResult(this.mSetYear(cr));
		case "setMonth":    return A_Object.stdResult(this.mSetMonth(cr));
		case "setDay":      return A_Object.stdResult(this.mSetDay(cr));
		case "addYear":
		case "addYears":    return A_Object.stdResult(this.mAddSubYears(cr, true));
		case "addMonth":
		case "addMonths":   return A_Object.stdResult(this.mAddSubMonths(cr, true));
		case "subYear":
		case "subYears":    return A_Object.stdResult(this.mAddSubYears(cr, false));
		case "subMonth":
		case "subMonths":   return A_Object.stdResult(this.mAddSubMonths(cr, false));
		case "addDay":
		case "addDays":     return A_Object.stdResult(this.mAddSubDays(cr, true));
		case "subDay":
		case "subDays":     return A_Object.stdResult(this.mAddSubDays(cr, false));
		case "combine":     return A_Object.stdResult(this.mCombine(cr));
		}
		return null;
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		// Lets an object that has not been initialised still print as its type name.
		if(this.date == null) return "Date";
		switch(type){ //SBELL
		case REGULAR:
		case NESTED:return this.date.toString();
		// Identity-style output wraps the date text in the type name and quotes so it reads like a
		// constructor call.
		default:    return Lib_Type.getName(this) + "(\"" + this.date.toString() + "\")";
		}
	}

	@Override
	public String toStringFull() {
		return this.toString(null, STYPE.REGULAR);
	}

	@Override
	public boolean equalsLazy(final Object other) {
		// A string matches if it equals either of the two text forms of the date that I_Date
		// provides.
		if(other instanceof Str) {
			final String s = ((Str)other).getValue();
			if(!s.equals(this.date.toString()) && !s.equals(this.date.toStringDE())) return false;
			return true;
		}
		return this.equals(other);
	}

	@Override
	protected boolean[] mCompare2(final CallRuntime cr) {
		// Result order is {equal, greater}, both relative to the argument date.
		final JMo_Date d = (JMo_Date)cr.args(this, JMo_Date.class)[0];
		final boolean isEqual = this.date.isEqual(d.getInternalValue());
		final boolean isGreater = this.date.isGreater(d.getInternalValue());
		return new boolean[]{isEqual, isGreater};
	}

	@Override
	public boolean equals(final Object arg) {
		// Anything that is not a JMo_Date is unequal; two dates are compared by value, not by
		// reference.
		return arg instanceof JMo_Date ? this.date.isEqual(((JMo_Date)arg).getInternalValue()) : false;
	}

	private Int mDiffDays(final CallRuntime cr) {
		final JMo_Date arg = (JMo_Date)cr.args(this, JMo_Date.class)[0];
		// The difference is computed by I_Date from this date and the argument, and wrapped as an
		// Int.
		final int diff = this.date.diffDays(arg.getInternalValue());
		return new Int(diff);
	}

	private Int mDiffMonths(final CallRuntime cr) {
		final JMo_Date arg = (JMo_Date)cr.args(this, JMo_Date.class)[0];
		final int diff = this.date.diffMonths(arg.getInternalValue());
		return new Int(diff);
	}

	private Int mDiffYears(final CallRuntime cr) {
		final JMo_Date arg = (JMo_Date)cr.args(this, JMo_Date.class)[0];
		final int diff = this.date.diffYears(arg.getInternalValue());
		return new Int(diff);
	}

	@Override
	protected A_DateTimeBase incdec2(final boolean inc, final int amount) {
		// amount counts days; a decrement negates it, so amount 3 moves the date 3 days back.
		if(inc) {
			final I_Date date2 = this.date.getAddDays(amount);
			return new JMo_Date(date2);
		}else {
			final I_Date date2 = this.date.getAddDays(-amount);
			return new JMo_Date(date2);
		}
	}

	@Override
	protected I_Object pAddSub(final CallRuntime cr, final A_Number num, final boolean add) {
		// The number is converted to an int and counts days; with add false, 5 becomes -5, which
		// gives 5 days earlier.
		int pari = Lib_Convert.getIntValue(cr, num);
		if(!add) pari = -pari;
		final I_Date date2 = this.date.getAddDays(pari);
		return new JMo_Date(date2);
	}

	@Override
	protected JMo_Date mLimit(final CallRuntime cr) {
		// add(Date min, Date max);
		final I_Object[] args = cr.args(this, JMo_Date.class, JMo_Date.class);
		final I_Date min = ((JMo_Date)args[0]).date;
		final I_Date max = ((JMo_Date)args[1]).date;
		// Clamps the date to [min, max] and returns the bound object itself when outside it. For
		// example, with min 2020-01-01 and max 2020-12-31, a date of 2021-03-01 returns the max
		// argument. The max test comes first, so if min lies after max a date above max still gets
		// max.
		if(this.date.isGreater(max)) return (JMo_Date)args[1];
		if(min.isGreater(this.date)) return (JMo_Date)args[0];
		return this;
	}

	private Int mGetDay(final CallRuntime cr) {
		cr.argsNone();
		return new Int(this.date.getDay());
	}

	private Int mGetMonth(final CallRuntime cr) {
		cr.argsNone();
		return new Int(this.date.getMonth());
	}

	private Int mGetYear(final CallRuntime cr) {
		cr.argsNone();
		return new Int(this.date.getYear());
	}

	private Int mGetDayOfWeek(final CallRuntime cr) {
		cr.argsNone();
		// A weekday of 0 from I_Date is reported as 7; the other values pass through unchanged.
		int dow = this.date.getDayOfWeek();
		if(dow == 0) dow = 7;
		return new Int(dow);
	}

	private I_Object mCombine(final CallRuntime cr) {
		final I_Object arg = cr.args(this, JMo_Time.class)[0];
		// Joins this date with the time of a JMo_Time argument into a JMo_DateTime.
		final I_DateTime dt = new MDateTime(this.date, ((JMo_Time)arg).getInternalTime());
		return new JMo_DateTime(dt);
	}

	private I_Object mAddSubDays(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		// Subtraction negates the count before one getAddDays call, so subDays(2) and addDays(-2)
		// give the same date.
		int pari = Lib_Convert.getIntValue(cr, arg);
		if(!add) pari = -pari;
		final I_Date date2 = this.date.getAddDays(pari);
		return new JMo_Date(date2);
	}

	private JMo_Date mAddSubMonths(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int pari = Lib_Convert.getIntValue(cr, arg);
		if(!add) pari = -pari;
		// Month arithmetic is left to I_Date.getAddMonths, which handles month and year rollover.
		final I_Date date2 = this.date.getAddMonths(pari);
		return new JMo_Date(date2);
	}

	private JMo_Date mAddSubYears(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int pari = Lib_Convert.getIntValue(cr, arg);
		if(!add) pari = -pari;
		final I_Date date2 = this.date.getAddYears(pari);
		return new JMo_Date(date2);
	}

	private JMo_Date mSetDay(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		// The int goes to I_Date unchecked here, unlike the bounds init applies to the three-part
		// form.
		final int pari = Lib_Convert.getIntValue(cr, arg);
		final I_Date date2 = this.date.getSetDay(pari);
		return new JMo_Date(date2);
	}

	private JMo_Date mSetMonth(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int pari = Lib_Convert.getIntValue(cr, arg);
		final I_Date date2 = this.date.getSetMonth(pari);
		return new JMo_Date(date2);
	}

	private JMo_Date mSetYear(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int pari = Lib_Convert.getIntValue(cr, arg);
		final I_Date date2 = this.date.getSetYear(pari);
		return new JMo_Date(date2);
	}

	@Override
	protected I_Object mStyle(final CallRuntime cr, final COUNTRY country) {
		cr.argsNone();
		// Each country chooses a pattern for Lib_DateTime_Format. US uses "M/DD/YYYY", with a
		// month that is not padded; DE uses dots and EN uses slashes with day first.
		switch(country){ //VCOUNTRY
		case DE:
			return Lib_DateTime_Format.format(cr, "DD.MM.YYYY", this.getInternalDate(), null);
		case EN:
			return Lib_DateTime_Format.format(cr, "DD/MM/YYYY", this.getInternalDate(), null);
		case US:
			return Lib_DateTime_Format.format(cr, "M/DD/YYYY", this.getInternalDate(), null);
		default:throw Err.impossible(country);
		}
	}

	private I_Date getInternalValue() {
		return this.date;
	}

	@Override
	protected I_Date getInternalDate() {
		return this.date;
	}

	@Override
	protected I_Time getInternalTime() {
		// A date carries no time of day, so shared date and time code in the base class gets null
		// here.
		return null;
	}

	@Override
	protected JMo_Long pToMilliSeconds() {
		// The milliseconds value comes from I_Date and is wrapped as a JMo_Long.
		return new JMo_Long(this.date.getValueMilliSeconds());
	}
}
