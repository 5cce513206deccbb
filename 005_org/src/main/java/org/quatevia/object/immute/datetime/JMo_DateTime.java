/*
 * Wraps an I_DateTime value as a script-level DateTime object. Constructors either take a ready
 * value or buffer up to seven argument calls, which init(cr) evaluates later: one integer or
 * string, a Date and a Time, or year/month/day with optional hour, minute, second and nn parts.
 * call3 maps method names, with aliases sharing a case, to private handlers that read their
 * arguments through cr.args or cr.argsNone. The add, sub and set handlers return new JMo_DateTime
 * objects and leave this one unchanged. The datetime field must be set by init before any handler,
 * comparison or formatting runs; only toString and toStringFull check for null, and they fall back
 * to the type name.
 */
package org.quatevia.object.immute.datetime;

import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.data.type.datetime.I_Time;
import de.mn77.base.data.type.datetime.Lib_DateTime;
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
import org.quatevia.util.Lib_Type;

public class JMo_DateTime extends A_DateTimeBase {

	/**
	 * Wrapped value; stays null for buffered constructors until init evaluates the arguments.
	 */
	private I_DateTime	datetime;
	/**
	 * Null when built from a value or with no arguments; otherwise one buffer per argument,
	 * indexed by position, and its length selects the branch taken in init.
	 */
	private final ArgCallBuffer[]	init;


	public JMo_DateTime(final I_DateTime datetime) {
		this.init = null;
		this.datetime = datetime;
	}

	/**
	 * init later replaces the null value with a default-constructed MDateTime.
	 */
	public JMo_DateTime() {
		this.init = null;
		this.datetime = null;
	}

	/**
	 * The single argument may later evaluate to an integer or a string; init decides which.
	 */
	public JMo_DateTime(final Call arg) {
		this.init = new ArgCallBuffer[] {
			new ArgCallBuffer(0, arg)
		};
		this.datetime = null;
	}

	/**
	 * The datetime field keeps its default null here until init combines the Date and Time
	 * arguments.
	 */
	public JMo_DateTime(final Call date, final Call time) {
		this.init = new ArgCallBuffer[] {
			new ArgCallBuffer(0, date),
			new ArgCallBuffer(1, time)
		};
	}

	/**
	 * Hour, minute, second and nn default to 0 in init for this three-argument form.
	 */
	public JMo_DateTime(final Call y, final Call m, final Call d) {
		this.init = new ArgCallBuffer[] {
			new ArgCallBuffer(0, y),
			new ArgCallBuffer(1, m),
			new ArgCallBuffer(2, d)
		};
	}

	/**
	 * Only nn is left to default to 0 in init.
	 */
	public JMo_DateTime(final Call y, final Call m, final Call d, final Call hh, final Call mm, final Call ss) {
		this.init = new ArgCallBuffer[] {
			new ArgCallBuffer(0, y),
			new ArgCallBuffer(1, m),
			new ArgCallBuffer(2, d),
			new ArgCallBuffer(3, hh),
			new ArgCallBuffer(4, mm),
			new ArgCallBuffer(5, ss)
		};
	}

	public JMo_DateTime(final Call y, final Call m, final Call d, final Call hh, final Call mm, final Call ss, final Call nn) {
		this.init = new ArgCallBuffer[] {
			new ArgCallBuffer(0, y),
			new ArgCallBuffer(1, m),
			new ArgCallBuffer(2, d),
			new ArgCallBuffer(3, hh),
			new ArgCallBuffer(4, mm),
			new ArgCallBuffer(5, ss),
			new ArgCallBuffer(6, nn)
		};
		this.datetime = null;
	}

	@Override
	public void init(final CallRuntime cr) {
		// No buffered arguments: a value given at construction is kept, and only the no-argument
		// form gets a new MDateTime, so a repeated init call does not replace an existing value.
		if(this.init == null) {
			if(this.datetime == null) this.datetime = new MDateTime();
			return;
		}

		final int argsLen = this.init.length;
		if(argsLen == 1) {
			// initExt accepts either an integer number or a Str, and the instanceof test below
			// branches on what was actually passed.
			final I_Object o = this.init[0].initExt(cr, this, A_IntNumber.class, Str.class);
			try {
				if(o instanceof A_IntNumber) {
					// An integer is read as a long and handed to MDateTime(long) as milliseconds.
					final long ms = Lib_Convert.getLongValue(cr, o);
					this.datetime = new MDateTime(ms);
				}
				else {
					final String s = Lib_Convert.getStringValue(cr, o);
					this.datetime = new MDateTime(s);
				}
			}
			catch(final Err_Runtime err) {
				// Library parse or range errors become an ExecError that repeats the rejected
				// argument in IDENT form, e.g. a bad string shows up quoted inside DateTime(...).
				throw new ExecError(cr, "Can't create DateTime-Object", err.getMessage() + " Got: DateTime(" + o.toString(cr, STYPE.IDENT) + ")");
			}
			return;
		}

		if(argsLen == 2) {
			// Both arguments are evaluated and type-checked before the try, so a wrong argument
			// type fails in init(...) rather than being reported as a DateTime creation error.
			final JMo_Date d = this.init[0].init(cr, this, JMo_Date.class);
			final JMo_Time t = this.init[1].init(cr, this, JMo_Time.class);
			try {
				this.datetime = new MDateTime(d.getInternalDate(), t.getInternalTime());
			}
			catch(final Err_Runtime err) {
				throw new ExecError(cr, "Can't create DateTime-Object", err.getMessage() + " Got: DateTime(" + d.toString() + "," + t.toString() + ")");
			}
			return;
		}

		// Reached for three, six or seven buffers, the only other lengths the constructors
		// produce; the first three are always read as year, month and day.
		final int iy = Lib_Convert.getIntValue(cr, this.init[0].init(cr, this, A_IntNumber.class));
		final int im = Lib_Convert.getIntValue(cr, this.init[1].init(cr, this, A_IntNumber.class));
		final int id = Lib_Convert.getIntValue(cr, this.init[2].init(cr, this, A_IntNumber.class));

		// Missing trailing parts become 0; with three buffers argsLen is 3, so all four guards
		// below take the 0 branch and the result is midnight of the given day.
		final int ihh = argsLen < 4 ? 0 : Lib_Convert.getIntValue(cr, this.init[3].init(cr, this, A_IntNumber.class));
		final int imm = argsLen < 5 ? 0 : Lib_Convert.getIntValue(cr, this.init[4].init(cr, this, A_IntNumber.class));
		final int iss = argsLen < 6 ? 0 : Lib_Convert.getIntValue(cr, this.init[5].init(cr, this, A_IntNumber.class));
		final int inn = argsLen < 7 ? 0 : Lib_Convert.getIntValue(cr, this.init[6].init(cr, this, A_IntNumber.class));
		try {
			this.datetime = new MDateTime(iy, im, id, ihh, imm, iss, inn);
		}
		catch(final Err_Runtime err) {
			// The message echoes year through second as evaluated, so the user sees the numbers
			// that MDateTime rejected.
			throw new ExecError(cr, "Invalid datetime", "DateTime(" + iy + "," + im + "," + id + "," + ihh + "," + imm + "," + iss + ")");
		}
	}


	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String method) {

		// Returns null for any name not listed, leaving the caller to handle it.
		switch(method) {
		case "diffDays":
			return A_Object.stdResult(this.mDiffDays(cr));
		case "diffMilliSeconds":
		case "diffMSec":
		case "diff": // == diffMSec()
			return A_Object.stdResult(this.mDiffMilliSeconds(cr));
		case "diffSeconds":
			return A_Object.stdResult(this.mDiffSeconds(cr));
		case "diffMinutes":
			return A_Object.stdResult(this.mDiffMinutes(cr));
		case "diffHours":
			return A_Object.stdResult(this.mDiffHours(cr));
		case "getDay":
			return A_Object.stdResult(this.mGetDay(cr));
		case "getMonth":
			return A_Object.stdResult(this.mGetMonth(cr));
		case "getYear":
			return A_Object.stdResult(this.mGetYear(cr));
		case "getSeconds":
		case "getSec":
			return A_Object.stdResult(this.mGetSeconds(cr));
		case "getMinutes":
		case "getMin":
			return A_Object.stdResult(this.mGetMinutes(cr));
		case "getHours":
		case "getHour":
			return A_Object.stdResult(this.mGetHours(cr));
		case "getDayOfWeek":
		case "getWeekDay":
			return A_Object.stdResult(this.mGetDayOfWeek(cr));
		case "getDate":
			return A_Object.stdResult(this.mGetDate(cr));
		case "getTime":
			return A_Object.stdResult(this.mGetTime(cr));
		case "addSeconds":
		case "addSec":
			return A_Object.stdResult(this.mAddSubSeconds(cr, true));
		case "addTime":
			return A_Object.stdResult(this.mAddSubTime(cr, true));
		case "subTime":
			return A_Object.stdResult(this.mAddSubTime(cr, false));
		case "addMinutes":
		case "addMin":
			return A_Object.stdResult(this.mAddSubMinutes(cr, true));
		case "addHour":
		case "addHours":
			return A_Object.stdResult(this.mAddSubHours(cr, true));
		case "addDay":
		case "addDays":
			return A_Object.stdResult(this.mAddSubDays(cr, true));
		case "addMonth":
		case "addMonths":
			return A_Object.stdResult(this.mAddSubMonths(cr, true));
		case "addYear":
		case "addYears":
			return A_Object.stdResult(this.mAddSubYears(cr, true));
		case "subSeconds":
		case "subSec":
			return A_Object.stdResult(this.mAddSubSeconds(cr, false));
		case "subMinutes":
		case "subMin":
			return A_Object.stdResult(this.mAddSubMinutes(cr, false));
		case "subHour":
		case "subHours":
			return A_Object.stdResult(this.mAddSubHours(cr, false));
		case "subDay":
		case "subDays":
			return A_Object.stdResult(this.mAddSubDays(cr, false));
		case "subMonth":
		case "subMonths":
			return A_Object.stdResult(this.mAddSubMonths(cr, false));
		case "subYear":
		case "subYears":
			return A_Object.stdResult(this.mAddSubYears(cr, false));
		case "setDay":
			return A_Object.stdResult(this.mSetDay(cr));
		case "setMonth":
			return A_Object.stdResult(this.mSetMonth(cr));
		case "setYear":
			return A_Object.stdResult(this.mSetYear(cr));
		case "setHour":
			return A_Object.stdResult(this.mSetHour(cr));
		case "setMinute":
			return A_Object.stdResult(this.mSetMinute(cr));
		case "setSecond":
			return A_Object.stdResult(this.mSetSecond(cr));
		default:
			return null;
		}
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		// Before init has run there is no value to print, so only the type name is returned.
		if(this.datetime == null) return Lib_Type.getName(this);

		switch(type) {
		case REGULAR:
		case NESTED:
			// Regular and nested output use the short form; every other style wraps the full
			// string in quotes after the type name, giving TypeName("...").
			return this.datetime.toStringShort();
		case IDENT:
		case DESCRIBE:
		default:
			return Lib_Type.getName(this) + "(\"" + this.datetime.toString() + "\")";
		}
	}

	@Override
	public String toStringFull() {
		if(this.datetime == null) return Lib_Type.getName(this);

		return this.datetime.toString();
	}

	@Override
	protected boolean[] mCompare2(final CallRuntime cr) {
		// Only one DateTime argument is accepted; the result is {equal, greater}, both computed
		// with this object as the left side.
		final JMo_DateTime d = (JMo_DateTime)cr.args(this, JMo_DateTime.class)[0];
		final boolean isEqual = this.datetime.isEqual(d.getInternalDateTime());
		final boolean isGreater = this.datetime.isGreater(d.getInternalDateTime());
		return new boolean[] {
			isEqual,
			isGreater
		};
	}

	@Override
	public boolean equals(final Object arg) {
		// Equality compares the wrapped values, so two distinct objects for the same instant are
		// equal; any non-DateTime argument gives false.
		return arg instanceof JMo_DateTime ? this.datetime.isEqual(((JMo_DateTime)arg).getInternalDateTime()) : false;
	}

	@Override
	public boolean equalsLazy(final Object other) {
		// Non-string arguments fall back to strict equals; strings are matched by length against
		// the text forms of the value.
		if(!(other instanceof Str)) return this.equals(other);
		final String s = ((Str)other).getValue();
		switch(s.length()) {
		case 19: // Short or german form, without milliseconds
			return s.equals(this.datetime.toStringShort()) || s.equals(this.datetime.toStringDE());
		case 23: // Full form, with milliseconds
			return s.equals(this.datetime.toString());
		default:
			return false;
		}
	}


	private Int mDiffDays(final CallRuntime cr) {
		final JMo_DateTime arg = (JMo_DateTime)cr.args(this, JMo_DateTime.class)[0];
		// Day difference is returned as Int, while the finer units below use JMo_Long.
		final int diff = this.datetime.diffDays(arg.getInternalDateTime());
		return new Int(diff);
	}

	private JMo_Long mDiffMilliSeconds(final CallRuntime cr) {
		final JMo_DateTime arg = (JMo_DateTime)cr.args(this, JMo_DateTime.class)[0];
		final long diff = this.datetime.diffMilliSeconds(arg.getInternalDateTime());
		return new JMo_Long(diff);
	}

	private JMo_Long mDiffSeconds(final CallRuntime cr) {
		final JMo_DateTime arg = (JMo_DateTime)cr.args(this, JMo_DateTime.class)[0];
		final long diff = this.datetime.diffSeconds(arg.getInternalDateTime());
		return new JMo_Long(diff);
	}

	private JMo_Long mDiffMinutes(final CallRuntime cr) {
		final JMo_DateTime arg = (JMo_DateTime)cr.args(this, JMo_DateTime.class)[0];
		final long diff = this.datetime.diffMinutes(arg.getInternalDateTime());
		return new JMo_Long(diff);
	}

	private JMo_Long mDiffHours(final CallRuntime cr) {
		final JMo_DateTime arg = (JMo_DateTime)cr.args(this, JMo_DateTime.class)[0];
		final long diff = this.datetime.diffHours(arg.getInternalDateTime());
		return new JMo_Long(diff);
	}


	private Int mGetDay(final CallRuntime cr) {
		cr.argsNone();
		return new Int(this.datetime.getDay());
	}

	private Int mGetMonth(final CallRuntime cr) {
		cr.argsNone();
		return new Int(this.datetime.getMonth());
	}

	private Int mGetYear(final CallRuntime cr) {
		cr.argsNone();
		return new Int(this.datetime.getYear());
	}

	private Int mGetSeconds(final CallRuntime cr) {
		cr.argsNone();
		return new Int(this.datetime.getSeconds());
	}

	private Int mGetMinutes(final CallRuntime cr) {
		cr.argsNone();
		return new Int(this.datetime.getMinutes());
	}

	private Int mGetHours(final CallRuntime cr) {
		cr.argsNone();
		return new Int(this.datetime.getHours());
	}

	private Int mGetDayOfWeek(final CallRuntime cr) {
		cr.argsNone();
		int dow = this.datetime.getDayOfWeek();
		// A library result of 0 is remapped to 7, so that day is reported as the last of the week
		// instead of as 0.
		if(dow == 0) dow = 7;
		return new Int(dow);
	}

	private JMo_Date mGetDate(final CallRuntime cr) {
		cr.argsNone();
		return new JMo_Date(this.datetime.getDate());
	}

	private JMo_Time mGetTime(final CallRuntime cr) {
		cr.argsNone();
		return new JMo_Time(this.datetime.getTime());
	}


	private I_Object mAddSubSeconds(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int val = Lib_Convert.getIntValue(cr, arg);
		// Subtraction reuses the add path with a negated count, e.g. subSec(30) calls
		// getAddSeconds(-30).
		if(!add) val = -val;
		final I_DateTime date2 = this.datetime.getAddSeconds(val);
		return new JMo_DateTime(date2);
	}

	private I_Object mAddSubTime(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args(this, JMo_Time.class)[0];
		// The Time argument is used as a duration in milliseconds, e.g. a time of 01:30:00 adds or
		// subtracts 5,400,000 ms.
		long val = ((JMo_Time)arg).getInternalTime().getValueMilliSeconds();
		if(!add) val = -val;
		final I_DateTime date2 = this.datetime.getAddMilliSeconds(val);
		return new JMo_DateTime(date2);
	}

	private JMo_DateTime mAddSubMinutes(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int pari = Lib_Convert.getIntValue(cr, arg);
		// Same negation scheme as the seconds handler; the library call handles carrying into
		// hours and days.
		if(!add) pari = -pari;
		final I_DateTime date2 = this.datetime.getAddMinutes(pari);
		return new JMo_DateTime(date2);
	}

	private JMo_DateTime mAddSubHours(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int pari = Lib_Convert.getIntValue(cr, arg);
		if(!add) pari = -pari;
		final I_DateTime date2 = this.datetime.getAddHours(pari);
		return new JMo_DateTime(date2);
	}

	private JMo_DateTime mAddSubDays(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int pari = Lib_Convert.getIntValue(cr, arg);
		// Negative counts move backwards in days through the same library call.
		if(!add) pari = -pari;
		final I_DateTime date2 = this.datetime.getAddDays(pari);
		return new JMo_DateTime(date2);
	}

	private JMo_DateTime mAddSubMonths(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int pari = Lib_Convert.getIntValue(cr, arg);
		// Month arithmetic is left entirely to getAddMonths, including how it treats days that do
		// not exist in the target month.
		if(!add) pari = -pari;
		final I_DateTime date2 = this.datetime.getAddMonths(pari);
		return new JMo_DateTime(date2);
	}

	private JMo_DateTime mAddSubYears(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int pari = Lib_Convert.getIntValue(cr, arg);
		if(!add) pari = -pari;
		final I_DateTime date2 = this.datetime.getAddYears(pari);
		return new JMo_DateTime(date2);
	}


	private JMo_DateTime mSetDay(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int pari = Lib_Convert.getIntValue(cr, arg);
		// The set handlers pass the number through unchecked; range validation, if any, is up to
		// the library's getSet methods.
		final I_DateTime dt2 = this.datetime.getSetDay(pari);
		return new JMo_DateTime(dt2);
	}

	private JMo_DateTime mSetMonth(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int pari = Lib_Convert.getIntValue(cr, arg);
		final I_DateTime dt2 = this.datetime.getSetMonth(pari);
		return new JMo_DateTime(dt2);
	}

	private JMo_DateTime mSetYear(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int pari = Lib_Convert.getIntValue(cr, arg);
		final I_DateTime dt2 = this.datetime.getSetYear(pari);
		return new JMo_DateTime(dt2);
	}

	private JMo_DateTime mSetHour(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int pari = Lib_Convert.getIntValue(cr, arg);
		final I_DateTime dt2 = this.datetime.getSetHour(pari);
		return new JMo_DateTime(dt2);
	}

	private JMo_DateTime mSetMinute(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int pari = Lib_Convert.getIntValue(cr, arg);
		final I_DateTime dt2 = this.datetime.getSetMinute(pari);
		return new JMo_DateTime(dt2);
	}

	private JMo_DateTime mSetSecond(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int pari = Lib_Convert.getIntValue(cr, arg);
		final I_DateTime dt2 = this.datetime.getSetSecond(pari);
		return new JMo_DateTime(dt2);
	}


	@Override
	protected A_DateTimeBase incdec2(final boolean inc, final int amount) {
		// Increment and decrement step by whole seconds, so an amount of 1 moves the value one
		// second forward or back.
		if(inc) {
			final I_DateTime date2 = this.datetime.getAddSeconds(amount);
			return new JMo_DateTime(date2);
		}
		final I_DateTime date2 = this.datetime.getAddSeconds(-amount);
		return new JMo_DateTime(date2);
	}

	@Override
	protected JMo_DateTime mLimit(final CallRuntime cr) {
		// Expects two DateTime arguments as min and max; the argument objects themselves are
		// returned, not copies.
		final I_Object[] args = cr.args(this, JMo_DateTime.class, JMo_DateTime.class);
		final I_DateTime min = ((JMo_DateTime)args[0]).datetime;
		final I_DateTime max = ((JMo_DateTime)args[1]).datetime;

		// Max is checked before min, so when min is greater than max and this value lies above
		// max, max wins.
		if(this.datetime.isGreater(max)) return (JMo_DateTime)args[1];
		if(min.isGreater(this.datetime)) return (JMo_DateTime)args[0];
		return this;
	}

	@Override
	protected I_Object mStyle(final CallRuntime cr, final COUNTRY country) {
		cr.argsNone();

		switch(country) {
		case DE:
			// Each country selects a fixed pattern for Lib_DateTime_Format; DE uses dots and EN
			// slashes in day-month-year order, while US puts the month first with a 12-hour clock
			// and a p marker.
			return Lib_DateTime_Format.format(cr, "DD.MM.YYYY hh:mm:ss", this.getInternalDate(), this.getInternalTime());
		case EN:
			return Lib_DateTime_Format.format(cr, "DD/MM/YYYY hh:mm:ss", this.getInternalDate(), this.getInternalTime());
		case US:
			return Lib_DateTime_Format.format(cr, "M/DD/YYYY i:mm:ss p", this.getInternalDate(), this.getInternalTime());
		}
		// Reached only if COUNTRY gains a value that the switch above does not list.
		throw Err.impossible(country);
	}

	/**
	 * Lets other DateTime instances read the wrapped value for differences, comparisons and
	 * limits.
	 */
	protected I_DateTime getInternalDateTime() {
		return this.datetime;
	}

	@Override
	protected I_Date getInternalDate() {
		// Split views of the wrapped value, used by the base class and by mStyle for formatting.
		return this.datetime.getDate();
	}

	@Override
	protected I_Time getInternalTime() {
		return this.datetime.getTime();
	}

	@Override
	protected I_Object pAddSub(final CallRuntime cr, final A_Number arg, boolean add) {
		// The number is read as a double, so fractional amounts are allowed before
		// Lib_DateTime.toMilliSec turns it into whole milliseconds, which are then added or,
		// negated, subtracted.
		double d = Lib_Convert.getDoubleValue(cr, arg);
		if(!add) d = -d;
		final long ms = Lib_DateTime.toMilliSec(d);
		final I_DateTime dt2 = this.datetime.getAddMilliSeconds(ms);
		return new JMo_DateTime(dt2);
	}

	@Override
	protected JMo_Long pToMilliSeconds() {
		// Exposes the wrapped value's millisecond count as a long script number.
		return new JMo_Long(this.datetime.getValueMilliSeconds());
	}
}
