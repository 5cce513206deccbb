package de.mn77.base.data.type.datetime;

/**
 * Immutable calendar date; getAdd and getSet return a new date. Month and day are 1-based.
 */
public interface I_Date {

	int getYear();

	int getMonth();

	int getDay();

	/** 0 = Sunday, 1 = Monday ... 6 = Saturday */
	int getDayOfWeek();

	/** Milliseconds since 1970 of this day's midnight in the default time zone */
	long getValueMilliSeconds();


	/** Positive when 'to' lies after this date */
	int diffDays( I_Date to );

	/** Whole months, truncated toward zero */
	int diffMonths( I_Date to );

	/** Whole years, truncated toward zero */
	int diffYears( I_Date to );


	I_Date getAddDays( int days );

	/** A day past the end of the new month becomes its last day: 31.01. + 1 month = 28./29.02. */
	I_Date getAddMonths( int months );

	I_Date getAddYears( int years );

	I_Date getSetDay( int day );

	I_Date getSetMonth( int month );

	I_Date getSetYear( int year );


	boolean isEqual( I_Date other );

	boolean isGreater( I_Date than );


	String toString( Object... format );

	String toStringDE();

}
