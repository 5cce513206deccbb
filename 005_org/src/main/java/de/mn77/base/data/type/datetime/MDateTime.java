/*
 * Holds one point in time as a date part and a time-of-day part, and answers every field getter by
 * delegating to one of them. Comparisons and differences turn both values into milliseconds with
 * Lib_DateTime.toMilliSec and compare or subtract the results. The add methods compute a new
 * millisecond value and rebuild it through the long constructor. The set methods rebuild through
 * the field constructor, so the date and time constructors check the new fields. The class never
 * reassigns its parts, so every change returns a new instance.
 */
package de.mn77.base.data.type.datetime;

import de.mn77.base.data.filter.FilterString;
import de.mn77.base.data.form.FormDateTime;
import de.mn77.base.data.type.A_DataType;
import de.mn77.base.data.type.datetime.format.FORM_DATETIME;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MDateTime extends A_DataType<I_DateTime> implements I_DateTime {

	/**
	 * Both parts are set once in each constructor; the field getters, the comparisons and the set
	 * methods all read them.
	 */
	private final I_Date date;
	private final I_Time time;


	public MDateTime() {
		this.date = new MDate();
		this.time = new MTime();
	}

	/**
	 * Both parts must be non-null; they are stored as given.
	 */
	public MDateTime( final I_Date date, final I_Time time ) {
		Err.ifNull( date, time );
		this.date = date;
		this.time = time;
	}

	public MDateTime( final int year, final int month, final int day, final int hour, final int min, final int sec ) {
		this.date = new MDate( year, month, day );
		this.time = new MTime( hour, min, sec, 0 );
	}

	public MDateTime( final int year, final int month, final int day, final int hour, final int min, final int sec, final int msec ) {
		this.date = new MDate( year, month, day );
		this.time = new MTime( hour, min, sec, msec );
	}

	public MDateTime( final Calendar c ) {
		Err.ifNull( c );
		this.date = new MDate( c );
		this.time = new MTime( c );
	}

	/**
	 * The milliseconds are read by a default GregorianCalendar, so the local time zone decides
	 * which date and time fields they give.
	 */
	public MDateTime( final long milliSec ) {
		final GregorianCalendar c = new GregorianCalendar();
		c.setTimeInMillis( milliSec );
		this.date = new MDate( c );
		this.time = new MTime( c );
	}

	/**
	 * Aktuell unterstuetzte Formate:
	 * 2014-12-30 20:05
	 * 2014-12-30 20:05:06
	 * 2014-12-30 20:05:06.123
	 * 20141230200506
	 * @param s
	 */
	public MDateTime( String s ) {
		// Position 10 is the separator after "yyyy-MM-dd". An input of exactly 10 characters
		// passes the length check, but charAt(10) then throws an index error, which the last catch
		// turns into "Invalid String!".
		s = s.trim();
		Err.ifEmpty( s );
		if( s.length() < 10 ) throw Err.invalid( "String too short!", s );
		try {
			if( s.charAt( 10 ) == ' ' ) {
				final String datestring = s.substring( 0, 10 );
				this.date = new MDate( datestring );
				final String timestring = s.substring( 11 );
				final int tsLen = timestring.length();
				// Lengths 5, 8 and 12 match "HH:MM", "HH:MM:SS" and "HH:MM:SS.xxx". A space
				// followed by any other length falls through to "Unknown format!".
				if( tsLen == 5 || tsLen == 8 || tsLen == 12 ) {
					this.time = new MTime( timestring );
					return;
				}
			}
			else if( s.matches( "[1-2][0-9][0-9][0-9][0-1][0-9][0-3][0-9][0-2][0-9][0-5][0-9][0-5][0-9]" ) ) {
				// "20141230200506" becomes "2014-12-30" for the date and "20:05:06" for the time,
				// so both formats are parsed by the same string constructors.
				this.date = new MDate( FilterString.cut( 1, 4, s ) + "-" + FilterString.cut( 5, 2, s ) + "-" + FilterString.cut( 7, 2, s ) );
				this.time = new MTime( FilterString.cut( 9, 2, s ) + ":" + FilterString.cut( 11, 2, s ) + ":" + FilterString.cut( 13, 2, s ) );
				return;
			}
			throw Err.invalid( "Unknown format!", s );
		}
		catch( final Err_Runtime f ) {
			// Err_Runtime errors, including the "Unknown format!" error and errors from the date
			// and time constructors, are rethrown unchanged so their messages are kept. Only other
			// exceptions are replaced by the generic message.
			throw f;
		}
		catch( final Exception e ) {
			throw Err.invalid( "Invalid String!", s );
		}
	}


	@Override
	public I_Time getTime() {
		return this.time;
	}

	@Override
	public int getHours() {
		return this.time.getHours();
	}

	@Override
	public int getMinutes() {
		return this.time.getMinutes();
	}

	@Override
	public int getSeconds() {
		return this.time.getSeconds();
	}

	@Override
	public int getMilliSeconds() {
		return this.time.getMilliSeconds();
	}

	@Override
	public I_Date getDate() {
		return this.date;
	}

	@Override
	public int getYear() {
		return this.date.getYear();
	}

	/**
	 * Eins basiert, Januar=1
	 */
	@Override
	public int getMonth() {
		return this.date.getMonth();
	}

	/**
	 * Eins basiert, erster Tag=1
	 */
	@Override
	public int getDay() {
		return this.date.getDay();
	}

	@Override
	public int getDayOfWeek() {
		return this.date.getDayOfWeek();
	}


	@Override
	public long diffMilliSeconds( final I_DateTime to ) {
		// Both sides are turned into milliseconds by the same routine, so the result is positive
		// when `to` is later. For example, 10:00:00 to 10:00:01.500 on the same day gives 1,500.
		final long current = Lib_DateTime.toMilliSec( this.getYear(), this.getMonth(), this.getDay(), this.getHours(), this.getMinutes(), this.getSeconds(), this.getMilliSeconds() );
		final long other = Lib_DateTime.toMilliSec( to.getYear(), to.getMonth(), to.getDay(), to.getHours(), to.getMinutes(), to.getSeconds(), to.getMilliSeconds() );
		return other - current;
	}

	@Override
	public long diffSeconds( final I_DateTime to ) {
		// Each step divides by an integer and truncates toward zero, so 90,000 ms gives 90 seconds
		// and then 1 minute.
		return this.diffMilliSeconds( to ) / 1000;
	}

	@Override
	public long diffMinutes( final I_DateTime to ) {
		return this.diffSeconds( to ) / 60;
	}

	@Override
	public long diffHours( final I_DateTime to ) {
		return this.diffMinutes( to ) / 60;
	}

	@Override
	public int diffDays( final I_DateTime to ) {
		// The hour count is cast to int first and then divided by 24, so 49 hours gives 2 days.
		return (int)this.diffHours( to ) / 24;
	}

	@Override
	public int diffMonths( final I_DateTime to ) {
		throw Err.todo( this.date, this.time, to );
	}

	@Override
	public int diffYears( final I_DateTime to ) {
		throw Err.todo( this.date, this.time, to );
	}

	@Override
	public boolean isGreater( final I_DateTime than ) {
		// Milliseconds are set to 0 on both sides, so the comparison is to the second:
		// 10:00:00.900 is not greater than 10:00:00.100.
		final long current = Lib_DateTime.toMilliSec( this.getYear(), this.getMonth(), this.getDay(), this.getHours(), this.getMinutes(), this.getSeconds(), 0 );
		final long other = Lib_DateTime.toMilliSec( than.getYear(), than.getMonth(), than.getDay(), than.getHours(), than.getMinutes(), than.getSeconds(), 0 );
		final long diff_ms = current - other;
		if( diff_ms > 0 ) return true;
		return false;
	}


	@Override
	public String toString( final Object... format ) {
		return FormDateTime.compose( this, format );
	}

	@Override
	public String toString() {
		return FormDateTime.compose( this, FORM_DATETIME.GROUP_DEFAULT_FULL );
	}

	@Override
	public String toStringDE() {
		return FormDateTime.composeDE( this );
	}

	@Override
	public String toStringFileSys() {
		return FormDateTime.composeFileSys( this );
	}

	@Override
	public String toStringShort() {
		return FormDateTime.composeShort( this );
	}


	@Override
	public boolean isEqual( final I_DateTime dateTime ) {
		// Delegates to the parts; MTime.isEqual compares only hours, minutes and seconds.
		if( this.date.isEqual( dateTime.getDate() ) && this.time.isEqual( dateTime.getTime() ) ) return true;
		return false;
	}


	/**
	 * Werte werden logisch hinzugefuegt und der Rest richtig verteilt!
	 */
	@Override
	public I_DateTime getAddYears( final int years ) {
		final long current = Lib_DateTime.addYears( this.getYear(), this.getMonth(), this.getDay(), this.getHours(), this.getMinutes(), this.getSeconds(), this.getMilliSeconds(), years );
		// The field values go through Lib_DateTime.addYears, and the long constructor turns the
		// returned milliseconds back into date and time fields.
		return new MDateTime( current );
	}

	/**
	 * Werte werden logisch hinzugefuegt und der Rest richtig verteilt!
	 */
	@Override
	public I_DateTime getAddMonths( final int months ) {
		final long current = Lib_DateTime.addMonths( this.getYear(), this.getMonth(), this.getDay(), this.getHours(), this.getMinutes(), this.getSeconds(), this.getMilliSeconds(), months );
		return new MDateTime( current );
	}

	/**
	 * Werte werden logisch hinzugefuegt und der Rest richtig verteilt!
	 */
	@Override
	public I_DateTime getAddDays( final int days ) {
		final long current = Lib_DateTime.addDays( this.getYear(), this.getMonth(), this.getDay(), this.getHours(), this.getMinutes(), this.getSeconds(), this.getMilliSeconds(), days );
		return new MDateTime( current );
	}

	@Override
	public I_DateTime getAddHours( final long hours ) {
		long current = this.getValueMilliSeconds();
		// An hour is 3,600,000 ms, so +2 hours adds 7,200,000. Because the whole value is rebuilt
		// by the long constructor, going past midnight carries into the date.
		current += hours * 60 * 60 * 1000;
		return new MDateTime( current );
	}

	@Override
	public I_DateTime getAddMinutes( final long minutes ) {
		long current = this.getValueMilliSeconds();
		current += minutes * 60 * 1000;
		return new MDateTime( current );
	}

	@Override
	public I_DateTime getAddSeconds( final long seconds ) {
		long current = this.getValueMilliSeconds();
		current += seconds * 1000;
		return new MDateTime( current );
	}

	@Override
	public I_DateTime getAddMilliSeconds( final long milliseconds ) {
		long current = this.getValueMilliSeconds();
		current += milliseconds;
		return new MDateTime( current );
	}

	@Override
	public I_DateTime getSetYear( final int newYear ) {
		// The seven-field constructor rebuilds both parts, so an out-of-range value is rejected
		// there; MTime checks hour 0–23, minute and second 0–59 and millisecond 0–999.
		return new MDateTime( newYear, this.date.getMonth(), this.date.getDay(), this.time.getHours(), this.time.getMinutes(), this.time.getSeconds(), this.time.getMilliSeconds() );
	}

	@Override
	public I_DateTime getSetMonth( final int newMonth ) {
		return new MDateTime( this.date.getYear(), newMonth, this.date.getDay(), this.time.getHours(), this.time.getMinutes(), this.time.getSeconds(), this.time.getMilliSeconds() );
	}

	@Override
	public I_DateTime getSetDay( final int newDay ) {
		return new MDateTime( this.date.getYear(), this.date.getMonth(), newDay, this.time.getHours(), this.time.getMinutes(), this.time.getSeconds(), this.time.getMilliSeconds() );
	}

	@Override
	public I_DateTime getSetHour( final int newHour ) {
		return new MDateTime( this.date.getYear(), this.date.getMonth(), this.date.getDay(), newHour, this.time.getMinutes(), this.time.getSeconds(), this.time.getMilliSeconds() );
	}

	@Override
	public I_DateTime getSetMinute( final int newMinute ) {
		return new MDateTime( this.date.getYear(), this.date.getMonth(), this.date.getDay(), this.time.getHours(), newMinute, this.time.getSeconds(), this.time.getMilliSeconds() );
	}

	@Override
	public I_DateTime getSetSecond( final int newSecond ) {
		return new MDateTime( this.date.getYear(), this.date.getMonth(), this.date.getDay(), this.time.getHours(), this.time.getMinutes(), newSecond, this.time.getMilliSeconds() );
	}

	@Override
	public I_DateTime getSetMilliSecond( final int newMilliSeconds ) {
		return new MDateTime( this.date.getYear(), this.date.getMonth(), this.date.getDay(), this.time.getHours(), this.time.getMinutes(), this.time.getSeconds(), newMilliSeconds );
	}


	@Override
	public long getValueMilliSeconds() {
		// The value is the date part's milliseconds plus the time of day in milliseconds. The add
		// methods above build on this sum.
		return this.date.getValueMilliSeconds() + this.time.getValueMilliSeconds();
	}

	@Override
	public boolean usesMilliSeconds() {
		return this.time.usesMilliSeconds();
	}

}
