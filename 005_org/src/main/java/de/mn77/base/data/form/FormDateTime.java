/*
 * Builds text from date and time values by walking a format list in which String items are copied
 * verbatim and enum items are replaced by the matching field. The date-time composer sends each
 * date or time item on its own to the date or time composer. The composeDE, composeISO,
 * composeFileSys, composeShort and composeFull methods only pass preset format groups.
 */
package de.mn77.base.data.form;

import de.mn77.base.data.constant.DATE;
import de.mn77.base.data.constant.LANGUAGE;
import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.data.type.datetime.I_Time;
import de.mn77.base.data.type.datetime.Lib_DateTime;
import de.mn77.base.data.type.datetime.format.FORM_DATE;
import de.mn77.base.data.type.datetime.format.FORM_DATETIME;
import de.mn77.base.data.type.datetime.format.FORM_TIME;
import de.mn77.base.error.Err;

public class FormDateTime {

	public static String compose( final I_Time time, final Object... format ) {
		Err.ifNull( time );

		final StringBuilder sb = new StringBuilder();
		// Any non-String item is cast to FORM_TIME, so an item of another type fails at the cast.
		for( final Object o : format )
			if( o instanceof String ) sb.append( o );
			else
				switch( (FORM_TIME)o ) {
					case STD:
						sb.append( time.getHours() );
						break;
					case STD_2:
						// The _2 and _3 variants pass a width of 2 or 3 to FormNumber.width, while
						// the plain variants append the number as is.
						sb.append( FormNumber.width( 2, time.getHours(), false ) );
						break;
					case MIN:
						sb.append( time.getMinutes() );
						break;
					case MIN_2:
						sb.append( FormNumber.width( 2, time.getMinutes(), false ) );
						break;
					case SEK:
						sb.append( time.getSeconds() );
						break;
					case SEK_2:
						sb.append( FormNumber.width( 2, time.getSeconds(), false ) );
						break;
					case MSEK:
						sb.append( time.getMilliSeconds() );
						break;
					case MSEK_3:
						sb.append( FormNumber.width( 3, time.getMilliSeconds(), false ) );
						break;
				}
		return sb.toString();
	}

	/**
	 * The lang argument only affects weekday names, because month names always come from the
	 * NAME_MONTH_DE table. At least one format item is required, and an item matching no case goes
	 * to Err.invalid.
	 */
	public static String compose( final I_Date date, final LANGUAGE lang, final Object... format ) {
		Err.ifNull( format );
		Err.ifTooSmall( 1.0, format.length );

		final StringBuilder sb = new StringBuilder();
		for( final Object o : format )
			if( o instanceof String ) sb.append( o );
			else if( o == FORM_DATE.YEAR_4 ) sb.append( FormNumber.width( 4, date.getYear(), false ) );
			else if( o == FORM_DATE.YEAR_2 ) {
				// Keeps the last two digits of the year, so 2024 gives "24". A one-digit year such
				// as 7 goes through FormString.width with width 2 and '0' as the fill char.
				final String tmp = date.getYear() + "";
				if( tmp.length() >= 2 ) sb.append( tmp.substring( tmp.length() - 2, tmp.length() ) );
				else sb.append( FormString.width( 2, '0', tmp, POSITION_H.RIGHT, false ) );
			}
			else if( o == FORM_DATE.YEAR ) sb.append( date.getYear() + "" );
			else if( o == FORM_DATE.MONTH ) sb.append( date.getMonth() );
			else if( o == FORM_DATE.MONTH_2 ) sb.append( FormNumber.width( 2, date.getMonth(), false ) + "" );

			else if( o == FORM_DATE.MONTH_TEXT ) sb.append( DATE.NAME_MONTH_DE[date.getMonth() - 1] );
			else if( o == FORM_DATE.MONTH_TEXT_3 ) sb.append( DATE.NAME_MONTH_DE[date.getMonth() - 1].substring( 0, 3 ) );

			else if( o == FORM_DATE.DAY ) sb.append( date.getDay() );
			else if( o == FORM_DATE.DAY_2 ) sb.append( FormNumber.width( 2, date.getDay(), false ) );
			else if( o == FORM_DATE._DAYS_OF_MONTH ) sb.append( FormNumber.width( 2, Lib_DateTime.daysOfMonth( date.getMonth(), date.getYear() ), false ) );
			else if( o == FORM_DATE.DAY_WEEK_TEXT_3 ) sb.append( Lib_DateTime.nameDayOfWeek( date.getDayOfWeek(), lang ).substring( 0, 3 ) );

			else Err.invalid( o );

		return sb.toString();
	}

	public static String composeDE( final I_Date date ) {
		return FormDateTime.compose( date, LANGUAGE.DE, FORM_DATE.GROUP_DE );
	}

	public static String composeISO( final I_Date date ) {
		return FormDateTime.compose( date, LANGUAGE.EN, FORM_DATE.GROUP_ISO );
	}

	public static String compose( final I_DateTime dateTime, final Object... format ) {
		Err.ifNull( dateTime );
		// A null or empty format falls back to the full default group.
		if( format == null || format.length == 0 ) return FormDateTime.composeFull( dateTime );

		final StringBuilder sb = new StringBuilder();
		for( final Object o : format )
			if( o instanceof String ) sb.append( o );
			else if( o instanceof FORM_DATE ) sb.append( FormDateTime.compose( dateTime.getDate(), LANGUAGE.EN, o ) );
			else if( o instanceof FORM_TIME ) sb.append( FormDateTime.compose( dateTime.getTime(), o ) );
			else Err.invalid( o );

		return sb.toString();
	}

	public static String composeDE( final I_DateTime datetime ) {
		return FormDateTime.compose( datetime, FORM_DATETIME.GROUP_DE );
	}

	public static String composeFileSys( final I_DateTime datetime ) {
		return FormDateTime.compose( datetime, FORM_DATETIME.GROUP_FILESYS );
	}

	public static String composeShort( final I_DateTime datetime ) {
		return FormDateTime.compose( datetime, FORM_DATETIME.GROUP_DEFAULT );
	}

	public static String composeFull( final I_DateTime datetime ) {
		return FormDateTime.compose( datetime, FORM_DATETIME.GROUP_DEFAULT_FULL );
	}
}
