/*
 * Encodes or decodes Base64 for scripts, taking either a string or a byte array and returning a
 * byte array in both directions, even for encode. Each method takes exactly one argument and
 * passes it to the library overload that matches its type.
 */
package org.quatevia.lib.crypt;

import de.mn77.lib.crypt.Lib_Base64;

import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Base64 extends A_ObjectSimple {


	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {

		switch( method ) {
			case "encode":
				return this.iEncode( cr );

			case "decode":
				return this.iDecode( cr );

			default:
				return null;
		}
	}

	private I_Object iEncode( final CallRuntime cr ) {
		// The nested class array describes one argument slot that accepts either of the two types.
		final I_Object arg = cr.argsExt( this, new Class[][] { { JMo_ByteArray.class, Str.class } } )[0];
		// A string goes straight to the library's String overload, while a byte array is first
		// unwrapped to its raw bytes.
		if( arg instanceof Str ) {
			final String s = Lib_Convert.getStringValue( cr, arg );
			return new JMo_ByteArray( Lib_Base64.encode( s ) );
		}
		else {
			final JMo_ByteArray jba = (JMo_ByteArray)Lib_Convert.getValue( cr, arg );
			return new JMo_ByteArray( Lib_Base64.encode( jba.getValue() ) );
		}
	}


	private I_Object iDecode( final CallRuntime cr ) {
		final I_Object arg = cr.argsExt( this, new Class[][] { { JMo_ByteArray.class, Str.class } } )[0];
		if( arg instanceof Str ) {
			final String s = Lib_Convert.getStringValue( cr, arg );
			return new JMo_ByteArray( Lib_Base64.decode( s ) );
		}
		else {
			final JMo_ByteArray jba = (JMo_ByteArray)Lib_Convert.getValue( cr, arg );
			return new JMo_ByteArray( Lib_Base64.decode( jba.getValue() ) );
		}
	}
}
