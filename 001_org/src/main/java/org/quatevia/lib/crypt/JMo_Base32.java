/*
 * Encodes text or bytes as Base32 and decodes Base32 text back to a string or a byte array for
 * scripts. Each method takes a boolean first, which selects the library's hex variant over its
 * standard encoding, and text always crosses the byte boundary as UTF-8.
 */
package org.quatevia.lib.crypt;

import de.mn77.lib.crypt.Lib_Base32;

import java.nio.charset.StandardCharsets;

import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Base32 extends A_ObjectSimple {


	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {

		switch( method ) {
			case "encode":
				return this.iEncode( cr );

			case "decodeToStr":
				return this.iDecodeToStr( cr );

			case "decodeToBytes":
				return this.iDecodeToBytes( cr );

			default:
				return null;
		}
	}

	private I_Object iEncode( final CallRuntime cr ) {
		// The first argument must be a Bool and the second may be either a Str or a byte array,
		// which is why the type check below is needed.
		final I_Object[] args = cr.argsExt( this, new Class[] { Bool.class }, new Class[] { Str.class, JMo_ByteArray.class } );
		final boolean hex = Lib_Convert.getBoolValue( cr, args[0] );

		byte[] data = null;
		// A byte array is encoded as it is, while a string becomes its UTF-8 bytes, so "é" turns
		// into two bytes before encoding.
		if( args[1] instanceof JMo_ByteArray )
			data = ( (JMo_ByteArray)args[1] ).getValue();
		else {
			final String s = Lib_Convert.getStringValue( cr, args[1] );
			data = s.getBytes( StandardCharsets.UTF_8 );
		}
		return new Str( hex ? Lib_Base32.encodeHex( data ) : Lib_Base32.encode( data ) );
	}


	private I_Object iDecodeToStr( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, Bool.class, Str.class );
		final boolean hex = Lib_Convert.getBoolValue( cr, args[0] );
		final String s = Lib_Convert.getStringValue( cr, args[1] );
		// Decoded bytes are read as UTF-8, so byte sequences that are not valid UTF-8 come back as
		// replacement characters instead of failing.
		return new Str( new String( hex ? Lib_Base32.decodeToBytesHex( s ) : Lib_Base32.decodeToBytes( s ), StandardCharsets.UTF_8 ) );
	}


	private I_Object iDecodeToBytes( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, Bool.class, Str.class );
		final boolean hex = Lib_Convert.getBoolValue( cr, args[0] );
		final String s = Lib_Convert.getStringValue( cr, args[1] );
		return new JMo_ByteArray( hex ? Lib_Base32.decodeToBytesHex( s ) : Lib_Base32.decodeToBytes( s ) );
	}
}
