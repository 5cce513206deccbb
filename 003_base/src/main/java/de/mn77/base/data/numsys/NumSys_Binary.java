package de.mn77.base.data.numsys;

public class NumSys_Binary {

	/**
	 * Binary digits without leading zeros: 5 gives "101". A negative value gives all 32 bits of
	 * its two's complement.
	 */
	public static String toBin( final int value ) {
		return Integer.toBinaryString( value );
	}

}
