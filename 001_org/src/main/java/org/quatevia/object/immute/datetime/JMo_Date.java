/*
 * Script-level date value that wraps an I_Date. It is built either directly from a date or from
 * buffered argument calls that init resolves later: no calls give a default MDate, one call gives
 * a string parsed by MDate, and three give year, month and day, each range-checked. call3
 * dispatches the date-specific methods. Every arithmetic, increment and setter method returns a
 * new JMo_Date and leaves this one unchanged, and combine pairs the date with a JMo_Time to make a
 * JMo_DateTime. Comparison, equality and limit all work through the wrapped dates' isEqual and
 * isGreater.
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
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Type;

public class JMo_Date extends A_DateTimeBase {

	/**
	 * Stays null until init runs for objects built from calls, which is why the toString methods
	 * check it first.
	 */
	private I_Date date     = null;
	/**
	 * Buffered argument calls, indexed by their argument position; null when the object is built
	 * from a date or from no arguments.
	 */
	private final ArgCallBuffer[] init;


	public JMo_Date(final I_Date date) {
		this.init = null;
		this.date = date;
	}

	public JMo_Date() {
		this.init = null;
	}

	public JMo_Date(final Call str) {
		this.init = new ArgCallBuffer[] { new ArgCallBuffer(0, str) };
	}

	public JMo_Date(final Call y, final Call m, final Call d) {
		this.init = new ArgCallBuffer[] { new ArgCallBuffer(0, y), new ArgCallBuffer(1, m), new ArgCallBuffer(2, d) };
	}


	@Override
	public void init(final CallRuntime cr) {
		// Returning early keeps a directly supplied date, and it also makes a repeated init call
		// do nothing once a date exists.
		if(this.date != null) return; // Already created with a date
		if(this.init == null) {
			this.date = new MDate();
		} else if(this.init.length == 1) {
			// The single argument must resolve to a Str. A parse failure is rethrown as ExecError
			// that quotes the input text.
			final String s = Lib_Convert.getStringValue(cr, this.init[0].init(cr, this, Str.class));
			try {
				this.date = new MDate(s);
			} catch(final Err_Runtime err) {
				throw new ExecError(cr, "Can't create Date-Object", err.getMessage() + " Got: Date(" + s + ")");
			}
		} else {
			// Each part is resolved and range-checked before the next one is resolved, so a bad
			// year fails before the month call is evaluated. The checks are coarse: 2023, 2, 30
			// passes all three, and any Err_Runtime raised by the MDate constructor becomes an
			// ExecError that shows the three numbers.
			final int iy = Lib_Convert.getIntValue(cr, this.init[0].init(cr, this, Int.class));
			Lib_Error.ifNotBetween(cr, 0, 2500, iy, "Year");
			final int im = Lib_Convert.getIntValue(cr, this.init[1].init(cr, this, Int.class));
			Lib_Error.ifNotBetween(cr, 1, 12, im, "Month");
			final int id = Lib_Convert.getIntValue(cr, this.init[2].init(cr, this, Int.class));
			Lib_Error.ifNotBetween(cr, 1, 31, id, "Day");
			try {
				this.date = new MDate(iy, im, id);
			} catch(final Err_Runtime err) {
				throw new ExecError(cr, err.getMessage(), "Date(" + iy + "," + im + "," + id + ")");
			}
		}
	}

	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String m) {
		// Number of parameter is checked by the individual method
		switch(m) {
			case "diff": case "diffDays": return stdResult(this.mDiffDays(cr));
			case "diffMonths": return stdResult(this.mDiffMonths(cr));
			case "diffYears": return stdResult(this.mDiffYears(cr));
			case "addDay": case "addDays": return stdResult(this.mAdd(cr));
			case "subDay": case "subDays": return stdResult(this.mSub(cr));
			case "addMonth": case "addMonths": return stdResult(this.mAddSubMonths(cr, true));
			case "subMonth": case "subMonths": return stdResult(this.mAddSubMonths(cr, false));
			case "addYear": case "addYears": return stdResult(this.mAddSubYears(cr, true));
			case "subYear": case "subYears": return stdResult(this.mAddSubYears(cr, false));
			case "getDay": return stdResult(this.mGetDay(cr));
			case "getMonth": return stdResult(this.mGetMonth(cr));
			case "getYear": return stdResult(this.mGetYear(cr));
			case "setDay": return stdResult(this.mSetDay(cr));
			case "setMonth": return stdResult(this.mSetMonth(cr));
			case "setYear": return stdResult(this.mSetYear(cr));
			case "getWeekDay": case "getDayOfWeek": return stdResult(this.mGetDayOfWeek(cr));
			case "combine": return stdResult(this.mCombine(cr));
			default: return null;
		}
	}

	@Override
	public String toStringIdent(final CallRuntime cr) {
		if(this.date == null) return Lib_Type.getName(this);
		return Lib_Type.getName(this) + "(\"" + this.toString() + "\")";
	}

	@Override
	public String toString(final boolean nested) {
		if(this.date == null) return Lib_Type.getName(this);
		return this.date.toString();
	}

	@Override
	public String toStringDescribe(final CallRuntime cr) {
		return Lib_Type.getName(this) + "(\"" + this.date.toString() + "\")";
	}

	@Override
	public boolean equalsLazy(final Object other) {
		// A Str counts as equal if it matches either the default toString form or the toStringDE
		// form of the date. Any other object falls back to strict equals, which needs another
		// JMo_Date.
		if(other instanceof Str) {
			final String s = ((Str)other).getValue();
			if(s.equals(this.date.toString())) return true;
			if(s.equals(this.date.toStringDE())) return true;
			return false;
		} else return this.equals(other);
	}

	@Override
	protected boolean[] mCompare2(final CallRuntime cr) {
		// Index 0 holds equality and index 1 holds whether this date is after the argument,
		// matching what the base mCompare expects.
		final JMo_Date d = (JMo_Date)cr.args(this, JMo_Date.class)[0];
		final boolean isEqual = this.date.isEqual(d.internalValue());
		final boolean isGreater = this.date.isGreater(d.internalValue());
		return new boolean[] { isEqual, isGreater };
	}

	@Override
	public boolean equals(final Object arg) {
		if(arg instanceof JMo_Date)
			return this.date.isEqual(((JMo_Date)arg).internalValue());
		else return false;
	}

	private Int mDiffDays(final CallRuntime cr) {
		final JMo_Date arg = (JMo_Date)cr.args(this, JMo_Date.class)[0];
		final int diff = this.date.diffDays(arg.internalValue());
		return new Int(diff);
	}

	private Int mDiffMonths(final CallRuntime cr) {
		final JMo_Date arg = (JMo_Date)cr.args(this, JMo_Date.class)[0];
		final int diff = this.date.diffMonths(arg.internalValue());
		return new Int(diff);
	}

	private Int mDiffYears(final CallRuntime cr) {
		final JMo_Date arg = (JMo_Date)cr.args(this, JMo_Date.class)[0];
		final int diff = this.date.diffYears(arg.internalValue());
		return new Int(diff);
	}

	@Override
	protected A_DateTimeBase incdec2(final boolean inc, final int i) {
		if(inc) {
			final I_Date date2 = this.date.getAddDays(i);
			return new JMo_Date(date2);
		} else {
			final I_Date date2 = this.date.getAddDays(-i);
			return new JMo_Date(date2);
		}
	}

	@Override
	protected I_Object mAddSub(final CallRuntime cr, final boolean add) {
		return (add) ? this.mAdd(cr) : this.mSub(cr);
	}

	@Override
	protected JMo_Date mLimit(final CallRuntime cr) {
		// Clamps this date into the range given by the two arguments and returns the bound object
		// itself, not a copy. Example: this=2024-05-10, min=2024-01-01, max=2024-03-01 returns the
		// max argument. Max is tested first, so when min lies after max a date beyond max still
		// yields max.
		final I_Object[] args = cr.args(this, JMo_Date.class, JMo_Date.class);
		final I_Date min = ((JMo_Date)args[0]).date;
		final I_Date max = ((JMo_Date)args[1]).date;
		if(this.date.isGreater(max)) return (JMo_Date)args[1];
		if(min.isGreater(this.date)) return (JMo_Date)args[0];
		return this;
	}

	private Int mGetDay(final CallRuntime cr) {
		// An argument check with no expected types, used by the getters that take no arguments.
		cr.args();
		return new Int(this.date.getDay());
	}

	private Int mGetMonth(final CallRuntime cr) {
		cr.args();
		return new Int(this.date.getMonth());
	}

	private Int mGetYear(final CallRuntime cr) {
		cr.args();
		return new Int(this.date.getYear());
	}

	private Int mGetDayOfWeek(final CallRuntime cr) {
		cr.args();
		// A 0 from the library is reported as 7, and other values pass through unchanged.
		int dow = this.date.getDayOfWeek();
		if(dow == 0) dow = 7;
		return new Int(dow);
	}

	private I_Object mAdd(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int pari = Lib_Convert.getIntValue(cr, arg);
		final I_Date date2 = this.date.getAddDays(pari);
		return new JMo_Date(date2);
	}

	private I_Object mCombine(final CallRuntime cr) {
		final I_Object arg = cr.args(this, JMo_Time.class)[0];
		// Builds the date-time from this date and the argument's internal time, and neither source
		// object is changed.
		final I_DateTime dt = new MDateTime(this.date, ((JMo_Time)arg).getInternalTime());
		return new JMo_DateTime(dt);
	}

	private I_Object mSub(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int pari = Lib_Convert.getIntValue(cr, arg);
		final I_Date date2 = this.date.getAddDays(-pari);
		return new JMo_Date(date2);
	}

	private JMo_Date mAddSubMonths(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int pari = Lib_Convert.getIntValue(cr, arg);
		// Subtraction negates the count so that one library call serves both directions, for
		// example subMonths(2) becomes getAddMonths(-2).
		if(!add) pari = -pari;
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
		final int pari = Lib_Convert.getIntValue(cr, arg);
		// Range checks on the new day value are left to the library's getSetDay; the same holds
		// for the month and year setters below.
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
	protected I_Object mStyle(final CallRuntime cr, final A_DateTimeBase.COUNTRY country) {
		// The country variants take no arguments and pass a null time, because a date has no time
		// part.
		cr.args();
		switch(country) {
			case DE: return Lib_DateTime_Format.format(cr, "DD.MM.YYYY", this.getInternalDate(), null);
			case EN: return Lib_DateTime_Format.format(cr, "DD/MM/YYYY", this.getInternalDate(), null);
			case US: return Lib_DateTime_Format.format(cr, "M/DD/YYYY", this.getInternalDate(), null);
			default: throw Err.impossible(country);
		}
	}

	/**
	 * Returns the same field as getInternalDate, and is used when reading another JMo_Date's value
	 * in comparisons and differences.
	 */
	private I_Date internalValue() {
		return this.date;
	}

	@Override
	protected I_Date getInternalDate() {
		return this.date;
	}

	@Override
	protected I_Time getInternalTime() {
		// A date has no time part, so the base class's style formatting receives null for it.
		return null;
	}

}
