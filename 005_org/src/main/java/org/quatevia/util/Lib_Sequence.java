package org.quatevia.util;

import org.quatevia.error.ExecError;
import org.quatevia.runtime.CallRuntime;

/**
 * Positions in sequences. Script positions start at 1; negative positions count from the end
 * (-1 is the last item).
 */
public class Lib_Sequence {

	/**
	 * Returns the 1-based position. A position outside 1..size is an error, or -1 if lazy.
	 */
	public static int realPos( final CallRuntime cr, final int pos, final int size, final boolean lazy ) {
		final int real = pos < 0 ? size + pos + 1 : pos;

		if( pos == 0 || real < 1 || real > size ) {
			if( lazy ) return -1;
			throw new ExecError( cr, "Position out of bounds", Lib_Sequence.iDetail( pos, size ) );
		}
		return real;
	}

	/**
	 * Same as realPos.
	 */
	public static int realPosition( final CallRuntime cr, final int pos, final int size, final boolean lazy ) {
		return Lib_Sequence.realPos( cr, pos, size, lazy );
	}

	private static String iDetail( final int pos, final int size ) {
		if( size == 0 ) return "The sequence is empty, got position: " + pos;
		return "Allowed is 1 to " + size + " or -1 to -" + size + ", got: " + pos;
	}

}
