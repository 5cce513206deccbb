/*
 * Names digest algorithms by the name Java uses to request them; SHA-1 is the only one.
 */
package de.mn77.lib.crypt.digest;

public enum JAVA_DIGEST {

	SHA1( "SHA-1" );


	public final String javaName;


	JAVA_DIGEST( final String javaName ) {
		this.javaName = javaName;
	}

}
