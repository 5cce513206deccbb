package de.mn77.base.data;

public class Lib_GoldenRatio {

	private static final double RATIO = (1 + Math.sqrt( 5 )) / 2;


	/**
	 * The long side to the given short side, rounded: 700 gives 1133.
	 */
	public static int longSideAsInt( final int shortSide ) {
		return (int)Math.round( shortSide * Lib_GoldenRatio.RATIO );
	}

}
