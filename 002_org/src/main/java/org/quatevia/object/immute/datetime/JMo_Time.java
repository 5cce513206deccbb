/*
 * Wraps an I_Time as a script-level Time object, built either from a ready I_Time or from one to
 * four buffered argument calls that init evaluates once. Names arriving at call3 are sent to
 * helpers that read their arguments through CallRuntime and return new JMo_Time, Int or
 * JMo_DateTime objects instead of changing this one. Comparison, limits, formatting and
 * millisecond conversion all work on the wrapped I_Time. The time field stays null until init or
 * the I_Time constructor fills it, and most methods dereference it.
 */
package org.quatevia.object.immute.datetime;

import de.mn77.base.data.convert.ConvertSequence;
import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.data.type.datetime.I_Time;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.data.type.datetime.MTime;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;

import org.quatevia.error.ExecError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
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

public class JMo_Time extends A_DateTimeBase {
	/**
	 * Argument calls in their call order, each tagged with its position; null for the no-argument
	 * and I_Time constructors.
	 */
	private final ArgCallBuffer[] init;
	/**
	 * Only toString and toStringFull check this for null; every other method expects init to have
	 * set it.
	 */
	private I_Time                time = null;


	/**
	 * With no buffered arguments, init falls back to new MTime().
	 */
	public JMo_Time() {
		this.init = null;
	}

	/**
	 * The single argument may be an integer, read as milliseconds, or a Str that MTime parses.
	 */
	public JMo_Time( Call arg ) {
		this.init = new ArgCallBuffer[]{new ArgCallBuffer( 0, arg )};
	}

	public JMo_Time( Call h, Call m ) {
		this.init = new ArgCallBuffer[]{new ArgCallBuffer( 0, h ), new ArgCallBuffer( 1, m )};
	}

	public JMo_Time( Call h, Call m, Call s ) {
		this.init = new ArgCallBuffer[]{new ArgCallBuffer( 0, h ), new ArgCallBuffer( 1, m ), new ArgCallBuffer( 2, s )};
	}

	public JMo_Time( Call h, Call m, Call s, Call ms ) {
		this.init = new ArgCallBuffer[]{new ArgCallBuffer( 0, h ), new ArgCallBuffer( 1, m ), new ArgCallBuffer( 2, s ), new ArgCallBuffer( 3, ms )};
	}




	/**
	 * The time is already resolved here, so init returns at its first check.
	 */
	public JMo_Time( I_Time time ) {
		this.init = null;
		this.time = time;
	}


	@Override
	public boolean equals( final Object arg ) {
		// Any other type, null included, gives false.
		return arg instanceof JMo_Time ? this.time.isEqual( ((JMo_Time)arg).getInternalTime() ) : false;
	}

	@Override
	public boolean equalsLazy( final Object other ) {
		// A Str matches the short or the full time text
		if( other instanceof Str ) {
			final String s = ((Str)other).getValue();
			// The length decides which text form is compared; any length other than 8 or 12 gives
			// false without a comparison.
			switch( s.length() ) {
				case 8:
					return s.equals( this.time.toStringShort() );
				case 12:
					return s.equals( this.time.toString() );
				default:
					return false;
			}
		}
		else return this.equals( other );
	}


	@Override
	public void init( final CallRuntime cr ) {
		// This makes init a no-op on repeat calls and for objects built from an I_Time.
		if( this.time != null ) return;
		if( this.init == null ) {
			this.time = new MTime();
			return;
		}

		int ih, im, is, id;
		// Holds the evaluated arguments as text for the error message; it stays empty if
		// evaluating an argument fails before it is set.
		String errPars = "";
		final int initLen = this.init.length;
		try {
			if( initLen == 1 ) { // One time value OR a milliseconds value!
				// initExt accepts either an integer or a Str here, and the branch below picks the
				// constructor by the type that arrives.
				final I_Object o = this.init[0].initExt( cr, this, A_IntNumber.class, Str.class );

				if( o instanceof A_IntNumber ) {
					final int ms = Lib_Convert.getIntValue( cr, o );
					errPars = ms + "";
					this.time = new MTime( ms );
				}
				else {
					final String s = Lib_Convert.getStringValue( cr, o );
					errPars = s;
					try {
						this.time = new MTime( s );
					}
					catch( final Err_Runtime err ) {
						// A parse failure is reported with the raw string, for example
						// Time("abc").
						throw new ExecError( cr, "Invalid argument for <Time>", "Parse error! Got: Time(\"" + s + "\")" );
					}
				}
			}
			else {

				// Integer arguments are evaluated in position order; with two of them the seconds
				// are 0.
				if( initLen == 2 ) { // h, min
					ih = Lib_Convert.getIntValue( cr, this.init[0].init( cr, this, A_IntNumber.class ) );
					im = Lib_Convert.getIntValue( cr, this.init[1].init( cr, this, A_IntNumber.class ) );
					errPars = ih + "," + im;
					this.time = new MTime( ih, im, 0 );
				}
				else if( initLen == 3 ) { // h, min, sec
					ih = Lib_Convert.getIntValue( cr, this.init[0].init( cr, this, A_IntNumber.class ) );
					im = Lib_Convert.getIntValue( cr, this.init[1].init( cr, this, A_IntNumber.class ) );
					is = Lib_Convert.getIntValue( cr, this.init[2].init( cr, this, A_IntNumber.class ) );
					errPars = ih + "," + im + "," + is;
					this.time = new MTime( ih, im, is );
				}
				else { // h, min, sec, mili
					ih = Lib_Convert.getIntValue( cr, this.init[0].init( cr, this, A_IntNumber.class ) );
					im = Lib_Convert.getIntValue( cr, this.init[1].init( cr, this, A_IntNumber.class ) );
					is = Lib_Convert.getIntValue( cr, this.init[2].init( cr, this, A_IntNumber.class ) );
					id = Lib_Convert.getIntValue( cr, this.init[3].init( cr, this, A_IntNumber.class ) );
					errPars = ih + "," + im + "," + is + "," + id;
					this.time = new MTime( ih, im, is, id );
				}
			}
		}
		catch( final Err_Runtime err ) {
			// Errors from the MTime constructors list their details joined by ", " and echo the
			// call, so ih 10 and im 70 show as Time(10,70).
			throw new ExecError( cr, "Invalid time: " + ConvertSequence.toString( ", ", err.getDetails() ), "Time(" + errPars + ")" );
		}
	}


	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		if( this.time == null ) return Lib_Type.getName( this );
		// NESTED and REGULAR give the short text alone; every other type gives the type name with
		// the full text in quotes.
		switch( type ) {
			case NESTED:
			case REGULAR: return this.time.toStringShort();
			default: return Lib_Type.getName( this ) + "(\"" + this.time.toString() + "\")";
		}
	}

	@Override
	public String toStringFull() {
		if( this.time == null ) return Lib_Type.getName( this );
		return this.time.toString();
	}


	@Override
	protected ObjectCallResult call3( final CallRuntime cr, final String method ) {
		// Several names are aliases of one helper; any name not listed falls through to return
		// null.
		switch( method ) {
			case "combine":
				return stdResult( mCombine( cr ) );
			case "diffHours":
				return stdResult( mDiffHours( cr ) );
			case "diffMinutes":
				return stdResult( mDiffMinutes( cr ) );
			// A plain diff is the same as diffSeconds.
			case "diff":
			case "diffSeconds":
				return stdResult( mDiffSeconds( cr ) );

			case "addHours":
				return stdResult( mAddSubHours( cr, true ) );
			case "subHours":
				return stdResult( mAddSubHours( cr, false ) );

			case "getHours":
			case "getHour":
				return stdResult( mGetHours( cr ) );

			case "addMinutes":
			case "addMin":
				return stdResult( mAddSubMinutes( cr, true ) );
			case "subMinutes":
			case "subMin":
				return stdResult( mAddSubMinutes( cr, false ) );

			case "getMinutes":
			case "getMin":
				return stdResult( mGetMinutes( cr ) );

			case "setMinutes":
			case "setMinute":
				return stdResult( mSetMinute( cr ) );

			case "addMilliSeconds":
			case "addMSec":
				return stdResult( mAddSubMilliSeconds( cr, true ) );
			case "subMilliSeconds":
			case "subMSec":
				return stdResult( mAddSubMilliSeconds( cr, false ) );

			case "getMilliSeconds":
			case "getMSec":
				return stdResult( mGetMilliSeconds( cr ) );

			case "setMilliSeconds":
			case "setMSec":
				return stdResult( mSetMilliSeconds( cr ) );

			case "subSec":
			case "subSeconds":
				return stdResult( mAddSubSeconds( cr, false ) );

			case "setSecond":
			case "setSeconds":
				return stdResult( mSetSecond( cr ) );

			case "addSeconds":
			case "addSec":
				return stdResult( mAddSubSeconds( cr, true ) );
			case "getSeconds":
			case "getSec":
				return stdResult( mGetSeconds( cr ) );

			case "setHours":
			case "setHour":
				return stdResult( mSetHour( cr ) );

			case "addTime":
				return stdResult( mAddSubTime( cr, true ) );
			case "subTime":
				return stdResult( mAddSubTime( cr, false ) );
		}
		return null;
	}


	@Override
	protected I_Date getInternalDate() {
		// A time has no date part, so mStyle passes a null date to the formatter.
		return null;
	}

	@Override
	protected I_Time getInternalTime() {
		return this.time;
	}


	@Override
	protected JMo_Time incdec2( final boolean inc, final int amount ) {
		if( inc ) {
			final I_Time date = this.time.getAddSeconds( amount );
			return new JMo_Time( date );
		}
		else {
			final I_Time date = this.time.getAddSeconds( -amount );
			return new JMo_Time( date );
		}
	}


	@Override
	protected boolean[] mCompare2( final CallRuntime cr ) {
		// Returns the pair {equal, greater} for this time against the argument.
		final JMo_Time time2 = (JMo_Time)cr.args( this, JMo_Time.class )[0];
		final boolean isEqual = this.time.isEqual( time2.getInternalValue() );
		final boolean isGreater = this.time.isGreater( time2.getInternalValue() );
		return new boolean[]{isEqual, isGreater};
	}


	@Override
	protected JMo_Time mLimit( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, JMo_Time.class, JMo_Time.class );
		final I_Time min = ((JMo_Time)args[0]).time;
		final I_Time max = ((JMo_Time)args[1]).time;
		// The max check runs first, so if min is later than max and this time is past max, max is
		// returned.
		if( this.time.isGreater( max ) ) return (JMo_Time)args[1];
		if( min.isGreater( this.time ) ) return (JMo_Time)args[0];
		return this;
	}


	@Override
	protected I_Object mStyle( final CallRuntime cr, final COUNTRY country ) {
		cr.argsNone();
		// EN and DE share one pattern and US uses another; any other country reaches
		// Err.impossible.
		switch( country ) {
			case EN:
			case DE:
				return Lib_DateTime_Format.format( cr, "hh:mm:ss", getInternalDate(), getInternalTime() );
			case US:
				return Lib_DateTime_Format.format( cr, "i:mm:ss p", getInternalDate(), getInternalTime() );
			default:
				throw Err.impossible( country );
		}
	}


	@Override
	protected I_Object pAddSub( final CallRuntime cr, final A_Number arg, final boolean add ) {
		// The number counts seconds and may be fractional; subtraction negates it before scaling.
		double d = Lib_Convert.getDoubleValue( cr, arg );
		if( !add ) d = -d;
		// The cast truncates toward zero: 1.5 gives 1500 ms, and 0.0004 gives 0, which leaves the
		// time unchanged.
		final int ms = (int)(d * 1000);
		final I_Time date = this.time.getAddMilliSeconds( ms );
		return new JMo_Time( date );
	}

	@Override
	protected JMo_Long pToMilliSeconds() {
		return new JMo_Long( this.time.getValueMilliSeconds() );
	}


	private I_Time getInternalValue() {
		return this.time;
	}


	/**
	 * The add and sub helpers below share one pattern: read one integer, negate it for sub, and
	 * apply it through the matching getAdd method on a new object.
	 */
	private JMo_Time mAddSubHours( final CallRuntime cr, final boolean add ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		int pari = Lib_Convert.getIntValue( cr, arg );
		if( !add ) pari = -pari;

		final I_Time date = this.time.getAddHours( pari );
		return new JMo_Time( date );
	}


	private JMo_Time mAddSubMilliSeconds( final CallRuntime cr, final boolean add ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		int pari = Lib_Convert.getIntValue( cr, arg );
		if( !add ) pari = -pari;

		final I_Time date = this.time.getAddMilliSeconds( pari );
		return new JMo_Time( date );
	}


	private JMo_Time mAddSubMinutes( final CallRuntime cr, final boolean add ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		int pari = Lib_Convert.getIntValue( cr, arg );
		if( !add ) pari = -pari;

		final I_Time date = this.time.getAddMinutes( pari );
		return new JMo_Time( date );
	}


	private I_Object mAddSubSeconds( final CallRuntime cr, final boolean add ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		int pari = Lib_Convert.getIntValue( cr, arg );
		if( !add ) pari = -pari;

		final I_Time date = this.time.getAddSeconds( pari );
		return new JMo_Time( date );
	}


	/**
	 * Adds or subtracts the argument's fields one by one in the order hours, minutes, seconds,
	 * milliseconds; for a part of 1 h 30 min 15 s 250 ms, add applies +1, +30, +15 and +250 in
	 * turn.
	 */
	private I_Object mAddSubTime( final CallRuntime cr, final boolean add ) {
		final I_Object arg = cr.args( this, JMo_Time.class )[0];
		final I_Time part = ((JMo_Time)arg).getInternalTime();

		I_Time temp = this.time;
		temp = temp.getAddHours( add ? part.getHours() : -part.getHours() );
		temp = temp.getAddMinutes( add ? part.getMinutes() : -part.getMinutes() );
		temp = temp.getAddSeconds( add ? part.getSeconds() : -part.getSeconds() );
		temp = temp.getAddMilliSeconds( add ? part.getMilliSeconds() : -part.getMilliSeconds() );
		return new JMo_Time( temp );
	}


	private I_Object mCombine( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, JMo_Date.class )[0];
		// The argument supplies the date and this object the time of the new date-time.
		final I_DateTime dt = new MDateTime( ((JMo_Date)arg).getInternalDate(), this.time );
		return new JMo_DateTime( dt );
	}


	private Int mDiffHours( final CallRuntime cr ) {
		final JMo_Time arg = (JMo_Time)cr.args( this, JMo_Time.class )[0];
		// The result of I_Time.diffHours is wrapped unchanged; diffMinutes and diffSeconds below
		// follow the same pattern.
		final int diff = this.time.diffHours( arg.getInternalValue() );
		return new Int( diff );
	}


	private Int mDiffMinutes( final CallRuntime cr ) {
		final JMo_Time arg = (JMo_Time)cr.args( this, JMo_Time.class )[0];
		final int diff = this.time.diffMinutes( arg.getInternalValue() );
		return new Int( diff );
	}


	private Int mDiffSeconds( final CallRuntime cr ) {
		final JMo_Time arg = (JMo_Time)cr.args( this, JMo_Time.class )[0];
		final int diff = this.time.diffSeconds( arg.getInternalValue() );
		return new Int( diff );
	}


	private Int mGetHours( final CallRuntime cr ) {
		// Getters take no arguments; argsNone runs first so that surplus arguments are handled by
		// CallRuntime before any value is read.
		cr.argsNone();
		return new Int( this.time.getHours() );
	}


	private Int mGetMilliSeconds( final CallRuntime cr ) {
		cr.argsNone();
		return new Int( this.time.getMilliSeconds() );
	}


	private Int mGetMinutes( final CallRuntime cr ) {
		cr.argsNone();
		return new Int( this.time.getMinutes() );
	}


	private Int mGetSeconds( final CallRuntime cr ) {
		cr.argsNone();
		return new Int( this.time.getSeconds() );
	}


	/**
	 * Setters replace one field on a copy through I_Time; range checks on the value are left to
	 * I_Time.
	 */
	private JMo_Time mSetHour( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int pari = Lib_Convert.getIntValue( cr, arg );
		final I_Time time = this.time.getSetHour( pari );
		return new JMo_Time( time );
	}


	private JMo_Time mSetMilliSeconds( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int pari = Lib_Convert.getIntValue( cr, arg );
		final I_Time time = this.time.getSetMilliSecond( pari );
		return new JMo_Time( time );
	}


	private JMo_Time mSetMinute( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int pari = Lib_Convert.getIntValue( cr, arg );
		final I_Time time = this.time.getSetMinute( pari );
		return new JMo_Time( time );
	}


	private JMo_Time mSetSecond( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int pari = Lib_Convert.getIntValue( cr, arg );
		final I_Time time = this.time.getSetSecond( pari );
		return new JMo_Time( time );
	}

}
