/*
 * Wraps a java.time LocalDate as the library's I_Date, built from today, epoch milliseconds, a
 * Date, a Calendar, three numbers or a string in ISO or dotted form. The number and string routes
 * go through iOf, so an impossible date raises Err.invalid, while the add methods wrap java.time
 * results directly through the private constructor. Comparisons and differences read the other
 * I_Date through iLocal, and text output is delegated to FormDateTime.
 */
package de.mn77.base.data.type.datetime;

import de.mn77.base.data.constant.LANGUAGE;
import de.mn77.base.data.form.FormDateTime;
import de.mn77.base.data.type.A_DataType;
import de.mn77.base.error.Err;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

/**
 * Immutable calendar date; every getAdd and getSet method builds a new instance.
 */
public class MDate extends A_DataType<I_Date> implements I_Date {

	private final LocalDate date;


	/**
	 * Today in the default time zone.
	 */
	public MDate() {
		this.date = LocalDate.now();
	}

	/**
	 * Month and day are 1-based; a day the month doesn't have throws.
	 */
	public MDate( final int year, final int month, final int day ) {
		this.date = MDate.iOf( year, month, day );
	}

	/**
	 * The day of these milliseconds since 1970 in the default time zone.
	 */
	public MDate( final long milliSec ) {
		// The day depends on the JVM default zone, so one instant can fall on different days on
		// machines set to different zones.
		this.date = Instant.ofEpochMilli( milliSec ).atZone( ZoneId.systemDefault() ).toLocalDate();
	}

	public MDate( final Date date ) {
		// Goes through milliseconds, so the default zone picks the day, while the Calendar
		// constructor uses the Calendar's own fields.
		this( date.getTime() );
	}

	public MDate( final Calendar c ) {
		Err.ifNull( c );
		// Calendar.MONTH starts at 0 for January, hence the +1.
		this.date = MDate.iOf( c.get( Calendar.YEAR ), c.get( Calendar.MONTH ) + 1, c.get( Calendar.DAY_OF_MONTH ) );
	}

	/**
	 * Formats:
	 * 2014-12-30
	 * 30.12.2014
	 */
	public MDate( String s ) {
		Err.ifNull( s );
		s = s.trim();
		final boolean iso = s.matches( "[0-9]{1,4}-[0-9]{1,2}-[0-9]{1,2}" );
		if( !iso && !s.matches( "[0-9]{1,2}\\.[0-9]{1,2}\\.[0-9]{1,4}" ) ) throw Err.invalid( "Unknown date format!", s );
		final String[] parts = s.split( iso ? "-" : "\\." );

		// The dotted form puts the year last, so "30.12.2014" gives 2014-12-30; a short year is
		// taken as it stands, so "1.2.99" is year 99.
		final int year = Integer.parseInt( parts[iso ? 0 : 2] );
		final int month = Integer.parseInt( parts[1] );
		final int day = Integer.parseInt( parts[iso ? 2 : 0] );
		this.date = MDate.iOf( year, month, day );
	}

	private MDate( final LocalDate date ) {
		this.date = date;
	}


	@Override
	public int getYear() {
		return this.date.getYear();
	}

	@Override
	public int getMonth() {
		return this.date.getMonthValue();
	}

	@Override
	public int getDay() {
		return this.date.getDayOfMonth();
	}

	@Override
	public int getDayOfWeek() {
		// java.time counts Monday 1 to Sunday 7; the modulo turns Sunday into 0 and keeps Monday 1
		// to Saturday 6.
		return this.date.getDayOfWeek().getValue() % 7;
	}

	@Override
	public long getValueMilliSeconds() {
		return this.date.atStartOfDay( ZoneId.systemDefault() ).toInstant().toEpochMilli();
	}


	@Override
	public int diffDays( final I_Date to ) {
		return (int)ChronoUnit.DAYS.between( this.date, MDate.iLocal( to ) );
	}

	@Override
	public int diffMonths( final I_Date to ) {
		// Counts complete months only: 2014-01-31 to 2014-02-28 gives 0, and an earlier 'to' gives
		// a negative value.
		return (int)ChronoUnit.MONTHS.between( this.date, MDate.iLocal( to ) );
	}

	@Override
	public int diffYears( final I_Date to ) {
		return (int)ChronoUnit.YEARS.between( this.date, MDate.iLocal( to ) );
	}


	@Override
	public I_Date getAddDays( final int days ) {
		return new MDate( this.date.plusDays( days ) );
	}

	@Override
	public I_Date getAddMonths( final int months ) {
		// java.time clamps to the month's last day, so 2014-01-31 plus one month is 2014-02-28.
		return new MDate( this.date.plusMonths( months ) );
	}

	@Override
	public I_Date getAddYears( final int years ) {
		return new MDate( this.date.plusYears( years ) );
	}

	@Override
	public I_Date getSetDay( final int day ) {
		return new MDate( this.getYear(), this.getMonth(), day );
	}

	@Override
	public I_Date getSetMonth( final int month ) {
		// Goes through the checking constructor, so 2014-01-31 with month 2 throws instead of
		// clamping like getAddMonths.
		return new MDate( this.getYear(), month, this.getDay() );
	}

	@Override
	public I_Date getSetYear( final int year ) {
		return new MDate( year, this.getMonth(), this.getDay() );
	}


	@Override
	public boolean isEqual( final I_Date other ) {
		return this.date.isEqual( MDate.iLocal( other ) );
	}

	@Override
	public boolean isGreater( final I_Date than ) {
		return this.date.isAfter( MDate.iLocal( than ) );
	}


	@Override
	public String toString( final Object... format ) {
		return FormDateTime.compose( this, LANGUAGE.EN, format );
	}

	/**
	 * 2014-12-30
	 */
	@Override
	public String toString() {
		return FormDateTime.composeISO( this );
	}

	/**
	 * 30.12.2014
	 */
	@Override
	public String toStringDE() {
		return FormDateTime.composeDE( this );
	}


	private static LocalDate iOf( final int year, final int month, final int day ) {
		try {
			return LocalDate.of( year, month, day );
		}
		catch( final DateTimeException e ) {
			throw Err.invalid( "Invalid date", year + "-" + month + "-" + day );
		}
	}

	private static LocalDate iLocal( final I_Date d ) {
		// Any other I_Date is rebuilt from its three fields; an impossible combination throws in
		// iOf.
		if( d instanceof MDate ) return ((MDate)d).date;
		return MDate.iOf( d.getYear(), d.getMonth(), d.getDay() );
	}

}
