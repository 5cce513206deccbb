/*
 * Gives scripts byte-level read, write and seek access to a file through java.io.RandomAccessFile.
 * The file and mode come either from two script calls, resolved lazily in init, or directly from
 * the second constructor. In both cases init opens the RandomAccessFile, so every m* operation
 * needs init to have run first. All of them share one file pointer in raf, so a seek affects later
 * reads and writes. IOExceptions are turned into ExternalError through iError.
 */
package org.quatevia.object.filesys;

import de.mn77.base.data.convert.ConvertArray;
import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.util.Lib_Array;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.quatevia.error.ExternalError;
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
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Type;

/**
 * Read, Write & position in the File by the byte
 */
public class JMo_RandomAccessFile extends A_Object {

	/**
	 * Buffers for argument 0 (file) and argument 1 (mode). Both are null when the object is built
	 * from a File and a mode string.
	 */
	private final ArgCallBuffer	cMode, cFile;
	/**
	 * The four access modes accepted by RandomAccessFile. "rws" and "rwd" also sync writes to the
	 * device.
	 */
	private final String[]		allowed = {"r", "rw", "rws", "rwd"};
	private String				mode	= "r";
	private File				file	= null;
	private RandomAccessFile	raf		= null;


	public JMo_RandomAccessFile( final Call file, final Call mode ) {
		this.cFile = new ArgCallBuffer( 0, file );
		this.cMode = new ArgCallBuffer( 1, mode );
	}

	public JMo_RandomAccessFile( final CallRuntime cr, final File f, final String mode ) {
		this.file = f;
		this.cFile = null;
		// The mode is validated immediately, so an invalid string is replaced and warned about
		// here rather than in init.
		this.iSetMode( cr, mode );
		this.cMode = null;
	}


	@Override // AObject
	public void init( final CallRuntime cr ) {
		cr.getStrict().checkSandbox( cr, "RandomAccessFile" );

		if( this.cFile != null ) {
			// The file argument may be a JMo_File or a plain Str path.
			final I_Object fo = this.cFile.initExt( cr, this, JMo_File.class, Str.class );
			if( fo instanceof JMo_File )
				this.file = ((JMo_File)fo).getInternalFile();
			else this.file = new File( ((Str)fo).getValue() );
		}
		if( this.cMode != null ) {
			final Str o = this.cMode.init( cr, this, Str.class );
			this.iSetMode( cr, Lib_Convert.getStringValue( cr, o ) );
		}

		try {
			// The file is opened here rather than in a constructor. In "r" mode a missing file
			// fails with FileNotFoundException. In the write modes a missing file is created.
			this.raf = new RandomAccessFile( this.file, this.mode );
		}
		catch( final FileNotFoundException e ) {
			throw new ExternalError( cr, "File access error", e.getMessage() );
		}
	}


	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		final String typeName = Lib_Type.getName( this );

		switch( type ) {
			case NESTED:
			case IDENT:
				return typeName;
			default:
				final StringBuilder sb = new StringBuilder();
				sb.append( typeName );
				sb.append( '(' );
				// The path is quoted with '"' and backslash as the escape character, so paths
				// containing quotes stay readable.
				sb.append( FormString.quote( this.file.getAbsolutePath(), '"', '\\', false ) );
				sb.append( ",\"" );
				sb.append( this.mode );
				sb.append( "\")" );
				return sb.toString();
		}
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "close":
				this.mClose( cr );
				return stdResult( Nil.NIL );
			case "flush":
				this.mFlush( cr );
				return stdResult( this );
			case "readByte":
				return this.mReadByte( cr );
			case "readBytes":
				return this.mReadBytes( cr );
			case "readInt":
				return this.mReadInt( cr );
			case "readString":
				return this.mReadString( cr );
			case "seek":
				this.mSeek( cr );
				return stdResult( this );
			case "size":
				return this.mSize( cr );
			case "write":
				this.mWrite( cr );
				return stdResult( this );
			case "writeByte":
				this.mWriteByte( cr );
				return stdResult( this );
			case "writeBytes":
				this.mWriteBytes( cr );
				return stdResult( this );
			case "writeInt":
				this.mWriteInt( cr );
				return stdResult( this );
			case "writeString":
				this.mWriteString( cr );
				return stdResult( this );
			case "read":
				return this.mRead( cr );
			case "seekEnd":
				this.mSeekEnd( cr );
				return stdResult( this );
			case "seekStart":
				this.mSeekStart( cr );
				return stdResult( this );
		}
		return null;
	}


	private ExternalError iError( final CallRuntime cr, final IOException e ) {
		// The ExternalError is thrown right here, so control never returns to the caller whether
		// or not the call site prefixes it with throw.
		throw new ExternalError( cr, "File access error", e.getMessage() );
	}

	private void iSetMode( final CallRuntime cr, final String newMode ) {
		if( Lib_Array.contains( this.allowed, newMode ) )
			this.mode = newMode;
		else {
			// An unknown mode falls back to "rw", not the field's initial "r". For example, "x"
			// opens the file for reading and writing and logs a warning listing the allowed modes.
			this.mode = "rw";
			cr.warning( "Invalid mode for file access", "Allowed are [\"" + ConvertArray.toString( "\",\"", (Object[])this.allowed ) + "\"], but got \"" + newMode + "\". Using default: \"" + this.mode + '"' );
		}
	}

	private void mClose( final CallRuntime cr ) {
		cr.argsNone();
		try {
			// The null check lets close run even when the stream was never opened.
			if( this.raf != null ) this.raf.close();
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	private void mFlush( final CallRuntime cr ) {
		cr.argsNone();
		try {
			// Forces written bytes to the storage device, not only out of Java buffers.
			this.raf.getFD().sync();
		}
		catch( final IOException e ) {
			throw new ExternalError( cr, e.getMessage(), this.file.getAbsolutePath() );
		}
	}

	private ObjectCallResult mRead( final CallRuntime cr ) {
		cr.argsNone();
		try {
			// At end of file this returns -1 rather than raising an error, unlike readByte.
			final int i = this.raf.read();
			return stdResult( new Int( i ) );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	private ObjectCallResult mReadByte( final CallRuntime cr ) {
		cr.argsNone();
		try {
			final byte b = this.raf.readByte();
			return stdResult( new JMo_Byte( b ) );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	private ObjectCallResult mReadBytes( final CallRuntime cr ) {
		final I_Object o = cr.args( this, A_IntNumber.class )[0];
		final int len = Lib_Convert.getIntValue( cr, o );

		try {
			final byte[] btr = new byte[len];
			// readFully throws EOFException if fewer than len bytes remain, which becomes an
			// ExternalError.
			this.raf.readFully( btr, 0, len );

			final SimpleList<I_Object> al = new SimpleList<>( len );
			for( int i = 0; i < len; i++ )
				al.add( new JMo_Byte( btr[i] ) );
			return stdResult( new JMo_List( al ) );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	private ObjectCallResult mReadInt( final CallRuntime cr ) {
		cr.argsNone();
		try {
			final int i = this.raf.readInt();
			return stdResult( new Int( i ) );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	private ObjectCallResult mReadString( final CallRuntime cr ) {
		final I_Object[] o = cr.args( this, A_IntNumber.class, Bool.class );
		int len = Lib_Convert.getIntValue( cr, o[0] );
		final boolean utf8 = Lib_Convert.getBoolValue( cr, o[1] );

		final StringBuilder sb = new StringBuilder();
		try {
			// The length is clamped to the bytes left. With the pointer at 8, a length of 10 and a
			// request of 5, 8+5 >= 10, so len becomes 2.
			if( this.raf.getFilePointer() + len >= this.raf.length() ) len = (int)Math.max( 0, this.raf.length() - this.raf.getFilePointer() );

			if( !utf8 ) {
				final byte[] btr = new byte[len];
				this.raf.readFully( btr, 0, len );
				for( int i = 0; i < len; i++ ) {
					int bi = btr[i];
					// Without the mask, byte -1 would become char 0xFFFF; with it, it becomes char
					// 255. Each byte therefore maps to one character from 0 to 255.
					bi = bi & 0xff;//Um negative zu verhindern
					sb.append( (char)bi );
				}
			} else {
				final byte[] btr = new byte[len];
				this.raf.readFully( btr, 0, len );
				// A multi-byte character cut off at len bytes decodes to a replacement character.
				final String s = new String( btr, "UTF-8" );
				sb.append( s );
			}

			return stdResult( new Str( sb.toString() ) );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	private void mSeek( final CallRuntime cr ) {
		final I_Object o1 = cr.args( this, I_Integer.class )[0];
		final long l = Lib_Convert.getLongValue( cr, o1 );
		// Script positions start at 1, so the smallest allowed value is 1.
		Lib_Error.ifTooSmall( cr, 1L, l );

		try {
			// Converts to the zero-based file offset: seek 1 goes to offset 0, and seek 5 goes to
			// offset 4.
			this.raf.seek( l - 1 );
		}
		catch( final IOException e ) {
			this.iError( cr, e );
		}
	}

	private void mSeekEnd( final CallRuntime cr ) {
		cr.argsNone();
		try {
			// Moves the pointer just past the last byte, so the next write appends.
			this.raf.seek( this.raf.length() );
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

	private ObjectCallResult mSize( final CallRuntime cr ) {
		cr.argsNone();
		try {
			final long len = this.raf.length();
			return stdResult( new JMo_Long( len ) );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

	private void mWrite( final CallRuntime cr ) {
		final I_Object o = cr.args( this, Int.class )[0];
		final int i = Lib_Convert.getIntValue( cr, o );
		// write(int) stores a single byte, so only values 0 to 255 are accepted.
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

	private void mWriteBytes( final CallRuntime cr ) {
		// Every variable argument must be a JMo_Byte. They are collected into one array and
		// written with a single call.
		final I_Object[] oa = cr.argsVar( this, 1, 0 );
		try {
			final int len = oa.length;
			final byte[] ba = new byte[len];

			for( int i = 0; i < len; i++ )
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
			// Writes four bytes, high byte first, matching readInt.
			this.raf.writeInt( i );
		}
		catch( final IOException e ) {
			throw this.iError( cr, e );
		}
	}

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
}
