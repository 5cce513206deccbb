/*
 * Month and weekday names as arrays, looked up by zero-based index.
 */
package de.mn77.base.data.constant;

public class DATE {

	/** Index 0 = January */
	public static final String[] NAME_MONTH_DE = { "Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember" };

	/** Index 0 = Sunday, as I_Date.getDayOfWeek counts */
	public static final String[] NAME_DAY_DE = { "Sonntag", "Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag" };
	/**
	 * Same Sunday-first order as NAME_DAY_DE, so one day index serves both languages.
	 */
	public static final String[] NAME_DAY_EN = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

}
