/*
 * Exposes a java.io.RandomAccessFile to scripts as an object that reads and writes bytes, ints and
 * strings at a movable file pointer. It can be built directly from a Java File and mode, or from
 * two script calls that init evaluates later. init must run before any other call, because only
 * there is the sandbox checked, the mode validated and the RandomAccessFile opened. call2 maps
 * each script method name to an m* method, and the seek and write methods return this so calls can
 * be chained. Every IOException is turned into an ExtError through iError.
 */
package org.quatevia.object.filesys;

import de.mn77.base.data.util.Lib_Array;
import de.mn77.base.data.convert.ConvArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.quatevia.error.ExecError;
import org.quatevia.error.ExtError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.I_Integer;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Type;

public class JMo_RandomAccessFile extends A_Object {

	// file, mode
	// "r"		Read only
	// "rw"		Create and write, does not immediately write change to device
	// "rwd"	Create and write, synchronously writes change to device
	// "rws"	Create and write, synchronously writes change to device(content + metadata)

	private final ArgCallBuffer	cMode;
	private final ArgCallBuffer	cFile;

	/**
	 * The default "r" stays in effect only if no mode call is given; init overwrites it from cMode
	 * otherwise.
	 */
	private String				mode	= "r";
	private File				file	= null;
	/**
	 * Stays null until init opens the file; close checks for this.
	 */
	private RandomAccessFile	raf		= null;


	public JMo_RandomAccessFile( final File f, final String mode ) {
		this.file = f;
		this.cFile = null;
		this.mode = mode;
		this.cMode = null;
	}

	public JMo_RandomAccessFile( final Call file, final Call mode ) {
		this.cFile = new ArgCallBuffer( 0, file );
		this.cMode = new ArgCallBuffer( 1, mode );
	}


	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		return Lib_Type.getName( this );
	}


	@Override
	public void init( final CallRuntime cr ) {
		// Runs before any argument is evaluated or file opened, so a sandboxed runtime stops here.
		cr.getStrict().checkSandbox( cr, "RandomAccessFile" );
		if( this.cMode != null ) {
			final I_Object o = this.cMode.init( cr, this, Str.class );
			this.mode = Lib_Convert.getStringValue( cr, o );
			// These are the four modes RandomAccessFile accepts; a mode such as "w" raises an
			// ExecError listing "r,rw,rws,rwd" instead of failing later in the constructor.
			final String[] allowed = { "r", "rw", "rws", "rwd" };

			if( !Lib_Array.knows( allowed, this.mode ) )
				throw new ExecError( cr, "Invalid mode for file access", "Allowed are (" + ConvArray.toString( ",", allowed ) + "), but got: " + this.mode );
		}
		if( this.cFile != null ) {
			final I_Object f = this.cFile.init( cr, this, JMo_File.class );
			this.file = ((JMo_File)f).getInternalFile();
		}

		// FileNotFoundException covers a missing file in "r" mode as well as a file that cannot be
		// created or opened for writing.
		try {
			this.raf = new RandomAccessFile( this.file, this.mode );
		}
		catch( final FileNotFoundException e ) {
			throw new ExtError( cr, "File access error", e.getMessage() );
		}
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		// Returns null for any name not listed here, signalling that this type has no such method.
		switch( method ) {
			case "close":
				this.mClose( cr );
				return A_Object.stdResult( Nil.NIL );
			case "seekStart":
				this.mSeekStart( cr );
				return A_Object.stdResult( this );
			case "seekEnd":
				this.mSeekEnd( cr );
				return A_Object.stdResult( this );
			case "seek":
				this.mSeek( cr );
				return A_Object.stdResult( this );
			case "getSize":
				return this.mLength( cr );
			case "read":
				return this.mRead( cr );
			case "readInt":
				return this.mReadInt( cr );
			case "readByte":
				return this.mReadByte( cr );
			case "readString":
				return this.mReadString( cr );
			case "readBytes":
				return this.mReadBytes( cr );
			case "write":
				this.mWrite( cr );
				return A_Object.stdResult( this );
			case "writeByte":
				this.mWriteByte( cr );
				return A_Object.stdResult( this );
			case "writeBytes":
				this.mWriteBytes( cr );
				return A_Object.stdResult( this );
			case "writeInt":
				this.mWriteInt( cr );
				return A_Object.stdResult( this );
			case "writeString":
				this.mWriteString( cr );
				return A_Object.stdResult( this );
		}
		return null;
	}


	/**
	 * Script positions start at 1, so seek(1) puts the pointer at byte 0; values below 1 are
	 * rejected before seeking, and positions past the end are allowed by RandomAccessFile.
	 */
	private void mSeek( final CallRuntime cr ) {
		final I_Object o1 = cr.args( this, I_Integer.class )[0];
		final long l = Lib_Convert.getLongValue( cr, o1 );
		// Use jaymo compatible index for seek
		Lib_Error.ifTooSmall( cr, 1L, l );
		try {
			this.raf.seek( l - 1 );
		}
		catch( final IOException e ) {
			this.iError( cr, e );
		}
	}

	private void mSeekStart( final CallRuntime cr ) {
		cr.argsNone();
		try {
			this.raf.seek( 0 );
		}
		catch( final IOException e ) {
			this.iError( cr, e );
		}
	}

	/**
	 * Puts the pointer at the current length, so the next write appends.
	 */
	private void mSeekEnd( final CallRuntime cr ) {
		cr.argsNone();
		try {
			this.raf.seek( this.raf.length() );
		}
		catch( final IOException e ) {
			this.iError( cr, e );
		}
	}

	private ObjectCallResult mLength( final CallRuntime cr ) {
		cr.argsNone();
		try {
			final long len = this.raf.length();
			return A_Object.stdResult( new JMo_Long( len ) );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	/**
	 * Returns one byte as 0..255, or -1 at end of file, so callers can detect the end without an
	 * error.
	 */
	private ObjectCallResult mRead( final CallRuntime cr ) {
		cr.argsNone();
		try {
			final int i = this.raf.read();
			return A_Object.stdResult( new Int( i ) );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	/**
	 * Unlike read, yields a signed value -128..127 and throws EOFException at end of file, which
	 * surfaces as an ExtError.
	 */
	private ObjectCallResult mReadByte( final CallRuntime cr ) {
		cr.argsNone();
		try {
			final byte b = this.raf.readByte();
			return A_Object.stdResult( new JMo_Byte( b ) );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	/**
	 * Reads four bytes big-endian, the counterpart of mWriteInt; fewer than four remaining bytes
	 * end in EOFException.
	 */
	private ObjectCallResult mReadInt( final CallRuntime cr ) {
		cr.argsNone();
		try {
			final int i = this.raf.readInt();
			return A_Object.stdResult( new Int( i ) );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	private void mClose( final CallRuntime cr ) {
		cr.argsNone();
		try {
			if( this.raf != null )
				this.raf.close();
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	/**
	 * A length of 0 gives an empty list; readFully throws if fewer bytes remain, so a short file
	 * never yields a partial list.
	 */
	private ObjectCallResult mReadBytes( final CallRuntime cr ) {
		final I_Object o = cr.args( this, A_IntNumber.class )[0];
		final int len = Lib_Convert.getIntValue( cr, o );
		Lib_Error.ifTooSmall( cr, 0L, len );

		try {
			final byte[] btr = new byte[len];
			this.raf.readFully( btr, 0, len );
			final ArrayList<I_Object> al = new ArrayList<>( len );
			for( int i = 0; i < len; i++ )
				al.add( new JMo_Byte( btr[i] ) );
			return A_Object.stdResult( new JMo_List( al ) );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	/**
	 * The second argument selects UTF-8 decoding; otherwise each byte becomes one char, the
	 * counterpart of mWriteString with false.
	 */
	private ObjectCallResult mReadString( final CallRuntime cr ) {
		final I_Object[] o = cr.args( this, A_IntNumber.class, Bool.class );
		int len = Lib_Convert.getIntValue( cr, o[0] );
		Lib_Error.ifTooSmall( cr, 0L, len );
		final boolean utf8 = Lib_Convert.getBoolValue( cr, o[1] );

		final StringBuilder sb = new StringBuilder();
		try {
			// Clamps the length to the remaining bytes so readFully cannot hit end of file:
			// pointer 8, length 10, requested 5 gives 8+5 >= 10, so len becomes 2.
			if( this.raf.getFilePointer() + len >= this.raf.length() ) len = (int)Math.max( 0, this.raf.length() - this.raf.getFilePointer() );
			if( !utf8 ) {
				final byte[] btr = new byte[len];
				this.raf.readFully( btr, 0, len );

				for( int i = 0; i < len; i++ ) {
					int bi = btr[i];
					// Masking undoes sign extension, so byte 0xE9 (-23 as a Java byte) becomes
					// char 233 rather than a negative value.
					bi = bi & 0xFF;
					sb.append( (char)bi );
				}
			}
			else {
				final byte[] btr = new byte[len];
				this.raf.readFully( btr, 0, len );
				final String s = new String( btr, "UTF-8" );
				sb.append( s );
			}
			return A_Object.stdResult( new Str( sb.toString() ) );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	/**
	 * Writes the low 8 bits of the int as one byte; the range check restricts the value to 0..255.
	 */
	private void mWrite( final CallRuntime cr ) {
		final I_Object o = cr.args( this, Int.class )[0];
		final int i = Lib_Convert.getIntValue( cr, o );
		Lib_Error.ifNotBetween( cr, 0, 255, i, "Position to seek" );
		try {
			this.raf.write( i );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	private void mWriteByte( final CallRuntime cr ) {
		final I_Object o = cr.args( this, JMo_Byte.class )[0];
		final byte b = Lib_Convert.getByteValue( cr, o );

		try {
			this.raf.writeByte( b );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	/**
	 * All arguments are converted into the array first, so any failure in the loop happens before
	 * a single byte reaches the file.
	 */
	private void mWriteBytes( final CallRuntime cr ) {
		final I_Object[] oa = cr.argsVar( this, 1, 0 );
		try {
			final int len = oa.length;
			final byte[] ba = new byte[len];

			for( int i = 0; i < len; i++)
				ba[i] = Lib_Convert.getByteValue( cr, cr.argType( oa[i], JMo_Byte.class ) );
			this.raf.write( ba );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	private void mWriteInt( final CallRuntime cr ) {
		final I_Object o = cr.args( this, Int.class )[0];
		final int i = Lib_Convert.getIntValue( cr, o );

		try {
			this.raf.writeInt( i );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	/**
	 * No length is written, so a reader must know the byte count; with UTF-8 it can exceed the
	 * character count, e.g. "é" takes 2 bytes. With false, writeBytes keeps only the low 8 bits of
	 * each char.
	 */
	private void mWriteString( final CallRuntime cr ) {
		final I_Object[] o = cr.args( this, Str.class, Bool.class );
		final String s = Lib_Convert.getStringValue( cr, o[0] );
		final boolean utf8 = Lib_Convert.getBoolValue( cr, o[1] );

		try {
			if( utf8 )
				this.raf.write( s.getBytes( "UTF-8" ) );
			else this.raf.writeBytes( s );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}


	/**
	 * Always throws; the declared return type lets callers write "throw this.iError(...)" so the
	 * compiler sees their path end. Callers without throw still stop here.
	 */
	private ExtError iError( final CallRuntime cr, final IOException e ) {
		throw new ExtError( cr, "File access error", e.getMessage() );
	}
}
