/*
 * Exposes zlib compression to the script runtime: call3 routes two method-name pairs to private
 * handlers, which delegate to Lib_ZLib, wrap the resulting bytes in a JMo_ByteArray and turn
 * checked library exceptions into ExecError.
 */
package org.quatevia.lib.zip;

import de.mn77.lib.zip.Lib_ZLib;

import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;

import org.quatevia.error.ExecError;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;

public class JMo_ZLib extends A_ObjectSimple {

	protected I_Object call3(final CallRuntime cr, final String method) {
		switch(method) {
			case "encode":
			case "compress":
				return this.mCompress(cr);
			case "decode":
			case "decompress":
				return this.mDecompress(cr);
			// Any other method name yields null here rather than an error.
			default: return null;
		}
	}

	private JMo_ByteArray mCompress(final CallRuntime cr) {
		final I_Object arg = cr.argsExt(this, new Class<?>[]{Str.class, JMo_ByteArray.class})[0];
		byte[] ba = null;
		try {
			// A Str argument is compressed from its string value; any other argument is cast to
			// JMo_ByteArray.
			if(arg instanceof Str)
				ba = Lib_ZLib.compress(((Str)arg).getValue());
			else
				ba = Lib_ZLib.compress(((JMo_ByteArray)arg).getValue());
		}
		catch(final UnsupportedEncodingException e) {
			throw new ExecError(cr, "Compress error", e.getMessage());
		}
		return new JMo_ByteArray(ba);
	}

	private JMo_ByteArray mDecompress(final CallRuntime cr) {
		// Only a byte array is accepted, and the result stays raw bytes, never converted back to a
		// string.
		final JMo_ByteArray arg = (JMo_ByteArray)cr.args(this, JMo_ByteArray.class)[0];
		try {
			final byte[] ba = Lib_ZLib.decompress(arg.getValue());
			return new JMo_ByteArray(ba);
		}
		catch(UnsupportedEncodingException | DataFormatException e) {
			// Both checked exceptions become an ExecError carrying the cause's message.
			throw new ExecError(cr, "Decompress error", e.getMessage());
		}
	}

}
