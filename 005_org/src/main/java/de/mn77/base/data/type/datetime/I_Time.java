package de.mn77.base.data.type.datetime;

/**
 * Immutable time of day; getAdd wraps past midnight, getAdd and getSet return a new time.
 */
public interface I_Time {

	int getHours();

	int getMinutes();

	int getSeconds();

	int getMilliSeconds();

	/** Seconds since midnight */
	int getValueSeconds();

	/** Milliseconds since midnight */
	long getValueMilliSeconds();

	boolean usesMilliSeconds();


	/** Positive when 'other' is later on the same day */
	int diffMilliSeconds( I_Time other );

	int diffSeconds( I_Time other );

	int diffMinutes( I_Time other );

	int diffHours( I_Time other );


	I_Time getAddHours( int amount );

	I_Time getAddMinutes( int amount );

	I_Time getAddSeconds( int amount );

	I_Time getAddMilliSeconds( int amount );

	I_Time getSetHour( int hour );

	I_Time getSetMinute( int minute );

	I_Time getSetSecond( int second );

	I_Time getSetMilliSecond( int milliSecond );

	I_Time toRoundedHHMM();


	boolean isEqual( I_Time other );

	boolean isGreater( I_Time than );


	String toString( Object... format );

	String toStringDE();

	String toStringFileSys();

	String toStringShort();

}
