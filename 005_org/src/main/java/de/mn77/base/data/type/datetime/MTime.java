/*
 * Stores a time of day as a single int: the milliseconds since midnight, from 0 to 86,399,999. The
 * field constructors bounds-check each field and pack them with iEncode. The getters and the set
 * methods unpack the value with iDecode or plain division. The set methods then go back through
 * the checked four-field constructor. The add methods and the int constructor wrap any total into
 * one day with iNormalize. The int constructor takes milliseconds of the day, and the long
 * constructor takes epoch milliseconds, so the argument's type picks the meaning.
 */
package de.mn77.base.data.type.datetime;

import de.mn77.base.data.convert.ConvString;
import de.mn77.base.data.form.FormDateTime;
import de.mn77.base.data.type.A_DataType;
import de.mn77.base.data.type.datetime.format.FORM_TIME;
import de.mn77.base.error.Err;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MTime extends A_DataType<I_Time> implements I_Time {

	/**
	 * Milliseconds since midnight; every constructor keeps it within one day.
	 */
	private final int value;


	public MTime() {
		final GregorianCalendar greg = new GregorianCalendar();
		greg.setTimeZone( TimeZone.getDefault() );
		this.value = this.iEncode( greg.get( Calendar.HOUR_OF_DAY ), greg.get( Calendar.MINUTE ), greg.get( Calendar.SECOND ), greg.get( Calendar.MILLISECOND ) );
	}

	public MTime( final int hour, final int min, final int sec ) {
		this( hour, min, sec, 0 );
	}

	public MTime( final int hour, final int min, final int sec, final int millisec ) {
		this.value = this.iEncode( this.iCheck24( hour ), this.iCheck60( min ), this.iCheck60( sec ), this.iCheck1000( millisec ) );
	}

	public MTime( final Time time ) {
		Err.ifNull( time );
		final GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis( time.getTime() );
		this.value = this.iEncode( gc.get( Calendar.HOUR_OF_DAY ), gc.get( Calendar.MINUTE ), gc.get( Calendar.SECOND ), gc.get( Calendar.MILLISECOND ) );
	}

	public MTime( final Calendar c ) {
		Err.ifNull( c );
		this.value = this.iEncode( c.get( Calendar.HOUR_OF_DAY ), c.get( Calendar.MINUTE ), c.get( Calendar.SECOND ), c.get( Calendar.MILLISECOND ) );
	}

	public MTime( final int milliSecDay ) {
		this.value = this.iNormalize( milliSecDay );
	}

	public MTime( final long epochUtcMilliSec ) {
		final GregorianCalendar greg = new GregorianCalendar();
		greg.setTimeZone( TimeZone.getDefault() );
		greg.setTimeInMillis( epochUtcMilliSec );
		this.value = this.iEncode( greg.get( Calendar.HOUR_OF_DAY ), greg.get( Calendar.MINUTE ), greg.get( Calendar.SECOND ), greg.get( Calendar.MILLISECOND ) );
	}

	/**
	 * Mogliche Formate:
	 * 20
	 * 20:05
	 * 20:05:06
	 * 20:05:06.123
	 * @param s
	 */
	public MTime( String s ) {
		Err.ifNull( s );
		if( s.length() == 0 ) Err.invalid( "Empty string" );
		String hh = "0";
		String mm = "0";
		String ss = "0";
		String ms = "0";
		final int indexDot = s.indexOf( '.' );
		// The fraction after the dot becomes the millisecond field as written: "20:05:06.123"
		// gives 123 ms, and ".5" gives 5 ms, not 500.
		if( indexDot > -1 ) {
			ms = s.substring( indexDot + 1 );
			s = s.substring( 0, indexDot );
		}
		final ArrayList<String> parts = ConvString.toList( ":", s );
		// A fraction is accepted only with hours, minutes and seconds all present.
		if( indexDot > -1 && parts.size() != 3 ) throw Err.invalid( "Use HH:MM:SS.xxx" );
		switch( parts.size() ) {
			case 1:
				break; // Stunde
			case 2:
				mm = parts.get( 1 );
				break; // Format ..:..
			case 3:
				ss = parts.get( 2 );
				mm = parts.get( 1 );
				break; // Format ..:..:..
			default:
				throw Err.invalid( "Only 0-2 double dots are allowed!" );
		}
		hh = parts.get( 0 );
		// Fields that are not given stay "0", so "20" parses as 20:00:00.000.
		this.value = this.iEncode( this.iCheck24( this.iParseNumber( hh ) ), this.iCheck60( this.iParseNumber( mm ) ), this.iCheck60( this.iParseNumber( ss ) ), this.iCheck1000( this.iParseNumber( ms ) ) );
	}


	@Override
	public I_Time getAddHours( final int amount ) {
		// The limit is (2,147,483,647 − 86,400,000) / 3,600,000 = 572 hours, which keeps value +
		// amount × 3,600,000 inside int range. For example, 23:00 + 2 hours = 90,000,000, which
		// iNormalize wraps to 3,600,000, that is 01:00.
		Err.ifOutOfBounds( (Integer.MAX_VALUE - 24 * 60 * 60 * 1000) / 60 / 60 / 1000, amount );
		final int sum = this.value + amount * 60 * 60 * 1000;
		return new MTime( this.iNormalize( sum ) );
	}

	@Override
	public I_Time getAddMinutes( final int amount ) {
		// Same headroom as for hours, measured in minutes: 2,061,083,647 / 60,000 = 34,351.
		Err.ifOutOfBounds( (Integer.MAX_VALUE - 24 * 60 * 60 * 1000) / 60 / 1000, amount );
		final int sum = this.value + amount * 60 * 1000;
		return new MTime( this.iNormalize( sum ) );
	}

	@Override
	public I_Time getAddSeconds( final int amount ) {
		// Same headroom in seconds: 2,061,083.
		Err.ifOutOfBounds( (Integer.MAX_VALUE - 24 * 60 * 60 * 1000) / 1000, amount );
		final int sum = this.value + amount * 1000;
		return new MTime( this.iNormalize( sum ) );
	}

	@Override
	public I_Time getAddMilliSeconds( final int amount ) {
		Err.ifOutOfBounds( Integer.MAX_VALUE - 24 * 60 * 60 * 1000, amount );
		final int sum = this.value + amount;
		return new MTime( this.iNormalize( sum ) );
	}

	@Override
	public I_Time getSetHour( final int newHour ) {
		// Only the chosen field changes; the checked constructor rejects an out-of-range
		// replacement.
		final int[] current = this.iDecode( this.value );
		return new MTime( newHour, current[1], current[2], current[3] );
	}

	@Override
	public I_Time getSetMinute( final int newMinute ) {
		final int[] current = this.iDecode( this.value );
		return new MTime( current[0], newMinute, current[2], current[3] );
	}

	@Override
	public I_Time getSetSecond( final int newSecond ) {
		final int[] current = this.iDecode( this.value );
		return new MTime( current[0], current[1], newSecond, current[3] );
	}

	@Override
	public I_Time getSetMilliSecond( final int milliseconds ) {
		final int[] current = this.iDecode( this.value );
		return new MTime( current[0], current[1], current[2], milliseconds );
	}


	@Override
	public I_Time toRoundedHHMM() {
		// Rounds to the nearest minute, so 30 seconds rounds up. 23:59:40 rounds to 86,400,000,
		// which the int constructor wraps to 00:00.
		final int rounded = (int)Math.round( this.value / 60000.0 ) * 60000;
		return new MTime( rounded );
	}


	@Override
	public int getHours() {
		return this.value / 1000 / 60 / 60;
	}

	@Override
	public int getMinutes() {
		return this.iDecode( this.value )[1];
	}

	@Override
	public int getSeconds() {
		return this.iDecode( this.value )[2];
	}

	@Override
	public int getMilliSeconds() {
		return this.iDecode( this.value )[3];
	}

	@Override
	public int getValueSeconds() {
		return this.value / 1000;
	}

	@Override
	public long getValueMilliSeconds() {
		return this.value;
	}


	@Override
	public boolean isGreater( final I_Time than ) {
		// Milliseconds are dropped on both sides, so the comparison is to the second.
		final long other = Lib_DateTime.toMilliSec( than.getHours(), than.getMinutes(), than.getSeconds(), 0 );
		final long current = Lib_DateTime.toMilliSec( this.getHours(), this.getMinutes(), this.getSeconds(), 0 );
		if( current > other ) return true;
		return false;
	}

	@Override
	public boolean isEqual( final I_Time t ) {
		if( t.getHours() == this.getHours() )
			if( t.getMinutes() == this.getMinutes() )
				if( t.getSeconds() == this.getSeconds() )
					return true;
		return false;
	}


	@Override
	public int diffMilliSeconds( final I_Time other ) {
		// No wrap across midnight: from 23:00 to 01:00 gives −79,200,000, and the result is
		// positive only when `other` is later in the same day.
		return (int)other.getValueMilliSeconds() - this.value;
	}

	@Override
	public int diffSeconds( final I_Time other ) {
		return this.diffMilliSeconds( other ) / 1000;
	}

	@Override
	public int diffMinutes( final I_Time other ) {
		return this.diffSeconds( other ) / 60;
	}

	@Override
	public int diffHours( final I_Time other ) {
		// Goes through whole seconds and truncates, so 5,399 seconds gives 1 hour.
		return this.diffSeconds( other ) / 60 / 60;
	}

	// -----------------------------------------------------

	@Override
	public String toString( final Object... form ) {
		return FormDateTime.compose( this, form );
	}

	@Override
	public String toString() {
		return FormDateTime.compose( this, FORM_TIME.GROUP_HHMMSS_DDD );
	}

	@Override
	public String toStringShort() {
		return FormDateTime.compose( this, FORM_TIME.GROUP_HHMMSS );
	}

	@Override
	public String toStringFileSys() {
		return FormDateTime.compose( this, FORM_TIME.GROUP_HHMMSS_SLIM );
	}

	@Override
	public String toStringDE() {
		return FormDateTime.compose( this, FORM_TIME.GROUP_HHMMSS );
	}

	// -----------------------------------------------------

	@Override
	public boolean usesMilliSeconds() {
		return Lib_DateTime.usesMilliSeconds( this.value );
	}


	// --- TOOLS ---------------------------------------------


	private int iCheck1000( final int value ) {
		Err.ifOutOfBounds( 0, 999, value );
		return value;
	}

	private int iCheck60( final int value ) {
		Err.ifOutOfBounds( 0, 59, value );
		return value;
	}

	private int iCheck24( final int hour ) {
		Err.ifOutOfBounds( 0, 23, hour );
		return hour;
	}

	/**
	 * Accepts 1–3 characters and returns 0 for an empty part; text that is not a number becomes
	 * Err.invalid.
	 */
	private int iParseNumber( final String s ) {
		final int len = s.length();
		if( s == null || len == 0 ) return 0;
		Err.ifOutOfBounds( 1, 3, len );
		try {
			return Integer.valueOf( s );
		}
		catch( final Exception e ) {
			throw Err.invalid( s );
		}
	}

	/**
	 * Adds or subtracts whole days until the value lies in 0–86,399,999; for example, −1 becomes
	 * 86,399,999.
	 */
	private int iNormalize( int sum ) {
		final int day = 24 * 60 * 60 * 1000;
		while( sum < 0 )
			sum += day;
		while( sum >= day )
			sum -= day;
		return sum;
	}

	private int iEncode( final int hh, final int mm, final int ss, final int ms ) {
		// 20:05:06.123 gives 72,000,000 + 300,000 + 6,000 + 123 = 72,306,123.
		return hh * 1000 * 60 * 60 + mm * 1000 * 60 + ss * 1000 + ms;
	}

	private int[] iDecode( int v ) {
		// Takes the inverse of iEncode and returns {hours, minutes, seconds, milliseconds},
		// removing each unit before taking the next smaller one; 72,306,123 gives {20, 5, 6, 123}.
		final int[] result = new int[4];
		result[0] = v / 1000 / 60 / 60;
		v -= result[0] * 1000 * 60 * 60;
		result[1] = v / 1000 / 60;
		v -= result[1] * 1000 * 60;
		result[2] = v / 1000;
		v -= result[2] * 1000;
		result[3] = v;
		return result;
	}

}
