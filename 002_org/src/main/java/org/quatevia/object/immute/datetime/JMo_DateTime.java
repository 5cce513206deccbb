/*
 * Wraps a date-time value for the interpreter's scripts, dispatching script method names to
 * getters, setters, arithmetic, differences, comparison and formatting. A constructor taking calls
 * only stores them as argument buffers, and the value is built later in init from those arguments
 * once a call runtime is available. Other methods read the datetime field and expect init to have
 * run or the value to have been passed in directly. Every modifying method returns a new
 * JMo_DateTime built from a derived library value and never reassigns the field, so existing
 * instances stay unchanged after init.
 */
package org.quatevia.object.immute.datetime;

import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.data.type.datetime.I_Time;
import de.mn77.base.data.type.datetime.Lib_DateTime;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;

import org.quatevia.error.RuntimeError;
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
	 * Stays null until init runs unless a ready value was passed to the constructor. equals,
	 * getters and arithmetic dereference it without a null check, while only the toString methods
	 * fall back to the type name.
	 */
	private I_DateTime		datetime;
	/**
	 * Holds the unevaluated constructor arguments in positional order, or null when there is
	 * nothing to evaluate. Its length (1, 2, 3, 6 or 7 from these constructors) selects the branch
	 * taken in init.
	 */
	private final ArgCallBuffer[]	init;


	/**
	 * With no arguments, init later fills the field with a no-argument MDateTime.
	 */
	public JMo_DateTime() {
		this.init = null;
		this.datetime = null;
	}

	public JMo_DateTime(final Call arg) {
		this.init = new ArgCallBuffer[] { new ArgCallBuffer( 0, arg ) };
		this.datetime = null;
	}

	/**
	 * The date and time calls are evaluated in init as a JMo_Date and a JMo_Time and combined.
	 */
	public JMo_DateTime(final Call date, final Call time) {
		this.init = new ArgCallBuffer[] { new ArgCallBuffer( 0, date ), new ArgCallBuffer( 1, time ) };
	}

	/**
	 * Hour, minute, second and the seventh component default to 0 in init when built from only
	 * these three calls.
	 */
	public JMo_DateTime(final Call y, final Call m, final Call d) {
		this.init = new ArgCallBuffer[] { new ArgCallBuffer( 0, y ), new ArgCallBuffer( 1, m ), new ArgCallBuffer( 2, d ) };
	}

	public JMo_DateTime(final Call y, final Call m, final Call d, final Call hh, final Call mm, final Call ss) {
		this.init = new ArgCallBuffer[] { new ArgCallBuffer( 0, y ), new ArgCallBuffer( 1, m ), new ArgCallBuffer( 2, d ), new ArgCallBuffer( 3, hh ), new ArgCallBuffer( 4, mm ), new ArgCallBuffer( 5, ss ) };
	}

	public JMo_DateTime(final Call y, final Call m, final Call d, final Call hh, final Call mm, final Call ss, final Call nn) {
		this.init = new ArgCallBuffer[] { new ArgCallBuffer( 0, y ), new ArgCallBuffer( 1, m ), new ArgCallBuffer( 2, d ), new ArgCallBuffer( 3, hh ), new ArgCallBuffer( 4, mm ), new ArgCallBuffer( 5, ss ), new ArgCallBuffer( 6, nn ) };
		this.datetime = null;
	}

	/**
	 * Wraps an already computed value, so init has nothing to evaluate; the arithmetic and setter
	 * methods create results this way.
	 */
	public JMo_DateTime(final I_DateTime datetime) {
		this.init = null;
		this.datetime = datetime;
	}


	/**
	 * Equal only to another JMo_DateTime whose value the library reports as equal; any other type,
	 * including a string, is unequal here.
	 */
	@Override
	public boolean equals(final Object arg) {
		return arg instanceof JMo_DateTime
			? this.datetime.isEqual( ((JMo_DateTime)arg).getInternalDateTime() )
			: false;
	}

	/**
	 * Lets a string stand for this value when it matches one of its text forms exactly. Only
	 * lengths 19 and 23 are compared; any other length gives false without formatting anything.
	 */
	@Override
	public boolean equalsLazy(final Object other) {
		if( other instanceof Str ) {
			final String s = ((Str)other).getValue();
			switch( s.length() ) {
				case 19:
					// A 19-character string may match either the short form or the DE form of the
					// value.
					if( s.equals( this.datetime.toStringShort() ) || s.equals( this.datetime.toStringDE() ) )
						return true;
					return false;
				case 23:
					return s.equals( this.datetime.toString() );
				default:
					return false;
			}
		}
		// Non-string values fall back to strict equality.
		return this.equals( other );
	}

	@Override
	public void init(final CallRuntime cr) {
		// Without buffered arguments, only a missing value is filled in, so a value given to the
		// constructor is kept.
		if( this.init == null ) {
			if( this.datetime == null )
				this.datetime = new MDateTime();
			return;
		}

		// Arguments are evaluated in index order, so a wrong type in an earlier argument is
		// reported before later arguments are evaluated and before the library checks the values.
		final int argsLen = this.init.length;

		// A single argument may be an integer or a string, and its runtime type picks the library
		// constructor.
		if( argsLen == 1 ) {
			final I_Object o = this.init[0].initExt( cr, this, A_IntNumber.class, Str.class );

			try {
				if( o instanceof A_IntNumber ) {
					// The integer is read as a long and handed to MDateTime as a millisecond
					// value.
					final long ms = Lib_Convert.getLongValue( cr, o );
					this.datetime = new MDateTime( ms );
				} else {
					final String s = Lib_Convert.getStringValue( cr, o );
					this.datetime = new MDateTime( s );
				}
				return;
			} catch( final Err_Runtime err ) {
				// Library failures become a script error that quotes the argument in its
				// identifying form, e.g. a message plus " Got: DateTime(...)" around the argument
				// as written.
				throw new RuntimeError( cr, "Can't create DateTime-Object", err.getMessage() + " Got: DateTime(" + o.toString( cr, STYPE.IDENT ) + ")" );
			}
		}

		// Two arguments must be a JMo_Date and a JMo_Time; their internal values are joined into
		// one date-time.
		if( argsLen == 2 ) {
			final JMo_Date d = this.init[0].init( cr, this, JMo_Date.class );
			final JMo_Time t = this.init[1].init( cr, this, JMo_Time.class );

			try {
				this.datetime = new MDateTime( d.getInternalDate(), t.getInternalTime() );
				return;
			} catch( final Err_Runtime err ) {
				throw new RuntimeError( cr, "Can't create DateTime-Object", err.getMessage() + " Got: DateTime(" + d.toString() + "," + t.toString() + ")" );
			}
		}

		// Three or more arguments are year, month and day, each read as an int. Missing trailing
		// positions become 0, so DateTime(2020,1,2) is built as 2020-1-2 with all time parts 0.
		final int iy = Lib_Convert.getIntValue( cr, this.init[0].init( cr, this, A_IntNumber.class ) );
		final int im = Lib_Convert.getIntValue( cr, this.init[1].init( cr, this, A_IntNumber.class ) );
		final int id = Lib_Convert.getIntValue( cr, this.init[2].init( cr, this, A_IntNumber.class ) );
		final int ihh = argsLen < 4 ? 0 : Lib_Convert.getIntValue( cr, this.init[3].init( cr, this, A_IntNumber.class ) );
		final int imm = argsLen < 5 ? 0 : Lib_Convert.getIntValue( cr, this.init[4].init( cr, this, A_IntNumber.class ) );
		final int iss = argsLen < 6 ? 0 : Lib_Convert.getIntValue( cr, this.init[5].init( cr, this, A_IntNumber.class ) );
		final int inn = argsLen < 7 ? 0 : Lib_Convert.getIntValue( cr, this.init[6].init( cr, this, A_IntNumber.class ) );
		// Out-of-range combinations are left to the MDateTime constructor, whose failure is turned
		// into an "Invalid datetime" script error.
		try {
			this.datetime = new MDateTime( iy, im, id, ihh, imm, iss, inn );
			return;
		} catch( final Err_Runtime err ) {
			throw new RuntimeError( cr, "Invalid datetime", "DateTime(" + iy + "," + im + "," + id + "," + ihh + "," + imm + "," + iss + ")" );
		}
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		// An uninitialised object prints only its type name instead of failing on the null field.
		if( this.datetime == null )
			return Lib_Type.getName( this );
		// REGULAR and NESTED output give the bare short form. Every other style wraps the full
		// form as the type name followed by the value in quotes and parentheses, so the text could
		// be read back through the single-string constructor.
		switch( type ) {
			case REGULAR:
			case NESTED:
				return this.datetime.toStringShort();
			default:
				return Lib_Type.getName( this ) + "(\"" + this.datetime.toString() + "\")";
		}
	}

	/**
	 * Like toString, falls back to the type name while no value exists, and otherwise gives the
	 * full library form.
	 */
	@Override
	public String toStringFull() {
		if( this.datetime == null )
			return Lib_Type.getName( this );
		return this.datetime.toString();
	}


	/**
	 * Maps script method names, including several aliases such as addDay/addDays or diff/diffMSec,
	 * to private handlers. An unknown name returns null, meaning the name is not handled here.
	 */
	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String method) {

		switch( method ) {
			case "date":
				return A_Object.stdResult( this.mDate( cr ) );
			case "getDay":
				return A_Object.stdResult( this.mGetDay( cr ) );
			case "getMonth":
				return A_Object.stdResult( this.mGetMonth( cr ) );
			case "weekDay":
			case "dayOfWeek":
				return A_Object.stdResult( this.mDayOfWeek( cr ) );
			case "getYear":
				return A_Object.stdResult( this.mGetYear( cr ) );
			case "getHour":
			case "getHours":
				return A_Object.stdResult( this.mGetHours( cr ) );
			case "getMin":
			case "getMinutes":
				return A_Object.stdResult( this.mGetMinutes( cr ) );
			case "getSec":
			case "getSeconds":
				return A_Object.stdResult( this.mGetSeconds( cr ) );
			case "time":
				return A_Object.stdResult( this.mTime( cr ) );

			case "setDay":
				return A_Object.stdResult( this.mSetDay( cr ) );
			case "setMonth":
				return A_Object.stdResult( this.mSetMonth( cr ) );
			case "setYear":
				return A_Object.stdResult( this.mSetYear( cr ) );
			case "setHour":
				return A_Object.stdResult( this.mSetHour( cr ) );
			case "setMinute":
				return A_Object.stdResult( this.mSetMinute( cr ) );
			case "setSecond":
				return A_Object.stdResult( this.mSetSecond( cr ) );

			case "addDay":
			case "addDays":
				return A_Object.stdResult( this.mAddSubDays( cr, true ) );
			case "addMonth":
			case "addMonths":
				return A_Object.stdResult( this.mAddSubMonths( cr, true ) );
			case "addYear":
			case "addYears":
				return A_Object.stdResult( this.mAddSubYears( cr, true ) );
			case "addHour":
			case "addHours":
				return A_Object.stdResult( this.mAddSubHours( cr, true ) );
			case "addMin":
			case "addMinutes":
				return A_Object.stdResult( this.mAddSubMinutes( cr, true ) );
			case "addSec":
			case "addSeconds":
				return A_Object.stdResult( this.mAddSubSeconds( cr, true ) );
			case "addTime":
				return A_Object.stdResult( this.mAddSubTime( cr, true ) );

			case "subDay":
			case "subDays":
				return A_Object.stdResult( this.mAddSubDays( cr, false ) );
			case "subMonth":
			case "subMonths":
				return A_Object.stdResult( this.mAddSubMonths( cr, false ) );
			case "subYear":
			case "subYears":
				return A_Object.stdResult( this.mAddSubYears( cr, false ) );
			case "subHour":
			case "subHours":
				return A_Object.stdResult( this.mAddSubHours( cr, false ) );
			case "subMin":
			case "subMinutes":
				return A_Object.stdResult( this.mAddSubMinutes( cr, false ) );
			case "subSec":
			case "subSeconds":
				return A_Object.stdResult( this.mAddSubSeconds( cr, false ) );
			case "subTime":
				return A_Object.stdResult( this.mAddSubTime( cr, false ) );

			case "diffDays":
				return A_Object.stdResult( this.mDiffDays( cr ) );
			case "diffHours":
				return A_Object.stdResult( this.mDiffHours( cr ) );
			case "diffMinutes":
				return A_Object.stdResult( this.mDiffMinutes( cr ) );
			case "diffSeconds":
				return A_Object.stdResult( this.mDiffSeconds( cr ) );
			case "diffMilliSeconds":
			case "diffMSec":
			case "diff":
				return A_Object.stdResult( this.mDiffMilliSeconds( cr ) );

			default:
		}

		return null;
	}

	@Override
	protected I_Date getInternalDate() {
		// Date and time parts are split off the stored value each time these are called, and the
		// base class uses them for formatting.
		return this.datetime.getDate();
	}

	protected I_DateTime getInternalDateTime() {
		return this.datetime;
	}

	@Override
	protected I_Time getInternalTime() {
		return this.datetime.getTime();
	}

	/**
	 * The amount is a count of seconds, negated for decrement before it is added.
	 */
	@Override
	protected A_DateTimeBase incdec2(final boolean inc, final int amount) {
		if( inc ) {
			final I_DateTime date2 = this.datetime.getAddSeconds( amount );
			return new JMo_DateTime( date2 );
		} else {
			final I_DateTime date2 = this.datetime.getAddSeconds( -amount );
			return new JMo_DateTime( date2 );
		}
	}

	/**
	 * The array order is fixed: index 0 holds equality and index 1 holds whether this value is
	 * greater than the argument.
	 */
	@Override
	protected boolean[] mCompare2(final CallRuntime cr) {
		final JMo_DateTime d = (JMo_DateTime)cr.args( this, JMo_DateTime.class )[0];
		final boolean isEqual = this.datetime.isEqual( d.getInternalDateTime() );
		final boolean isGreater = this.datetime.isGreater( d.getInternalDateTime() );
		return new boolean[] {//
			isEqual, //
			isGreater //
		};
	}

	/**
	 * Clamps this value between two DateTime arguments and returns one of the three existing
	 * objects rather than a new one. The upper bound is tested first, so with an inverted range
	 * such as min 10, max 5 and this 7, the max object is returned.
	 */
	@Override
	protected JMo_DateTime mLimit(final CallRuntime cr) {
		final I_Object[] args = cr.args( this, JMo_DateTime.class, JMo_DateTime.class );
		final I_DateTime min = ((JMo_DateTime)args[0]).datetime;
		final I_DateTime max = ((JMo_DateTime)args[1]).datetime;

		if( this.datetime.isGreater( max ) )
			return (JMo_DateTime)args[1];
		if( min.isGreater( this.datetime ) )
			return (JMo_DateTime)args[0];
		return this;
	}

	/**
	 * Each country uses a fixed pattern passed to the shared formatter together with the split
	 * date and time.
	 */
	@Override
	protected I_Object mStyle(final CallRuntime cr, final COUNTRY country) {
		cr.argsNone();
		switch( country ) {
			case DE:
				return Lib_DateTime_Format.format( cr, "DD.MM.YYYY hh:mm:ss", this.getInternalDate(), this.getInternalTime() );
			case EN:
				return Lib_DateTime_Format.format( cr, "DD/MM/YYYY hh:mm:ss", this.getInternalDate(), this.getInternalTime() );
			case US:
				return Lib_DateTime_Format.format( cr, "M/DD/YYYY i:mm:ss p", this.getInternalDate(), this.getInternalTime() );
		}
		// Reached only for a COUNTRY constant without a case above, because the switch has no
		// default and every case returns.
		throw Err.impossible( country );
	}

	/**
	 * The number, possibly fractional, is negated before conversion when subtracting.
	 * Lib_DateTime.toMilliSec turns it into a millisecond offset, so the sign carries through the
	 * rounding.
	 */
	@Override
	protected I_Object pAddSub(final CallRuntime cr, final A_Number arg, final boolean add) {
		double d = Lib_Convert.getDoubleValue( cr, arg );
		if( !add )
			d = -d;
		final long ms = Lib_DateTime.toMilliSec( d );
		final I_DateTime dt2 = this.datetime.getAddMilliSeconds( ms );
		return new JMo_DateTime( dt2 );
	}

	/**
	 * Exposes the stored value as milliseconds for the base class.
	 */
	@Override
	protected JMo_Long pToMilliSeconds() {
		return new JMo_Long( this.datetime.getValueMilliSeconds() );
	}


	/**
	 * The add and sub variants share this code, and the flag only flips the sign of the int
	 * argument. Negating Integer.MIN_VALUE leaves it unchanged in Java, so a subtraction by that
	 * amount adds it.
	 */
	private JMo_DateTime mAddSubDays(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		int pari = Lib_Convert.getIntValue( cr, arg );

		if( !add )
			pari = -pari;
		final I_DateTime date2 = this.datetime.getAddDays( pari );
		return new JMo_DateTime( date2 );
	}

	/**
	 * Same sign handling as the day variant, applied through the library's hour arithmetic.
	 */
	private JMo_DateTime mAddSubHours(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		int pari = Lib_Convert.getIntValue( cr, arg );

		if( !add )
			pari = -pari;
		final I_DateTime date2 = this.datetime.getAddHours( pari );
		return new JMo_DateTime( date2 );
	}

	private JMo_DateTime mAddSubMinutes(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		int pari = Lib_Convert.getIntValue( cr, arg );

		if( !add )
			pari = -pari;
		final I_DateTime date2 = this.datetime.getAddMinutes( pari );
		return new JMo_DateTime( date2 );
	}

	/**
	 * Month arithmetic is left to the library, including how a day past the end of the target
	 * month is handled.
	 */
	private JMo_DateTime mAddSubMonths(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		int pari = Lib_Convert.getIntValue( cr, arg );

		if( !add )
			pari = -pari;
		final I_DateTime date2 = this.datetime.getAddMonths( pari );
		return new JMo_DateTime( date2 );
	}

	private I_Object mAddSubSeconds(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		int val = Lib_Convert.getIntValue( cr, arg );

		if( !add )
			val = -val;
		final I_DateTime date2 = this.datetime.getAddSeconds( val );
		return new JMo_DateTime( date2 );
	}

	/**
	 * Takes a Time argument and adds or subtracts its full millisecond value, so hours, minutes,
	 * seconds and smaller parts shift together in one step.
	 */
	private I_Object mAddSubTime(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args( this, JMo_Time.class )[0];
		long val = ((JMo_Time)arg).getInternalTime().getValueMilliSeconds();

		if( !add )
			val = -val;
		final I_DateTime date2 = this.datetime.getAddMilliSeconds( val );
		return new JMo_DateTime( date2 );
	}

	private JMo_DateTime mAddSubYears(final CallRuntime cr, final boolean add) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		int pari = Lib_Convert.getIntValue( cr, arg );

		if( !add )
			pari = -pari;
		final I_DateTime date2 = this.datetime.getAddYears( pari );
		return new JMo_DateTime( date2 );
	}

	private JMo_Date mDate(final CallRuntime cr) {
		cr.argsNone();
		return new JMo_Date( this.datetime.getDate() );
	}

	/**
	 * A library day-of-week value of 0 is reported as 7, and all other values pass through
	 * unchanged.
	 */
	private Int mDayOfWeek(final CallRuntime cr) {
		cr.argsNone();
		int dow = this.datetime.getDayOfWeek();
		if( dow == 0 )
			dow = 7;
		return new Int( dow );
	}

	/**
	 * Day differences come back as a script Int, while the hour, minute, second and millisecond
	 * differences below use JMo_Long because the library returns long for them.
	 */
	private Int mDiffDays(final CallRuntime cr) {
		final JMo_DateTime arg = (JMo_DateTime)cr.args( this, JMo_DateTime.class )[0];
		final int diff = this.datetime.diffDays( arg.getInternalDateTime() );
		return new Int( diff );
	}

	private JMo_Long mDiffHours(final CallRuntime cr) {
		final JMo_DateTime arg = (JMo_DateTime)cr.args( this, JMo_DateTime.class )[0];
		final long diff = this.datetime.diffHours( arg.getInternalDateTime() );
		return new JMo_Long( diff );
	}

	/**
	 * Backs diff, diffMSec and diffMilliSeconds, which all give the same millisecond difference
	 * against the DateTime argument.
	 */
	private JMo_Long mDiffMilliSeconds(final CallRuntime cr) {
		final JMo_DateTime arg = (JMo_DateTime)cr.args( this, JMo_DateTime.class )[0];
		final long diff = this.datetime.diffMilliSeconds( arg.getInternalDateTime() );
		return new JMo_Long( diff );
	}

	private JMo_Long mDiffMinutes(final CallRuntime cr) {
		final JMo_DateTime arg = (JMo_DateTime)cr.args( this, JMo_DateTime.class )[0];
		final long diff = this.datetime.diffMinutes( arg.getInternalDateTime() );
		return new JMo_Long( diff );
	}

	private JMo_Long mDiffSeconds(final CallRuntime cr) {
		final JMo_DateTime arg = (JMo_DateTime)cr.args( this, JMo_DateTime.class )[0];
		final long diff = this.datetime.diffSeconds( arg.getInternalDateTime() );
		return new JMo_Long( diff );
	}

	/**
	 * The getters reject any argument and return one library field as a script Int.
	 */
	private Int mGetDay(final CallRuntime cr) {
		cr.argsNone();
		return new Int( this.datetime.getDay() );
	}

	private Int mGetHours(final CallRuntime cr) {
		cr.argsNone();
		return new Int( this.datetime.getHours() );
	}

	private Int mGetMinutes(final CallRuntime cr) {
		cr.argsNone();
		return new Int( this.datetime.getMinutes() );
	}

	private Int mGetMonth(final CallRuntime cr) {
		cr.argsNone();
		return new Int( this.datetime.getMonth() );
	}

	private Int mGetSeconds(final CallRuntime cr) {
		cr.argsNone();
		return new Int( this.datetime.getSeconds() );
	}

	private Int mGetYear(final CallRuntime cr) {
		cr.argsNone();
		return new Int( this.datetime.getYear() );
	}

	/**
	 * Setters replace one field through the library and wrap the result in a new object; range
	 * checks on the new value are left to the library.
	 */
	private JMo_DateTime mSetDay(final CallRuntime cr) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int pari = Lib_Convert.getIntValue( cr, arg );
		final I_DateTime dt2 = this.datetime.getSetDay( pari );
		return new JMo_DateTime( dt2 );
	}

	private JMo_DateTime mSetHour(final CallRuntime cr) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int pari = Lib_Convert.getIntValue( cr, arg );
		final I_DateTime dt2 = this.datetime.getSetHour( pari );
		return new JMo_DateTime( dt2 );
	}

	private JMo_DateTime mSetMinute(final CallRuntime cr) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int pari = Lib_Convert.getIntValue( cr, arg );
		final I_DateTime dt2 = this.datetime.getSetMinute( pari );
		return new JMo_DateTime( dt2 );
	}

	private JMo_DateTime mSetMonth(final CallRuntime cr) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int pari = Lib_Convert.getIntValue( cr, arg );
		final I_DateTime dt2 = this.datetime.getSetMonth( pari );
		return new JMo_DateTime( dt2 );
	}

	private JMo_DateTime mSetSecond(final CallRuntime cr) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int pari = Lib_Convert.getIntValue( cr, arg );
		final I_DateTime dt2 = this.datetime.getSetSecond( pari );
		return new JMo_DateTime( dt2 );
	}

	private JMo_DateTime mSetYear(final CallRuntime cr) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int pari = Lib_Convert.getIntValue( cr, arg );
		final I_DateTime dt2 = this.datetime.getSetYear( pari );
		return new JMo_DateTime( dt2 );
	}

	/**
	 * Returns only the time part as a new JMo_Time, and the date is dropped.
	 */
	private JMo_Time mTime(final CallRuntime cr) {
		cr.argsNone();
		return new JMo_Time( this.datetime.getTime() );
	}
}
