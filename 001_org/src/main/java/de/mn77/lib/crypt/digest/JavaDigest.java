/*
 * Computes message digests with one MessageDigest instance that is created in the constructor for
 * the chosen JAVA_DIGEST. Data is either hashed in one step with calculate(byte[]) or fed piece by
 * piece through add and finished with calculate(). Every calculate resets the digest, so the next
 * hash starts empty. toString also calls calculate, so it consumes any pending added data and
 * returns it as Base64.
 */
package de.mn77.lib.crypt.digest;

import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;
import de.mn77.lib.crypt.Lib_Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JavaDigest {
	
	private final JAVA_DIGEST base;
	private final MessageDigest md;
	
	
	public JavaDigest( final JAVA_DIGEST base ) {
		Err.ifNull( base );
		this.base = base;
		try {
			this.md = MessageDigest.getInstance( this.base.javaName );
		}
		catch( final NoSuchAlgorithmException e ) {
			// An algorithm the runtime does not provide ends the program through Err.exit.
			throw Err.exit( e );
		}
	}
	
	
	public byte[] calculate( final byte[] text ) {
		Err.ifNull( text );
		// digest(byte[]) first appends text, so any bytes already passed to add are included in
		// this hash.
		final byte[] hash = this.md.digest( text );
		this.md.reset();
		return hash;
	}
	
	
	public void add( final byte[] ba ) {
		this.md.update( ba );
	}
	
	public void add( final byte b ) {
		this.md.update( b );
	}
	
	public void add( final byte[] ba, final int offset, final int len ) {
		this.md.update( ba, offset, len );
	}
	
	public byte[] calculate() {
		final byte[] hash = this.md.digest();
		this.md.reset();
		return hash;
	}
	
	public String toString() {
		return new String( Lib_Base64.encode( this.calculate() ) );
	}
	
	
	public static void main( final String[] args ) {
		try {
			final JavaDigest jc = new JavaDigest( JAVA_DIGEST.SHA1 );
			final byte[] h1 = jc.calculate( "hello".getBytes() );
			MOut.print( h1 );
			MOut.print( new String( h1 ) );
			MOut.print( Lib_Base64.encode( h1 ) );
		}
		catch( final Throwable t ) {
			Err.exit( t );
		}
	}
}
