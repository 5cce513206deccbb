/*
 * Central place for raising and reporting errors. Most methods either check a condition and throw
 * Err_Runtime or Err_FileSys with a message and detail objects, or throw unconditionally. The
 * unconditional ones declare an exception return type, so a caller can write throw
 * Err.invalid(...) and the compiler treats that branch as ended. exit and show print through MOut
 * instead. The wrap overloads turn a caught exception into the matching Err_ type and return it
 * without throwing.
 */
package de.mn77.base.error;

import de.mn77.base.data.type.Lib_Class;
import de.mn77.base.sys.MOut;
import de.mn77.base.sys.file.I_File;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;

public class Err {

	public static Err_Runtime accessProtected( final Object... oa ) {
		throw new Err_Runtime( "Access is prohibited!", oa );
	}

	public static Err_Runtime direct( final String message, final Object... oa ) {
		throw new Err_Runtime( message, oa );
	}

	public static RuntimeException exit( final Throwable t ) {
		return Err.exit( t, null );
	}

	/**
	 * Print an Exception and quit with 'exit(1)'.
	 * This method must used on the outermost layer, if an inner-layers is called,
	 * but not on lower layers. This method have a return type to be able to get an unlimited error-search.
	 */
	public static RuntimeException exit( final Throwable t, final String text ) {
		MOut.error( t, text );
		System.exit( 1 );
		// Normally not reached, because System.exit(1) ends the JVM; the null return only
		// satisfies the declared type.
		return null;
	}

	public static Err_Runtime forbidden( final Object... oa ) {
		throw new Err_Runtime( "Execution is forbidden!", oa );
	}

	public static Err_FileSys fsAccess( final Object... oa ) throws Err_FileSys {
		throw new Err_FileSys( "File/Directory-Access-Error", oa );
	}

	public static Err_FileSys fsFailed( final Object... oa ) throws Err_FileSys {
		throw new Err_FileSys( "Action failed!", oa );
	}

	public static void fsIfExist( final Object o ) throws Err_FileSys {
		if( o instanceof File ) {
			if( ((File)o).exists() )
				throw new Err_FileSys( "File/Directory still exists!", o );
		}
		else if( o instanceof String ) {
			if( new File( "" + o ).exists() )
				throw new Err_FileSys( "File/Directory still exists!", o );
		}
		else
			Err.todo();
	}

	public static void fsIfMissing( Object o ) throws Err_FileSys {
		if( o instanceof String ) o = new File( "" + o );
		if( o instanceof I_File ) o = ((I_File)o).getFile();
		if( o instanceof File ) {
			if( !((File)o).exists() )
				throw new Err_FileSys( "File/Directory doesn't exist!", o );
		}
		else
			Err.todo();
	}

	public static void ifContainsNotNull( final Object... oa ) {
		// The array itself is rejected first if null, as happens with a bare null argument, before
		// the elements are scanned.
		Err.ifNull( oa );
		// Positions in the message are 1-based: a non-null third argument reports "Object 3".
		for(int i = 0; i < oa.length; i++)
			if( oa[i] != null )
				throw new Err_Runtime( "Object " + (i + 1) + " is not null!" );
	}

	public static void ifContainsNull( final Object... oa ) {
		Err.ifNull( oa );
		for(int i = 0; i < oa.length; i++)
			if( oa[i] == null )
				throw new Err_Runtime( "Object " + (i + 1) + " is null!" );
	}

	public static void ifEmpty( final String... oa ) {
		Err.ifNull( oa );
		// Elements are not null-checked here; a null element makes length() throw
		// NullPointerException instead of Err_Runtime.
		for(int i = 0; i < oa.length; i++)
			if( oa[i].length() == 0 )
				throw new Err_Runtime( "String " + (i + 1) + " is empty!" );
	}

	public static void ifEqual( final Object a, final Object b ) {
		// a must not be null, and equality follows a's own equals.
		if( a.equals( b ) )
			throw new Err_Runtime( "Objects are equal: " + a );
	}

	public static void ifInstanceNot( final Object o, final Class<?>... allowed ) {
		// Passes as soon as one allowed class matches according to Lib_Class.isChildOf; with no
		// allowed classes it always throws.
		for(final Class<?> allowedClass : allowed)
			if( Lib_Class.isChildOf( o, allowedClass ) )
				return;
		// The cast keeps the allowed array as one detail object instead of spreading it into the
		// varargs.
		throw new Err_Runtime( "Invalid class: " + o.getClass(), (Object)allowed );
	}

	public static void ifInstanceNot( final Object[] arr, final Class<?>... allowed ) {
		// Checks each element in turn and stops at the first invalid one.
		for(final Object o : arr)
			Err.ifInstanceNot( o, allowed );
	}

	public static void ifNot( final boolean value ) {
		if( !value )
			throw new Err_Runtime( "Value is not as expected: " + value );
	}

	public static void ifNot( final int value, final int expected ) {
		if( value != expected )
			throw new Err_Runtime( "Value is not as expected! Got " + value + ", but expected: " + expected );
	}

	public static void ifNot( final Object value, final Object expected ) {
		// Both arguments must be non-null before equals is called on value.
		Err.ifNull( value, expected );
		if( !value.equals( expected ) )
			throw new Err_Runtime( "Value is not as expected: " + value + " != " + expected );
	}

	public static void ifNot( final Object value, final Object expected, final String message ) {
		Err.ifNull( value, expected );
		if( !value.equals( expected ) )
			throw new Err_Runtime( message + ": " + value + " != " + expected );
	}

	public static void ifNotNull( final Object o ) {
		if( o != null )
			throw new Err_Runtime( "Object is not null!" );
	}

	public static void ifNull( final Object o ) {
		if( o == null )
			throw new Err_Runtime( "Object is null!" );
	}

	public static void ifNull( final Object o1, final Object o2 ) {
		if( o1 == null ) throw new Err_Runtime( "1. Object is null!" );
		if( o2 == null ) throw new Err_Runtime( "2. Object is null!" );
	}

	public static void ifNull( final Object o1, final Object o2, final Object o3 ) {
		if( o1 == null ) throw new Err_Runtime( "1. Object is null!" );
		if( o2 == null ) throw new Err_Runtime( "2. Object is null!" );
		if( o3 == null ) throw new Err_Runtime( "3. Object is null!" );
	}

	public static void ifNull( final Object o1, final Object o2, final Object o3, final Object o4 ) {
		if( o1 == null ) throw new Err_Runtime( "1. Object is null!" );
		if( o2 == null ) throw new Err_Runtime( "2. Object is null!" );
		if( o3 == null ) throw new Err_Runtime( "3. Object is null!" );
		if( o4 == null ) throw new Err_Runtime( "4. Object is null!" );
	}

	public static void ifOutOfBounds( final double abs, final double value ) {
		// abs must be zero or more, and value must then lie in [-abs, abs]. For example, abs 5
		// accepts -5 and 5 but throws for -6.
		Err.ifTooSmall( 0, abs );
		if( value > abs || value < -abs )
			throw new Err_Runtime( "Out of bounds", "Value: " + value, "Min: " + -abs, "Max: " + abs );
	}

	public static void ifOutOfBounds( final double min, final double max, final double... values ) {
		// Bounds are inclusive and values are checked in order; an empty value list passes.
		for(final double d : values)
			if( d > max || d < min )
				throw new Err_Runtime( "Out of bounds", "Value: " + d, "Min: " + min, "Max: " + max );
	}

	public static void ifOutOfBounds( final int min, final int max, final int... values ) {
		for(final int d : values)
			if( d > max || d < min )
				throw new Err_Runtime( "Out of bounds", "Value: " + d, "Min: " + min, "Max: " + max );
	}

	public static void ifOutOfBounds( final String valueIdent, final double min, final double max, final double... values ) {
		for(final double d : values)
			if( d > max || d < min )
				throw new Err_Runtime( valueIdent + " out of bounds", "Got: " + d, "Min: " + min, "Max: " + max );
	}

	public static void ifOutOfSize( final Collection<?> data, final int... indexes ) {
		final int size = data.size();
		// For each index, an empty collection fails first, then a negative index, then one past
		// the end. For example, size 3 with index 3 throws with "Max: 2". No indexes means no
		// check.
		for(final int index : indexes)
			if( size == 0 )
				throw new Err_Runtime( "Out of bounds", "Can't get index " + index + " from empty " + data.getClass().getSimpleName() );
			else if( index < 0 )
				throw new Err_Runtime( "Out of bounds", "Value: " + index, "Min: 0" );
			else if( index > size - 1 )
				throw new Err_Runtime( "Out of bounds", "Value: " + index, "Max: " + (size - 1) );
	}

	/**
	 * Throws an exception if the second value is bigger than the first one
	 */
	public static void ifToBig( final double max, final double value ) {
		// Equal is allowed: max 10 with value 10 passes, and only 10.5 or more throws.
		if( value > max )
			throw new Err_Runtime( "Value is to big", "Value: " + value, "Max: " + max );
	}

	/**
	 * Throws an exception if the second value is smaller than the first one
	 */
	public static void ifTooSmall( final double min, final double value ) {
		if( value < min )
			throw new Err_Runtime( "Value is to small", "Value: " + value, "Min: " + min );
	}

	public static Err_Runtime impossible( final Object... oa ) {
		throw new Err_Runtime( "This error can not occur. It's impossible!", oa );
	}

	public static Err_Runtime invalid( final Object... oa ) {
		throw new Err_Runtime( "Invalid condition!", oa );
	}

	public static Err_Exception newException( final String info, final Object... oa ) throws Err_Exception {
		throw new Err_Exception( info, oa );
	}

	public static Err_FileSys newFileSys( final String info, final Object... oa ) throws Err_FileSys {
		throw new Err_FileSys( info, oa );
	}

	public static Err_Runtime newRuntime( final String info, final Object... oa ) {
		throw new Err_Runtime( info, oa );
	}

	public static RuntimeException show( final Throwable t ) {
		return Err.show( t, null );
	}

	/**
	 * Prints an Exception and returns it wrapped in a RuntimeException, without quitting.
	 */
	public static RuntimeException show( final Throwable t, final String text ) {
		// Prints the error and returns without quitting.
		MOut.error( t, text );
		// t is wrapped twice, first in a plain RuntimeException and then in Err_Runtime. text
		// becomes a detail, which is a null entry when text is null.
		return new Err_Runtime( new RuntimeException( t ), text );
	}

	public static Err_Runtime todo( final Object... oa ) {
		throw new Err_Runtime( "This functionality is not implemented yet!", oa );
	}

	/**
	 * The overload is chosen by the static type at the call site. IOException gives Err_FileSys,
	 * SQLException gives Err_DataBase and RuntimeException gives Err_Runtime. Other Exceptions and
	 * Throwables give Err_Exception, even a RuntimeException held in an Exception variable.
	 */
	public static Err_Exception wrap( final Exception e, final Object... details ) {
		Err.ifNull( e );
		return new Err_Exception( e, details );
	}

	public static Err_FileSys wrap( final IOException e, final Object... details ) {
		Err.ifNull( e );
		return new Err_FileSys( e, details );
	}

	public static Err_Runtime wrap( final RuntimeException e, final Object... details ) {
		Err.ifNull( e );
		return new Err_Runtime( e, details );
	}

	public static Err_DataBase wrap( final SQLException e, final Object... details ) {
		Err.ifNull( e );
		return new Err_DataBase( e, details );
	}

	public static Err_Exception wrap( final Throwable t, final Object... details ) {
		Err.ifNull( t );
		return new Err_Exception( t, details );
	}

}
