/*
 * Wraps a java.nio Charset as a script value. The no-argument constructor takes the system default
 * at once, while the named constructor evaluates its argument in init. call2 serves getName,
 * canEncode, encode and decode, all against that charset.
 */
package org.quatevia.object;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

import org.quatevia.error.ExecError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

/**
 * A character set, e.g. Charset("UTF-8"). Without argument the default one of the system.
 */
public class JMo_Charset extends A_Immutable {

	private final ArgCallBuffer	cName;
	private Charset				charset;


	public JMo_Charset() {
		this.cName = null;
		this.charset = Charset.defaultCharset();
	}

	public JMo_Charset( final Call name ) {
		this.cName = new ArgCallBuffer( 0, name );
		// Stays null until init resolves the name.
		this.charset = null;
	}

	@Override
	public void init( final CallRuntime cr ) {
		if( this.cName == null ) return;
		// Argument 0 must be a Str.
		final String name = Lib_Convert.getStringValue( cr, this.cName.init( cr, this, Str.class ) );
		try {
			this.charset = Charset.forName( name );
		}
		catch( final IllegalCharsetNameException | UnsupportedCharsetException e ) {
			// A malformed name and a name the JVM does not support both end in the same script
			// error.
			throw new ExecError( cr, "Unknown charset", "Got: " + name );
		}
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "getName":
				cr.argsNone();
				return A_Object.stdResult( new Str( this.charset.name() ) );
			case "canEncode":
				return A_Object.stdResult( this.mCanEncode( cr ) );
			case "encode":
				return A_Object.stdResult( this.mEncode( cr ) );
			case "decode":
				return A_Object.stdResult( this.mDecode( cr ) );
			default:
				// Returns null for any other method name.
				return null;
		}
	}

	@Override
	public boolean equals( final Object o ) {
		// Both sides need a resolved charset, so a charset that is still unresolved is never equal
		// to anything.
		return o instanceof JMo_Charset && this.charset != null && this.charset.equals( ( (JMo_Charset)o ).charset );
	}

	@Override
	public boolean equalsLazy( final Object o ) {
		return this.equals( o );
	}

	@Override
	public int hashCode() {
		return this.charset == null ? 0 : this.charset.hashCode();
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		final String name = this.charset == null ? "?" : this.charset.name();
		// REGULAR gives just the name, such as UTF-8. Any other style gives the constructor form,
		// such as Charset("UTF-8").
		return type == STYPE.REGULAR ? name : "Charset(\"" + name + "\")";
	}


	private Bool mCanEncode( final CallRuntime cr ) {
		final String s = Lib_Convert.getStringValue( cr, cr.args( this, Str.class )[0] );
		// A fresh encoder is made for each call, because a CharsetEncoder keeps state between
		// uses.
		return Bool.getObject( this.charset.newEncoder().canEncode( s ) );
	}

	private JMo_ByteArray mEncode( final CallRuntime cr ) {
		final String s = Lib_Convert.getStringValue( cr, cr.args( this, Str.class )[0] );
		// String.getBytes with a Charset does not fail on characters the charset cannot map; it
		// replaces them with the charset's replacement bytes.
		return new JMo_ByteArray( s.getBytes( this.charset ) );
	}

	private Str mDecode( final CallRuntime cr ) {
		final JMo_ByteArray ba = (JMo_ByteArray)cr.args( this, JMo_ByteArray.class )[0];
		// Malformed bytes are replaced in the same way rather than reported.
		return new Str( new String( ba.getValue(), this.charset ) );
	}

}
