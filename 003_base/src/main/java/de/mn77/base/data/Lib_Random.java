package de.mn77.base.data;

import java.util.Random;

public class Lib_Random {

	private static final Random RANDOM = new Random();


	public static int getInt() {
		return Lib_Random.RANDOM.nextInt();
	}

	/**
	 * A string of the given length, with chars taken from the chosen groups and the additional chars.
	 */
	public static String getString( final int length, final boolean upper, final boolean lower, final boolean digits, final String additional ) {
		final StringBuilder chars = new StringBuilder();
		if( upper )
			chars.append( "ABCDEFGHIJKLMNOPQRSTUVWXYZ" );
		if( lower )
			chars.append( "abcdefghijklmnopqrstuvwxyz" );
		if( digits )
			chars.append( "0123456789" );
		if( additional != null )
			chars.append( additional );

		final StringBuilder sb = new StringBuilder( length );
		for( int i = 0; i < length; i++ )
			sb.append( chars.charAt( Lib_Random.RANDOM.nextInt( chars.length() ) ) );
		return sb.toString();
	}

}
