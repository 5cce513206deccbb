/*
 * Feeds script arguments into a SHA-1 JavaDigest. Lib_Crypt.add turns each argument into a value
 * that is passed to the add overload for a single Byte or for a byte array, and get returns the
 * hash computed by the digest.
 */
package org.quatevia.lib.crypt;

import de.mn77.lib.crypt.digest.JAVA_DIGEST;
import de.mn77.lib.crypt.digest.JavaDigest;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * SHA-1 over everything added since the last get.
 */
public class JMo_DigestSHA1 extends A_Digest {

	private final JavaDigest digest = new JavaDigest( JAVA_DIGEST.SHA1 );


	@Override
	protected void add( final CallRuntime cr, final I_Object arg ) {
		final Object o = Lib_Crypt.add( cr, arg );
		if( o instanceof Byte )
			this.digest.add( (Byte)o );
		else
			this.digest.add( (byte[])o );
	}

	@Override
	protected byte[] get() {
		return this.digest.calculate();
	}
}
