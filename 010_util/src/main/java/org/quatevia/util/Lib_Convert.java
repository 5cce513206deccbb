/*
 * Converts values between the interpreter's object wrappers and plain Java values in both
 * directions. The to* readers return a matching wrapper's raw value directly. Any other I_Atomic
 * goes through Lib_AtomConv.convert with an ATOMIC target, and anything else fails with the
 * RuntimeError built by iConvertError. toJMo goes the other way and wraps Java values, strings,
 * lists and tables. memConvert and toSafeType pick a conversion from type names, and the remaining
 * helpers render objects, arrays and tables as text. The only shared state is the constant rank
 * table read by intToObject.
 */
package org.quatevia.util;

import de.mn77.base.data.ComplexUnicodeChar;
import de.mn77.base.data.datetime.MDate;
import de.mn77.base.data.datetime.MTime;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.util.Lib_Array;
import de.mn77.base.data.util.Lib_Unicode;
import de.mn77.base.error.Err;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.util.Collection;

import org.quatevia.error.JayMoError;
import org.quatevia.error.RuntimeError;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.I_ObjectToString;
import org.quatevia.object.atom.CharComplex;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.I_DecNumber;
import org.quatevia.object.atom.I_IntNumber;
import org.quatevia.object.atom.JMo_BigDec;
import org.quatevia.object.atom.JMo_BigInt;
import org.quatevia.object.atom.JMo_Bool;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.JMo_Char;
import org.quatevia.object.atom.JMo_Dec;
import org.quatevia.object.atom.JMo_Double;
import org.quatevia.object.atom.JMo_Float;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Short;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.atom.raw.Dec;
import org.quatevia.object.filesys.JMo_File;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.immute.datetime.JMo_Date;
import org.quatevia.object.immute.datetime.JMo_Time;
import org.quatevia.object.passthrough.I_Mem;
import org.quatevia.object.pseudo.MultiCall;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.struct.JMo_Table;
import org.quatevia.object.sys.JMo_Java;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public class Lib_Convert {

	/**
	 * Order is a widening rank: intToObject picks whichever of its two classes sits later here, so
	 * Bool is the narrowest and CharComplex the widest; reordering changes its results.
	 */
	private static final Class<?>[] INT_TO_OBJECT_ARRAY = { JMo_Bool.class, JMo_Byte.class, JMo_Short.class, JMo_Int.class, JMo_Long.class, JMo_Char.class, CharComplex.class };


	/**
	 * Each raw reader below follows the same three steps: the exact wrapper is unwrapped, any
	 * other atomic is converted by Lib_AtomConv and its raw value cast to the Java type, and
	 * non-atomic objects raise an "Invalid type" error.
	 */
	public static BigDecimal toBigDecimal( final CallRuntime cr, final I_Object o ) {
		if( o instanceof JMo_BigDec )
			return ((JMo_BigDec)o).rawObject();
		if( o instanceof I_Atomic )
			return (BigDecimal)Lib_AtomConv.convert( cr, (I_Atomic)o, ATOMIC.BIGDEC ).rawObject();
		throw Lib_Convert.iConvertError( cr, o, "BigDec" );
	}

	public static BigInteger toBigInteger( final CallRuntime cr, final I_Object o ) {
		if( o instanceof JMo_BigInt )
			return ((JMo_BigInt)o).rawObject();
		if( o instanceof I_Atomic )
			return (BigInteger)Lib_AtomConv.convert( cr, (I_Atomic)o, ATOMIC.BIGINT ).rawObject();
		throw Lib_Convert.iConvertError( cr, o, "BigInt" );
	}

	public static boolean toBoolean( final CallRuntime cr, final I_Object o ) {
		if( o instanceof JMo_Bool )
			return ((JMo_Bool)o).rawObject();
		if( o instanceof I_Atomic )
			return (Boolean)Lib_AtomConv.convert( cr, (I_Atomic)o, ATOMIC.BOOL ).rawObject();
		throw Lib_Convert.iConvertError( cr, o, "Bool" );
	}

	public static byte toByte( final CallRuntime cr, final I_Object o ) {
		if( o instanceof JMo_Byte )
			return ((JMo_Byte)o).rawObject();
		if( o instanceof I_Atomic )
			return (Byte)Lib_AtomConv.convert( cr, (I_Atomic)o, ATOMIC.BYTE ).rawObject();
		throw Lib_Convert.iConvertError( cr, o, "Byte" );
	}

	public static JMo_Char toChar( final CallRuntime cr, final I_Object o ) { return Lib_Convert.toChar( cr, o, false ); }

	/**
	 * With cut set, an atomic is rendered as text and only its first Unicode character is kept, so
	 * Int 42 gives '4'. Without it, the full conversion is delegated to Lib_AtomConv. Bool becomes
	 * '1' or '0' either way.
	 */
	public static JMo_Char toChar( final CallRuntime cr, final I_Object o, final boolean cut ) {
		if( o instanceof JMo_Char )
			return (JMo_Char)o;
		if( o instanceof JMo_Bool )
			return JMo_Char.createSimple( ((JMo_Bool)o).rawObject() ? '1' : '0' );
		if( o instanceof I_Atomic )
			if( cut )
				return JMo_Char.createComplex( Lib_Unicode.charAt( ((I_Atomic)o).rawObject().toString(), 0 ) );
			else
				return (JMo_Char)Lib_AtomConv.convert( cr, (I_Atomic)o, ATOMIC.CHAR );
		throw Lib_Convert.iConvertError( cr, o, "Char" );
	}

	/**
	 * Unlike the other readers, this does not use Lib_AtomConv: only Dec and the six primitive
	 * number wrappers are accepted, and BigInt, BigDec, Str, Char and Bool all raise the
	 * conversion error.
	 */
	public static Dec toDec( final CallRuntime cr, final I_Object o ) {
		if( o instanceof JMo_Dec )
			return ((JMo_Dec)o).rawObject();
		if( o instanceof JMo_Byte )
			return Dec.valueOf( ((JMo_Byte)o).rawObject() );
		if( o instanceof JMo_Short )
			return Dec.valueOf( ((JMo_Short)o).rawObject() );
		if( o instanceof JMo_Int )
			return Dec.valueOf( ((JMo_Int)o).rawObject() );
		if( o instanceof JMo_Long )
			return Dec.valueOf( ((JMo_Long)o).rawObject() );
		if( o instanceof JMo_Float )
			return Dec.valueOf( ((JMo_Float)o).rawObject() );
		if( o instanceof JMo_Double )
			return Dec.valueOf( ((JMo_Double)o).rawObject() );
		throw Lib_Convert.iConvertError( cr, o, "Dec" );
	}

	public static double toDouble( final CallRuntime cr, final I_Object o ) {
		if( o instanceof JMo_Double )
			return ((JMo_Double)o).rawObject();
		if( o instanceof I_Atomic )
			return (Double)Lib_AtomConv.convert( cr, (I_Atomic)o, ATOMIC.DOUBLE ).rawObject();
		throw Lib_Convert.iConvertError( cr, o, "Double" );
	}

	public static File toFile( final CallRuntime cr, final I_Object arg ) {
		if( arg instanceof JMo_File )
			return ((JMo_File)arg).getInternalFile();
		if( arg instanceof JMo_Str )
			return new File( ((JMo_Str)arg).rawObject() );
		throw Lib_Convert.iConvertError( cr, arg, "File or Str" );
	}

	public static float toFloat( final CallRuntime cr, final I_Object o ) {
		if( o instanceof JMo_Float )
			return ((JMo_Float)o).rawObject();
		if( o instanceof I_Atomic )
			return (Float)Lib_AtomConv.convert( cr, (I_Atomic)o, ATOMIC.FLOAT ).rawObject();
		throw Lib_Convert.iConvertError( cr, o, "Float" );
	}

	public static int toInt( final CallRuntime cr, final I_Object o ) { return Lib_Convert.toInt( cr, o, false ); }

	/**
	 * With ord set, a Char yields its code point instead of going through the atom conversion, so
	 * 'A' gives 65.
	 */
	public static int toInt( final CallRuntime cr, final I_Object o, final boolean ord ) {
		if( o instanceof JMo_Int )
			return ((JMo_Int)o).rawObject();
		if( ord && (o instanceof JMo_Char) )
			return ((JMo_Char)o).getCodePoint();
		if( o instanceof I_Atomic ) {
			final Object to = Lib_AtomConv.convert( cr, (I_Atomic)o, ATOMIC.INT ).rawObject();
			// A null or Nil raw result is reported as a conversion error rather than failing at
			// the Integer cast.
			if( to != null && to != Nil.NIL )
				return (Integer)to;
			throw Lib_Convert.iConvertError( cr, o, "Int" );
		}
		throw Lib_Convert.iConvertError( cr, o, "Int" );
	}

	public static long toLong( final CallRuntime cr, final I_Object o ) {
		if( o instanceof JMo_Long )
			return ((JMo_Long)o).rawObject();
		if( o instanceof I_Atomic )
			return (Long)Lib_AtomConv.convert( cr, (I_Atomic)o, ATOMIC.LONG ).rawObject();
		throw Lib_Convert.iConvertError( cr, o, "Long" );
	}

	public static short toShort( final CallRuntime cr, final I_Object o ) {
		if( o instanceof JMo_Short )
			return ((JMo_Short)o).rawObject();
		if( o instanceof I_Atomic )
			return (Short)Lib_AtomConv.convert( cr, (I_Atomic)o, ATOMIC.SHORT ).rawObject();
		throw Lib_Convert.iConvertError( cr, o, "Short" );
	}

	/**
	 * Never raises a conversion error: objects that are not atomic are rendered with their regular
	 * text form, which needs o to be non-null.
	 */
	public static JMo_Str toStr( final CallRuntime cr, final I_Object o ) {
		if( o instanceof JMo_Str )
			return (JMo_Str)o;
		if( o instanceof I_Atomic )
			return (JMo_Str)Lib_AtomConv.convert( cr, (I_Atomic)o, ATOMIC.STR );
		return new JMo_Str( o.toString( cr, STYPE.REGULAR ) );
	}

	/**
	 * Resolves one level of indirection. The object is initialized once before it is read, a
	 * memory reference yields its stored value, and a MultiCall yields its current element. The
	 * value returned by get is not resolved again.
	 */
	public static I_Object toValue( final CallRuntime cr, final I_Object o ) {
		Err.ifNull( o );
		o.initOnce( cr );
		if( o instanceof I_Mem )
			return ((I_Mem)o).get( cr );
		if( o instanceof MultiCall )
			return ((MultiCall)o).getCurrent();
		return o;
	}


	/**
	 * Builds a number or char of the wider of two types from an int.
	 */
	public static I_Object intToObject( final CallRuntime cr, final Class<?> start, final Class<?> end, final int i ) {
		final int idxStart = Lib_Array.indexOf( start, INT_TO_OBJECT_ARRAY );
		final int idxEnd = Lib_Array.indexOf( end, INT_TO_OBJECT_ARRAY );
		// Both classes must appear in INT_TO_OBJECT_ARRAY; any other type is rejected before i is
		// looked at.
		if( idxStart == -1 || idxEnd == -1 )
			throw new JayMoError( cr, "Unknown type", start + " / " + end );

		// The larger index wins, e.g. start JMo_Byte (1) and end JMo_Int (3) select JMo_Int.
		final Class<?> type = Lib_Convert.INT_TO_OBJECT_ARRAY[Math.max( idxStart, idxEnd )];

		if( type == JMo_Bool.class )
			return JMo_Bool.getObject( i != 0 );// true if not zero
		// Narrowing casts keep only the low bits, so i = 300 becomes Byte 44 and i = 70000 becomes
		// Short 4464.
		if( type == JMo_Byte.class )
			return new JMo_Byte( (byte)i );
		if( type == JMo_Short.class )
			return new JMo_Short( (short)i );
		if( type == JMo_Int.class )
			return new JMo_Int( (int)i );
		if( type == JMo_Long.class )
			return new JMo_Long( (long)i );
		// Both char kinds are built from i taken as a code point.
		if( type == JMo_Char.class || type == CharComplex.class )
			return JMo_Char.createComplex( new ComplexUnicodeChar( i ) );
		// Reached only if a class is added to INT_TO_OBJECT_ARRAY without a matching branch above.
		throw Err.todo( type, i );
	}


	/**
	 * Adapts obj to a declared type name. Decimal numbers are handled first, then integer numbers;
	 * any combination not listed returns obj unchanged.
	 */
	public static I_Object memConvert( final CallRuntime cr, final String definedType, final String objType, final I_Object obj ) {
		boolean objIsDec = obj instanceof I_DecNumber;
		if( objIsDec )
			switch( definedType ) {
				case "Byte":
					// The Number accessors truncate toward zero, so a Double 3.9 stored as Int
					// becomes 3.
					return new JMo_Byte( ((Number)((I_DecNumber)obj).rawObject()).byteValue() );
				case "Short":
					return new JMo_Short( ((Number)((I_DecNumber)obj).rawObject()).shortValue() );
				case "Int":
					return new JMo_Int( ((Number)((I_DecNumber)obj).rawObject()).intValue() );
				case "Long":
					return new JMo_Long( ((Number)((I_DecNumber)obj).rawObject()).longValue() );
				case "Float":
					// A Float target is converted only from a Double, through Lib_ConvertExact;
					// other decimals break out and fall through to the integer check below.
					if( objType.equals( "Double" ) )
						return new JMo_Float( Lib_ConvertExact.doubleToFloat( cr, ((JMo_Double)obj).rawObject() ) );
					break;
				case "BigInt":
					// The value passes through longValue, so any fractional part is dropped before
					// widening to BigInteger.
					return new JMo_BigInt( BigInteger.valueOf( ((Number)((I_DecNumber)obj).rawObject()).longValue() ) );
			}

		boolean objIsInt = obj instanceof I_IntNumber;
		if( objIsInt )
			switch( definedType ) {
				case "Byte":
					// Byte and Short targets are narrowed only from an Int, through
					// Lib_ConvertExact; other integer sources are returned as they are.
					if( objType.equals( "Int" ) )
						return new JMo_Byte( Lib_ConvertExact.intToByte( cr, ((JMo_Int)obj).rawInt( cr ) ) );
					break;
				case "Short":
					if( objType.equals( "Int" ) )
						return new JMo_Short( Lib_ConvertExact.intToShort( cr, ((JMo_Int)obj).rawInt( cr ) ) );
					break;
				case "Float":
					// Integer sources reach Float through floatValue, which can round large
					// values, e.g. Long 16777217 becomes 16777216.0.
					return new JMo_Float( ((Number)((I_IntNumber)obj).rawObject()).floatValue() );
				case "Dec":
					return Lib_AtomConv.convert( cr, (I_Atomic)obj, ATOMIC.DEC );
				case "BigDec":
					return Lib_AtomConv.convert( cr, (I_Atomic)obj, ATOMIC.BIGDEC );
			}
		return obj;
	}


	/**
	 * Classes are compared with ==, so only the exact boxed, String and java.sql date/time classes
	 * are mapped; subclasses and all other objects end up wrapped in JMo_Java, and null becomes
	 * Nil.
	 */
	public static I_Object toJMo( final CallRuntime cr, final Object o, final boolean strict ) {
		if( o == null )
			return Nil.NIL;
		final Class<?> cls = o.getClass();
		if( cls == String.class )
			return new JMo_Str( (String)o );
		if( cls == Boolean.class )
			return ((Boolean)o).booleanValue() ? JMo_Bool.TRUE : JMo_Bool.FALSE;
		if( cls == Character.class )
			return JMo_Char.createSimple( (Character)o );
		if( cls == Byte.class )
			return new JMo_Byte( (Byte)o );
		if( cls == Short.class )
			return new JMo_Short( (Short)o );
		if( cls == Integer.class )
			return new JMo_Int( (Integer)o );
		if( cls == Long.class )
			return new JMo_Long( (Long)o );
		if( cls == Float.class )
			return new JMo_Float( (Float)o );
		if( cls == Double.class )
			return new JMo_Double( (Double)o );
		if( cls == Date.class )
			return new JMo_Date( new MDate( (Date)o ) );
		if( cls == Time.class )
			return new JMo_Time( new MTime( (Time)o ) );
		try {
			// In strict mode BigDecimal and BigInteger are not turned into numbers and are wrapped
			// as Java objects instead.
			if( !strict ) {
				if( cls == BigDecimal.class )
					return new JMo_Double( ((BigDecimal)o).doubleValue() );
				// intValueExact throws ArithmeticException for values beyond int range, which the
				// catch below turns into a "Value out of bounds" error.
				if( cls == BigInteger.class )
					return new JMo_Int( ((BigInteger)o).intValueExact() );
			}
		} catch( final ArithmeticException e ) {
			throw new RuntimeError( cr, "Value out of bounds", e.getMessage() );
		}
		return new JMo_Java( o );
	}

	/**
	 * Null strings become Nil, so the list keeps the same size and order as the collection.
	 */
	public static JMo_List toJMo( final Collection<String> list ) {
		Err.ifNull( list );
		final SimpleList<I_Object> al = new SimpleList<>( list.size() );
		for( final String s : list ) {
			if( s == null ) {
				al.add( Nil.NIL );
				continue;
			}
			al.add( new JMo_Str( s ) );
		}
		return new JMo_List( al );
	}

	/**
	 * The new table takes the source's width, and each row is converted through toJMoArray, so
	 * null cells become Nil.
	 */
	public static JMo_Table toJMo( final I_Table<String> tab ) {
		Err.ifNull( tab );
		final ArrayTable<I_Object> result = new ArrayTable<>( tab.width() );
		for( final String[] row : tab )
			result.add( Lib_Convert.toJMoArray( row ) );
		return new JMo_Table( result );
	}

	public static JMo_List toJMo( final String[] list ) {
		Err.ifNull( list );
		final SimpleList<I_Object> al = new SimpleList<>( list.length );
		for( final String s : list )
			if( s == null )
				al.add( Nil.NIL );
			else
				al.add( new JMo_Str( s ) );
		return new JMo_List( al );
	}

	/**
	 * Element-wise like toJMo(String[]), but returns a plain array as needed for table rows.
	 */
	public static I_Object[] toJMoArray( final String[] list ) {
		Err.ifNull( list );
		final I_Object[] result = new I_Object[list.length];
		for( int i = 0; i < list.length; i++ ) {
			final String item = list[i];
			result[i] = item == null ? Nil.NIL : new JMo_Str( item );
		}
		return result;
	}


	/**
	 * toStr is called without a CallRuntime, so objects that are not atomic are rendered with a
	 * null runtime.
	 */
	public static SimpleList<String> toListString( final Collection<I_Object> in ) {
		Err.ifNull( in );
		final SimpleList<String> res = new SimpleList<>( in.size() );
		for( final I_Object o : in )
			res.add( Lib_Convert.toStr( null, o ).rawObject() );
		return res;
	}

	/**
	 * Applies only the conversions listed per source kind, mostly widening ones such as Byte to
	 * Short or Int to Long. Any other pairing, including narrowing ones like Int to "Short" and
	 * all kinds without a case such as Bool or Str, returns arg unchanged.
	 */
	public static I_Object toSafeType( final CallRuntime cr, final I_Atomic arg, final String typeName ) {
		switch( arg.getEnum() ) {
			case BIGDEC:
				switch( typeName ) {
					case "Str":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.STR );
				}
				break;
			case BIGINT:
				switch( typeName ) {
					case "Str":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.STR );
					case "BigDec":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.BIGDEC );
				}
				break;
			case BYTE:
				switch( typeName ) {
					case "Str":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.STR );
					case "Int":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.INT );
					case "Short":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.SHORT );
					case "Float":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.FLOAT );
					case "Dec":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.DEC );
					case "Long":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.LONG );
					case "Double":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.DOUBLE );
					case "BigInt":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.BIGINT );
					case "BigDec":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.BIGDEC );
				}
				break;
			case CHAR:
				// A Char converts only to Str; every other requested type leaves it as is.
				return typeName.equals( "Str" ) ? Lib_AtomConv.convert( cr, arg, ATOMIC.STR ) : arg;
			case DEC:
				switch( typeName ) {
					case "Str":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.STR );
					case "BigDec":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.BIGDEC );
				}
				break;
			case DOUBLE:
				switch( typeName ) {
					case "Str":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.STR );
					case "BigDec":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.BIGDEC );
				}
				break;
			case FLOAT:
				switch( typeName ) {
					case "Str":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.STR );
					case "Double":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.DOUBLE );
					case "BigDec":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.BIGDEC );
				}
				break;
			case INT:
				switch( typeName ) {
					case "Str":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.STR );
					case "Dec":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.DEC );
					case "Long":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.LONG );
					case "Double":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.DOUBLE );
					case "BigInt":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.BIGINT );
					case "BigDec":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.BIGDEC );
				}
				break;
			case LONG:
				switch( typeName ) {
					case "Str":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.STR );
					case "BigInt":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.BIGINT );
					case "BigDec":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.BIGDEC );
				}
				break;
			case SHORT:
				switch( typeName ) {
					case "Str":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.STR );
					case "Int":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.INT );
					case "Float":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.FLOAT );
					case "Dec":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.DEC );
					case "Long":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.LONG );
					case "Double":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.DOUBLE );
					case "BigInt":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.BIGINT );
					case "BigDec":
						return Lib_AtomConv.convert( cr, arg, ATOMIC.BIGDEC );
				}
				break;
		}
		return arg;
	}

	/**
	 * A missing call is rendered with Nil's text.
	 */
	public static String toString( final Call c ) {
		if( c == null )
			return Nil.NIL.toString();
		return c.toString();
	}

	/**
	 * The delimiter goes only between elements, so three items with ", " give "a, b, c" and an
	 * empty array gives "". nested selects NESTED rendering for every element.
	 */
	public static String toString( final CallRuntime cr, final boolean nested, final String delimiter, final I_ObjectToString[] arr ) {
		final StringBuilder sb = new StringBuilder();
		for( int i = 0; i < arr.length; i++ ) {
			if( i > 0 )
				sb.append( delimiter );
			sb.append( arr[i].toString( cr, nested ? STYPE.NESTED : STYPE.REGULAR ) );
		}
		return sb.toString();
	}

	/**
	 * Each element is turned into text through toStr with no CallRuntime, so the result has the
	 * same length as the input.
	 */
	public static String[] toStringArray( final I_Object[] titles ) {
		Err.ifNull( titles );
		final int len = titles.length;
		final String[] result = new String[len];
		for( int i = 0; i < len; i++ )
			result[i] = Lib_Convert.toStr( null, titles[i] ).rawObject();
		return result;
	}

	public static String[] toStringArray( final JMo_List targetArgs ) {
		Err.ifNull( targetArgs );

		// Reads the list's internal collection directly, element by element.
		final SimpleList<I_Object> internalList = targetArgs.getInternalCollection();
		final int len = internalList.size();
		final String[] result = new String[len];
		for( int i = 0; i < len; i++ )
			result[i] = Lib_Convert.toStr( null, internalList.get( i ) ).rawObject();
		return result;
	}

	/**
	 * Keeps the source width and converts each row through toStringArray.
	 */
	public static ArrayTable<String> toTableString( final JMo_Table tab ) {
		final ArrayTable<String> res = new ArrayTable<>( tab.getInternalObject().width() );
		for( final I_Object[] f : tab.getInternalObject() )
			res.add( Lib_Convert.toStringArray( f ) );
		return res;
	}


	/**
	 * Produces a parenthesized, comma-separated list of type names, e.g. "(Int, Str)"; an empty
	 * array gives "()".
	 */
	public static String typelistToText( final Class<?>[] types ) {
		final StringBuilder sb = new StringBuilder();
		sb.append( "(" );
		for( int pos = 0; pos < types.length; pos++ ) {
			final Class<?> c = types[pos];
			if( pos != 0 )
				sb.append( ", " );
			sb.append( Lib_Type.getName( c, null ) );
		}
		sb.append( ")" );
		return sb.toString();
	}


	// ---------- Helper ----------

	private static RuntimeError iConvertError( final CallRuntime cr, final I_Object o, final String neededType ) {
		// Only builds the error; callers throw it. The message shows the offending object in its
		// IDENT form.
		return new RuntimeError( cr, "Invalid type", "Object cannot be converted to " + neededType + ". Got: " + o.toString( cr, STYPE.IDENT ) );
	}

}
