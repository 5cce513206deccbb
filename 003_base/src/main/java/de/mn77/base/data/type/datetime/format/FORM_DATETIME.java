package de.mn77.base.data.type.datetime.format;

/**
 * Whole date-time formats, made of FORM_DATE and FORM_TIME parts and Strings.
 */
public class FORM_DATETIME {

	/** 30.12.2014 20:05:06 */
	public static final Object[] GROUP_DE = { FORM_DATE.DAY_2, ".", FORM_DATE.MONTH_2, ".", FORM_DATE.YEAR_4, " ", FORM_TIME.STD_2, ":", FORM_TIME.MIN_2, ":", FORM_TIME.SEK_2 };

	/** 2014-12-30 20:05:06 */
	public static final Object[] GROUP_DEFAULT = { FORM_DATE.YEAR_4, "-", FORM_DATE.MONTH_2, "-", FORM_DATE.DAY_2, " ", FORM_TIME.STD_2, ":", FORM_TIME.MIN_2, ":", FORM_TIME.SEK_2 };

	/** 2014-12-30 20:05:06.123 */
	public static final Object[] GROUP_DEFAULT_FULL = { FORM_DATE.YEAR_4, "-", FORM_DATE.MONTH_2, "-", FORM_DATE.DAY_2, " ", FORM_TIME.STD_2, ":", FORM_TIME.MIN_2, ":", FORM_TIME.SEK_2, ".", FORM_TIME.MSEK_3 };

	/** 20141230200506, which MDateTime(String) reads back */
	public static final Object[] GROUP_FILESYS = { FORM_DATE.YEAR_4, FORM_DATE.MONTH_2, FORM_DATE.DAY_2, FORM_TIME.STD_2, FORM_TIME.MIN_2, FORM_TIME.SEK_2 };

}
