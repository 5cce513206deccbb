package org.quatevia.util;

import org.quatevia.error.ExecError;
import org.quatevia.runtime.CallRuntime;

/**
 * Narrowing of computed values; a value that doesn't fit is an error instead of being cut.
 */
public class Lib_ConvertExact {

	public static int doubleToInt( final CallRuntime cr, final double d ) {
		if( Double.isNaN( d ) || d < Integer.MIN_VALUE || d > Integer.MAX_VALUE || d != Math.rint( d ) )
			throw new ExecError( cr, "Value out of bounds", "The result doesn't fit into <Int>: " + d );
		return (int)d;
	}

	public static long doubleToLong( final CallRuntime cr, final double d ) {
		if( Double.isNaN( d ) || d < Long.MIN_VALUE || d >= 9.223372036854775807E18 || d != Math.rint( d ) )
			throw new ExecError( cr, "Value out of bounds", "The result doesn't fit into <Long>: " + d );
		return (long)d;
	}

	public static float doubleToFloat( final CallRuntime cr, final double d ) {
		if( !Double.isNaN( d ) && !Double.isInfinite( d ) && Math.abs( d ) > Float.MAX_VALUE )
			throw new ExecError( cr, "Value out of bounds", "The value doesn't fit into <Float>: " + d );
		return (float)d;
	}

	/**
	 * Like the atomic conversion, the signed and the unsigned range are accepted: 200 gives -56.
	 */
	public static byte longToByte( final CallRuntime cr, final long l ) {
		if( l < -128 || l > 255 ) throw new ExecError( cr, "Value out of bounds", "The value doesn't fit into <Byte>: " + l );
		return (byte)l;
	}

	public static int longToInt( final CallRuntime cr, final long l ) {
		if( l < Integer.MIN_VALUE || l > Integer.MAX_VALUE ) throw new ExecError( cr, "Value out of bounds", "The value doesn't fit into <Int>: " + l );
		return (int)l;
	}

	/**
	 * The signed and the unsigned range are accepted.
	 */
	public static short longToShort( final CallRuntime cr, final long l ) {
		if( l < -32768 || l > 65535 ) throw new ExecError( cr, "Value out of bounds", "The value doesn't fit into <Short>: " + l );
		return (short)l;
	}

}
