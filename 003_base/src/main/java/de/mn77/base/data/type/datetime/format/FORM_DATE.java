package de.mn77.base.data.type.datetime.format;

/**
 * Parts of a date text. A GROUP is a whole format: its array is passed as the format list.
 */
public enum FORM_DATE {

	YEAR,
	YEAR_2,
	YEAR_4,
	MONTH,
	MONTH_2,
	MONTH_TEXT,
	MONTH_TEXT_3,
	DAY,
	DAY_2,
	DAY_WEEK_TEXT_3,
	_DAYS_OF_MONTH;


	/** 30.12.2014 */
	public static final Object[] GROUP_DE = { DAY_2, ".", MONTH_2, ".", YEAR_4 };

	/** 2014-12-30 */
	public static final Object[] GROUP_ISO = { YEAR_4, "-", MONTH_2, "-", DAY_2 };

}
