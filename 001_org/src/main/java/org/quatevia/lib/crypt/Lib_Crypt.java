/*
 * Turns one script value into raw data for a consumer such as a digest: a byte gives its value, a
 * byte array its bytes, a string its UTF-8 bytes.
 */
package org.quatevia.lib.crypt;

import de.mn77.base.error.Err;

import java.nio.charset.StandardCharsets;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_Atomic;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class Lib_Crypt {


	public static Object add( final CallRuntime cr, final I_Object arg ) {

		// The return type is Object because a single byte comes back as the byte object's value
		// rather than an array, so callers must check which kind they got.
		if( arg instanceof JMo_Byte )
			return ( (JMo_Byte)arg ).getValue();
		else
			if( arg instanceof JMo_ByteArray )
				return ( (JMo_ByteArray)arg ).getValue();

			else
				if( arg instanceof Str ) {
					final String s = Lib_Convert.getStringValue( cr, arg );
					return s.getBytes( StandardCharsets.UTF_8 );
				}

				else {
					if( arg instanceof A_Atomic )
						Err.todo( arg );
					// Any other type fails as invalid, with its class name in the message.
					throw Err.invalid( arg, arg.getClass().getSimpleName() );
				}
	}
}
