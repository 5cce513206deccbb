/*
 * Contract for a date with time of day that splits into I_Date and I_Time parts and also exposes
 * each field directly. The diff methods measure from this value to the argument, and the getAdd
 * and getSet methods give new values instead of changing this one.
 */
package de.mn77.base.data.type.datetime;

/**
 * Immutable date with time of day; getAdd and getSet return a new value.
 */
public interface I_DateTime {

	I_Date getDate();

	I_Time getTime();

	int getYear();

	int getMonth();

	int getDay();

	/** 0 = Sunday, 1 = Monday ... 6 = Saturday */
	int getDayOfWeek();

	int getHours();

	int getMinutes();

	int getSeconds();

	int getMilliSeconds();

	/** Milliseconds since 1970 */
	long getValueMilliSeconds();

	boolean usesMilliSeconds();


	/** Positive when 'to' lies after this value */
	long diffMilliSeconds( I_DateTime to );

	long diffSeconds( I_DateTime to );

	long diffMinutes( I_DateTime to );

	long diffHours( I_DateTime to );

	int diffDays( I_DateTime to );

	int diffMonths( I_DateTime to );

	int diffYears( I_DateTime to );


	I_DateTime getAddYears( int years );

	I_DateTime getAddMonths( int months );

	I_DateTime getAddDays( int days );

	/**
	 * Hours and smaller units take long amounts, while years, months and days take int.
	 */
	I_DateTime getAddHours( long hours );

	I_DateTime getAddMinutes( long minutes );

	I_DateTime getAddSeconds( long seconds );

	I_DateTime getAddMilliSeconds( long milliseconds );

	I_DateTime getSetYear( int year );

	I_DateTime getSetMonth( int month );

	I_DateTime getSetDay( int day );

	I_DateTime getSetHour( int hour );

	I_DateTime getSetMinute( int minute );

	I_DateTime getSetSecond( int second );

	I_DateTime getSetMilliSecond( int milliSecond );


	boolean isEqual( I_DateTime other );

	boolean isGreater( I_DateTime than );


	String toString( Object... format );

	String toStringDE();

	String toStringFileSys();

	String toStringShort();

}
