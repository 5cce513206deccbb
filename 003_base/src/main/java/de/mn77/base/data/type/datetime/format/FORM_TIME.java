package de.mn77.base.data.type.datetime.format;

/**
 * Parts of a time text. A GROUP is a whole format: its array is passed as the format list.
 */
public enum FORM_TIME {

	STD,
	STD_2,
	MIN,
	MIN_2,
	SEK,
	SEK_2,
	MSEK,
	MSEK_3;


	/** 20:05:06 */
	public static final Object[] GROUP_HHMMSS = { STD_2, ":", MIN_2, ":", SEK_2 };

	/** 20:05:06.123 */
	public static final Object[] GROUP_HHMMSS_DDD = { STD_2, ":", MIN_2, ":", SEK_2, ".", MSEK_3 };

	/** 200506 */
	public static final Object[] GROUP_HHMMSS_SLIM = { STD_2, MIN_2, SEK_2 };

}
