/*
 * Wraps a javax.crypto Cipher for one JAVA_CIPHER algorithm so that byte arrays and streams can be
 * encrypted or decrypted with a raw key. All four public operations funnel into iCipher, which
 * checks the key length against the algorithm's bounds, builds a SecretKeySpec and initialises a
 * fresh Cipher in the requested mode. Byte arrays are processed in a single doFinal call, while
 * streams are piped from the source into a CipherOutputStream wrapped around the target. The only
 * state is the algorithm, so each call works with its own new Cipher instance.
 */
package de.mn77.lib.crypt.cipher;

import de.mn77.base.error.Err;
import de.mn77.base.stream.Lib_Stream;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts byte arrays and streams with a Java cipher algorithm.
 */
public class JavaCipher implements I_Cipher {
	
	private final JAVA_CIPHER algorithm;
	
	
	public JavaCipher( final JAVA_CIPHER algorithm ) {
		Err.ifNull( algorithm );
		this.algorithm = algorithm;
	}
	
	public JAVA_CIPHER type() {
		return this.algorithm;
	}
	
	public int keyLengthMin() {
		return this.algorithm.keyLengthMin;
	}
	
	public int keyLengthMax() {
		return this.algorithm.keyLengthMax;
	}
	
	
	public byte[] encrypt( final byte[] data, final byte[] key ) {
		return this.iByteArray( data, key, false );
	}
	
	public byte[] decrypt( final byte[] data, final byte[] key ) {
		return this.iByteArray( data, key, true );
	}
	
	
	public void encrypt( final InputStream source, final OutputStream target, final byte[] key, final boolean wait ) throws Exception {
		this.iStream( source, target, key, wait, false );
	}
	
	public void decrypt( final InputStream source, final OutputStream target, final byte[] key, final boolean wait ) throws Exception {
		this.iStream( source, target, key, wait, true );
	}
	
	
	private void iCheckKey( final byte[] key ) {
		// Rejects keys whose byte length falls outside the algorithm's keyLengthMin and
		// keyLengthMax.
		Err.ifOutOfBounds( this.type().keyLengthMin, this.type().keyLengthMax, key.length );
	}
	
	private void iStream( final InputStream source, final OutputStream target, final byte[] key, final boolean wait, final boolean decrypt ) throws Exception {
		Err.ifNull( source, target, key );
		this.iCheckKey( key );
		// Bytes written to the target pass through the cipher first; per CipherOutputStream, the
		// final block is only flushed when this stream is closed.
		final CipherOutputStream cos = new CipherOutputStream( target, this.iCipher( key, decrypt ) );
		Lib_Stream.connect( source, cos, !wait );
	}
	
	private byte[] iByteArray( final byte[] data, final byte[] key, final boolean decrypt ) {
		Err.ifNull( data, key );
		try {
			return this.iCipher( key, decrypt ).doFinal( data );
		}
		catch( final Exception e ) {
			// Any failure, including a bad key length or an unknown algorithm raised inside
			// iCipher, surfaces as the error built by Err.show.
			throw Err.show( e, "Crypt/Decrypt error" );
		}
	}
	
	private Cipher iCipher( final byte[] key, final boolean decrypt ) throws Exception {
		this.iCheckKey( key );
		final Cipher cipher;
		try {
			// The same javaName serves both as the key algorithm and as the Cipher transformation.
			final SecretKey sKey = new SecretKeySpec( key, this.algorithm.javaName );
			cipher = Cipher.getInstance( this.algorithm.javaName );
			cipher.init( decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, sKey );
			return cipher;
		}
		catch( final NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException e ) {
			// These checked exceptions are passed on unchanged to the caller.
			throw e;
		}
	}
}
