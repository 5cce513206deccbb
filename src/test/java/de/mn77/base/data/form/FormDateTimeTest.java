/*
 * Checks the date and time types and FormDateTime on fixed values: formatting and parsing round
 * trips, arithmetic across day, month and year ends, signed differences, and the inputs that
 * parsing and setters reject with Err_Runtime.
 */
package de.mn77.base.data.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mn77.base.data.constant.LANGUAGE;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.data.type.datetime.MDate;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.data.type.datetime.MTime;
import de.mn77.base.data.type.datetime.format.FORM_DATE;
import de.mn77.base.data.type.datetime.format.FORM_DATETIME;
import de.mn77.base.data.type.datetime.format.FORM_TIME;
import de.mn77.base.error.Err_Runtime;

import org.junit.jupiter.api.Test;

class FormDateTimeTest {

	@Test
	void composeParseBackAndCalculate() {
		// The last argument is milliseconds; 2024 is a leap year, so _DAYS_OF_MONTH below gives 29
		// for February.
		final MDateTime dt = new MDateTime( 2024, 2, 28, 23, 59, 58, 7 );
		assertEquals( "2024-02-28 23:59:58.007", dt.toString() );
		assertEquals( "28.02.2024 23:59:58", FormDateTime.compose( dt, FORM_DATETIME.GROUP_DE ) );
		// toStringFileSys drops separators and milliseconds, so parsing it back below gives .000.
		assertEquals( "20240228235958", dt.toStringFileSys() );
		assertEquals( "Wed, 28. Feb 24 (29 days)", FormDateTime.compose( dt.getDate(), LANGUAGE.EN, FORM_DATE.DAY_WEEK_TEXT_3, ", ", FORM_DATE.DAY, ". ", FORM_DATE.MONTH_TEXT_3, " ", FORM_DATE.YEAR_2, " (", FORM_DATE._DAYS_OF_MONTH, " days)" ) );
		// With LANGUAGE.DE the weekday reads "Mit"; MIN_2 pads 5 to "05".
		assertEquals( "Mit 9h05", FormDateTime.compose( dt.getDate(), LANGUAGE.DE, FORM_DATE.DAY_WEEK_TEXT_3 ) + " " + FormDateTime.compose( new MTime( 9, 5, 0 ), FORM_TIME.STD, "h", FORM_TIME.MIN_2 ) );

		final MDateTime back = new MDateTime( dt.toString() );
		assertTrue( back.isEqual( dt ) );
		assertEquals( 7, back.getMilliSeconds() );
		assertEquals( "2024-02-28 23:59:58.000", new MDateTime( dt.toStringFileSys() ).toString() );
		// Surrounding spaces are trimmed and missing seconds become zero.
		assertEquals( "2024-02-28 23:59:00.000", new MDateTime( " 2024-02-28 23:59 " ).toString() );
		assertTrue( new MDate( "28.02.2024" ).isEqual( new MDate( "2024-2-28" ) ) );

		// Across day, month and year ends; leap years
		assertEquals( "2024-02-29 00:00:01.007", dt.getAddSeconds( 3 ).toString() );
		// From Feb 28 2024 one day reaches Feb 29 and two days Mar 1; in 2023 one day reaches Mar
		// 1 directly.
		assertEquals( "2024-02-29 23:59:58.007", dt.getAddDays( 1 ).toString() );
		assertEquals( "2024-03-01 23:59:58.007", dt.getAddDays( 2 ).toString() );
		assertEquals( "2023-03-01 10:00:00.000", new MDateTime( 2023, 2, 28, 10, 0, 0 ).getAddDays( 1 ).toString() );
		assertEquals( "2024-01-01 12:00:00.000", new MDateTime( 2023, 12, 31, 12, 0, 0 ).getAddDays( 1 ).toString() );
		assertEquals( "2023-12-31 12:00:00.000", new MDateTime( 2024, 1, 1, 12, 0, 0 ).getAddDays( -1 ).toString() );
		// Adding a month to Jan 31 clamps to the month's last day: Feb 29 in 2024, Feb 28 in 2023.
		assertEquals( "2024-02-29 08:00:00.000", new MDateTime( 2024, 1, 31, 8, 0, 0 ).getAddMonths( 1 ).toString() );
		assertEquals( "2023-02-28", new MDate( 2023, 1, 31 ).getAddMonths( 1 ).toString() );
		// Nov 30 plus two months is Jan 30; getSetDay then moves it to 31.
		assertEquals( "2025-01-31", new MDate( 2024, 11, 30 ).getAddMonths( 2 ).getSetDay( 31 ).toString() );
		assertEquals( "2025-02-28 08:00:00.000", new MDateTime( 2024, 2, 29, 8, 0, 0 ).getAddYears( 1 ).toString() );
		// 1900 is no leap year, being divisible by 100; 2000 is, being divisible by 400.
		assertEquals( "28 29 29", FormDateTime.compose( new MDate( 1900, 2, 1 ), LANGUAGE.EN, FORM_DATE._DAYS_OF_MONTH ) + " " + FormDateTime.compose( new MDate( 2000, 2, 1 ), LANGUAGE.EN, FORM_DATE._DAYS_OF_MONTH ) + " " + new MDate( 2024, 2, 1 ).getAddMonths( 0 ).toString( FORM_DATE._DAYS_OF_MONTH ) );

		// Differences
		assertEquals( 61, new MDate( 2023, 12, 31 ).diffDays( new MDate( 2024, 3, 1 ) ) );
		// diffDays is signed. 61 = 31 days to Jan 31 + 29 to Feb 29 + 1 to Mar 1.
		assertEquals( -61, new MDate( 2024, 3, 1 ).diffDays( new MDate( 2023, 12, 31 ) ) );
		// Dec 31 to Mar 1 counts 2 months, not the 3 by which the month numbers differ.
		assertEquals( 2, new MDate( 2023, 12, 31 ).diffMonths( new MDate( 2024, 3, 1 ) ) );
		final I_DateTime from = new MDateTime( 2023, 12, 31, 12, 0, 0 );
		final I_DateTime to = new MDateTime( 2024, 3, 1, 11, 0, 0 );
		// One hour short of 61 days, so diffDays gives 60 and diffHours gives 60*24+23.
		assertEquals( 60, from.diffDays( to ) );
		assertEquals( 60 * 24 + 23, from.diffHours( to ) );
		assertEquals( -90, new MDateTime( 2024, 1, 1, 0, 1, 30 ).diffSeconds( new MDateTime( 2024, 1, 1, 0, 0, 0 ) ) );
		// The MTime difference stays within one day: 23:00 to 01:00 is -22 hours, not +2.
		assertEquals( -22, new MTime( 23, 0, 0 ).diffHours( new MTime( 1, 0, 0 ) ) );
	}

	@Test
	void timeRulesAndParseErrors() {
		// Time arithmetic wraps at midnight: 23:00 plus 2 hours is 01:00, and 00:30 minus 61
		// minutes is 23:29.
		assertEquals( "01:00:00.000", new MTime( 23, 0, 0 ).getAddHours( 2 ).toString() );
		assertEquals( "23:29:00.000", new MTime( 0, 30, 0 ).getAddMinutes( -61 ).toString() );
		assertEquals( "23:59:59.999", new MTime( -1 ).toString() );
		// Rounding to minutes carries 23:59:30 over midnight to 00:00.
		assertEquals( "00:00:00.000", new MTime( 23, 59, 30 ).toRoundedHHMM().toString() );
		assertEquals( "20:00:00.000", new MTime( "20" ).toString() );
		assertEquals( "20:05:06.123", new MTime( "20:05:06.123" ).toString() );
		// MTime compares milliseconds too.
		assertTrue( new MTime( 10, 0, 1 ).isGreater( new MTime( 10, 0, 0, 999 ) ) );
		// MDateTime.isGreater does not rank 900 ms above 100 ms within the same second.
		assertFalse( new MDateTime( 2024, 1, 1, 10, 0, 0, 900 ).isGreater( new MDateTime( 2024, 1, 1, 10, 0, 0, 100 ) ) );

		// Hour 24, minute 60, four fraction digits, a fraction without seconds and a fourth field
		// are all rejected.
		assertThrows( Err_Runtime.class, () -> new MTime( "24:00" ) );
		assertThrows( Err_Runtime.class, () -> new MTime( "20:60" ) );
		assertThrows( Err_Runtime.class, () -> new MTime( "20:05:06.1234" ) );
		assertThrows( Err_Runtime.class, () -> new MTime( "20:05.5" ) );
		assertThrows( Err_Runtime.class, () -> new MTime( "1:2:3:4" ) );
		// MDateTime needs a time part with two-digit minutes, a real date and a numeric year.
		assertThrows( Err_Runtime.class, () -> new MDateTime( "2014-12-30" ) );
		assertThrows( Err_Runtime.class, () -> new MDateTime( "2014-12-30 20:5" ) );
		assertThrows( Err_Runtime.class, () -> new MDateTime( "2014-02-30 10:00" ) );
		assertThrows( Err_Runtime.class, () -> new MDateTime( "x014-12-30 10:00" ) );
		assertThrows( Err_Runtime.class, () -> new MDate( "2014/12/30" ) );
		// Setters and constructors check ranges: Feb 29 2023, day 30 in February, hour 24.
		assertThrows( Err_Runtime.class, () -> new MDate( 2023, 2, 29 ) );
		assertThrows( Err_Runtime.class, () -> new MDate( 2024, 2, 1 ).getSetDay( 30 ) );
		assertThrows( Err_Runtime.class, () -> new MDateTime( 2024, 2, 1, 10, 0, 0 ).getSetHour( 24 ) );
		// compose without format parts throws.
		assertThrows( Err_Runtime.class, () -> FormDateTime.compose( new MDate(), LANGUAGE.EN ) );
	}

}
