package de.mn77.base.data.type.datetime;

import de.mn77.base.data.constant.DATE;
import de.mn77.base.data.constant.LANGUAGE;
import de.mn77.base.error.Err;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;

public class Lib_DateTime {

	private static final long MSEC_DAY = 24 * 60 * 60 * 1000L;


	/**
	 * The add methods work on the calendar fields and give milliseconds since 1970 in the default
	 * time zone, as MDateTime(long) reads them.
	 */
	public static long addYears( final int year, final int month, final int day, final int hour, final int min, final int sec, final int msec, final int years ) {
		return Lib_DateTime.iToEpoch( Lib_DateTime.iLocal( year, month, day, hour, min, sec, msec ).plusYears( years ) );
	}

	/**
	 * A day past the end of the new month becomes its last day: 31.01. + 1 month = 28./29.02.
	 */
	public static long addMonths( final int year, final int month, final int day, final int hour, final int min, final int sec, final int msec, final int months ) {
		return Lib_DateTime.iToEpoch( Lib_DateTime.iLocal( year, month, day, hour, min, sec, msec ).plusMonths( months ) );
	}

	public static long addDays( final int year, final int month, final int day, final int hour, final int min, final int sec, final int msec, final int days ) {
		return Lib_DateTime.iToEpoch( Lib_DateTime.iLocal( year, month, day, hour, min, sec, msec ).plusDays( days ) );
	}

	public static int daysOfMonth( final int month, final int year ) {
		try {
			return YearMonth.of( year, month ).lengthOfMonth();
		}
		catch( final DateTimeException e ) {
			throw Err.invalid( "Invalid month", year, month );
		}
	}

	/**
	 * @param dayOfWeek 0 = Sunday ... 6 = Saturday
	 */
	public static String nameDayOfWeek( final int dayOfWeek, final LANGUAGE lang ) {
		Err.ifOutOfBounds( 0, 6, dayOfWeek );
		return lang == LANGUAGE.DE ? DATE.NAME_DAY_DE[dayOfWeek] : DATE.NAME_DAY_EN[dayOfWeek];
	}

	/**
	 * Seconds, also fractional, to milliseconds: 1.5 gives 1500.
	 */
	public static long toMilliSec( final double seconds ) {
		return Math.round( seconds * 1000 );
	}

	/**
	 * Milliseconds since midnight.
	 */
	public static long toMilliSec( final int hour, final int min, final int sec, final int msec ) {
		return ((hour * 60L + min) * 60 + sec) * 1000 + msec;
	}

	/**
	 * Milliseconds since 1970 of these fields, counted without time zone or daylight saving, so
	 * differences follow the calendar: from 00:00 to 00:00 the next day is always 24 hours.
	 */
	public static long toMilliSec( final int year, final int month, final int day, final int hour, final int min, final int sec, final int msec ) {
		try {
			return LocalDate.of( year, month, day ).toEpochDay() * Lib_DateTime.MSEC_DAY + Lib_DateTime.toMilliSec( hour, min, sec, msec );
		}
		catch( final DateTimeException e ) {
			throw Err.invalid( "Invalid date", year, month, day );
		}
	}

	/**
	 * True if the milliseconds of the second are not 0.
	 */
	public static boolean usesMilliSeconds( final int milliSec ) {
		return milliSec % 1000 != 0;
	}


	private static LocalDateTime iLocal( final int year, final int month, final int day, final int hour, final int min, final int sec, final int msec ) {
		try {
			return LocalDateTime.of( year, month, day, hour, min, sec, msec * 1000000 );
		}
		catch( final DateTimeException e ) {
			throw Err.invalid( "Invalid date/time", year, month, day, hour, min, sec, msec );
		}
	}

	private static long iToEpoch( final LocalDateTime ldt ) {
		return ldt.atZone( ZoneId.systemDefault() ).toInstant().toEpochMilli();
	}

}
