package de.mn77.base.data.form;

import de.mn77.base.data.constant.ALIGN;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FormNumber {

	/**
	 * Right aligned, filled with spaces: ( 3, 7 ) gives "  7". A longer number stays whole.
	 */
	public static String right( final int width, final long value ) {
		return FormString.width( width, ' ', "" + value, ALIGN.RIGHT, false );
	}

	/**
	 * Rounds half up to exactly this count of decimals: ( 2.5, 2 ) gives "2.50", ( 1.005, 2 )
	 * gives "1.01".
	 */
	public static String round( final double value, final int decimals ) {
		return BigDecimal.valueOf( value ).setScale( decimals, RoundingMode.HALF_UP ).toPlainString();
	}

	/**
	 * Filled with leading zeros: ( 2, 5, false ) gives "05", ( 3, -5, false ) gives "-05".
	 *
	 * @param cut With true, a longer number keeps only its last digits: ( 2, 2024, true ) gives
	 *          "24".
	 */
	public static String width( final int width, final long value, final boolean cut ) {
		if( value < 0 ) return '-' + FormNumber.width( width - 1, ("" + value).substring( 1 ), cut );
		return FormNumber.width( width, "" + value, cut );
	}

	/**
	 * Filled with leading zeros, e.g. a hex number: ( 4, "1F", false ) gives "001F".
	 *
	 * @param cut With true, a longer number keeps only its last chars.
	 */
	public static String width( final int width, final String number, final boolean cut ) {
		return FormString.width( width, '0', number, ALIGN.RIGHT, cut );
	}

}
