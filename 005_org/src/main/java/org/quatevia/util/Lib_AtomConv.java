/*
 * Converts the interpreter's atomic values (nil, booleans, integers of several widths, float,
 * decimal and big-decimal numbers, chars and strings) into one another. convert dispatches on the
 * source value's enum to one private method per source type, and each of those switches on the
 * target ATOMIC; when source and target type are the same, that method returns the source object
 * itself. Narrowing numeric targets are range-checked with Lib_Error.ifNotBetween before a
 * primitive cast, and char targets go through the value's text via iToChar or iDecToChar.
 * autoUpgrade chooses a widening target from a pair of type names and calls convert, and
 * getDefaultValue maps a type name to a zero-like value; everything is static and no state is
 * shared.
 */
package org.quatevia.util;

import de.mn77.base.data.Lib_BigMath;
import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.error.ExecError;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Char;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.I_AtomicValue;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_BigDec;
import org.quatevia.object.atom.JMo_BigInt;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.JMo_Float;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Short;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;

public class Lib_AtomConv {

	/**
	 * Any source enum not listed in the switch falls through to the ExecError below, which names
	 * the source type and the target.
	 */
	public static I_AtomicValue convert( final CallRuntime cr, final I_AtomicValue so, final ATOMIC to ) {
		switch( so.getEnum() ) {
			case NIL:
				return Lib_AtomConv.convertNil( cr, to );
			case BOOL:
				return Lib_AtomConv.convertBool( cr, to, so );
			case BYTE:
				return Lib_AtomConv.convertByte( cr, to, so );
			case SHORT:
				return Lib_AtomConv.convertShort( cr, to, so );
			case INT:
				return Lib_AtomConv.convertInt( cr, to, so );
			case LONG:
				return Lib_AtomConv.convertLong( cr, to, so );
			case BIGINT:
				return Lib_AtomConv.convertBigInt( cr, to, so );
			case FLOAT:
				return Lib_AtomConv.convertFloat( cr, to, so );
			case DEC:
				return Lib_AtomConv.convertDec( cr, to, so );
			case BIGDEC:
				return Lib_AtomConv.convertBigDec( cr, to, so );
			case CHAR:
				return Lib_AtomConv.convertChar( cr, to, so );
			case STR:
				return Lib_AtomConv.convertStr( cr, to, so );
		}
		throw new ExecError( cr, "Impossible conversion", so.getTypeName() + " --> " + to.name );
	}

	/**
	 * A null type name, or a name ending in "?", gives Nil.NIL, as does any name not listed. Char
	 * defaults to a space, not a zero character. Bool.FALSE and Nil.NIL are shared constants,
	 * while every other case builds a new object.
	 */
	public static I_Object getDefaultValue( final String type ) {
		if( type == null || type.endsWith( "?" ) )
			return Nil.NIL;
		switch( type ) {
			case "Int":
				return new Int( 0 );
			case "BigInt":
				return new JMo_BigInt( BigInteger.valueOf( 0 ) );
			case "Byte":
				return new JMo_Byte( (byte)0 );
			case "Char":
				return new Char( ' ' );
			case "Short":
				return new JMo_Short( (short)0 );
			case "Bool":
				return Bool.FALSE;
			case "Dec":
				return new Dec( 0d );
			case "BigDec":
				return new JMo_BigDec( BigDecimal.valueOf( 0 ) );
			case "Str":
				return new Str( "" );
			case "Float":
				return new JMo_Float( 0f );
			case "Long":
				return new JMo_Long( 0L );
			default:
				return Nil.NIL;
		}
	}

	/**
	 * @return <object> or NULL
	 */
	public static I_Object autoUpgrade( final CallRuntime cr, final I_Object obj, final String objType, final String safedType ) {
		// objType is the value's current type name and safedType the target type name. Only the
		// listed widening pairs convert; every other pair returns null. obj is cast to
		// I_AtomicValue, so a matching pair must come with an atomic value. Example: objType
		// "Short" with safedType "Int" reaches convert with ATOMIC.INT and yields a new Int.
		switch( safedType ) {
			case "BigInt":
				switch( objType ) {
					case "Int":
					case "Byte":
					case "Short":
					case "Long":
						return Lib_AtomConv.convert( cr, (I_AtomicValue)obj, ATOMIC.BIGINT );
				}
				return null;
			case "BigDec":
				switch( objType ) {
					case "Int":
					case "Byte":
					case "Short":
					case "Long":
					case "BigInt":
					case "Dec":
					case "Float":
						return Lib_AtomConv.convert( cr, (I_AtomicValue)obj, ATOMIC.BIGDEC );
				}
				return null;
			// Small integers go to Dec, but Long and BigInt go to BigDec, because a double holds
			// integers exactly only up to 2^53 and could drop digits.
			case "DecNumber":
				switch( objType ) {
					case "Int":
					case "Byte":
					case "Short":
						return Lib_AtomConv.convert( cr, (I_AtomicValue)obj, ATOMIC.DEC );
					case "Long":
					case "BigInt":
						return Lib_AtomConv.convert( cr, (I_AtomicValue)obj, ATOMIC.BIGDEC );
				}
				return null;
			case "Long":
				switch( objType ) {
					case "Int":
					case "Byte":
					case "Short":
						return Lib_AtomConv.convert( cr, (I_AtomicValue)obj, ATOMIC.LONG );
				}
				return null;
			case "Int":
				switch( objType ) {
					case "Byte":
					case "Short":
						return Lib_AtomConv.convert( cr, (I_AtomicValue)obj, ATOMIC.INT );
				}
				return null;
			// Int is not listed here; a float holds integers exactly only up to 2^24.
			case "Float":
				switch( objType ) {
					case "Byte":
					case "Short":
						return Lib_AtomConv.convert( cr, (I_AtomicValue)obj, ATOMIC.FLOAT );
				}
				return null;
			case "Dec":
				switch( objType ) {
					case "Int":
					case "Byte":
					case "Short":
					case "Float":
						return Lib_AtomConv.convert( cr, (I_AtomicValue)obj, ATOMIC.DEC );
				}
				return null;
			case "Short":
				switch( objType ) {
					case "Byte":
						return Lib_AtomConv.convert( cr, (I_AtomicValue)obj, ATOMIC.SHORT );
				}
				return null;
			// Every numeric type and Char can become Str; Bool and Nil are not listed and give
			// null.
			case "Str":
				switch( objType ) {
					case "Int":
					case "Byte":
					case "Long":
					case "Short":
					case "Char":
					case "BigInt":
					case "Float":
					case "Dec":
					case "BigDec":
						return Lib_AtomConv.convert( cr, (I_AtomicValue)obj, ATOMIC.STR );
				}
				return null;
		}
		return null;
	}

	private static I_AtomicValue convertNil( final CallRuntime cr, final ATOMIC to ) {
		switch( to ) {
			case BOOL:
			case BYTE:
			case SHORT:
			case INT:
			case LONG:
			case BIGINT:
			case FLOAT:
			case DEC:
			case BIGDEC:
			case CHAR:
				throw Err.todo( to );
			case STR:
				return new Str( Nil.NIL.toString() );
		}
		throw Err.impossible();
	}

	private static I_AtomicValue convertBool( final CallRuntime cr, final ATOMIC to, final I_AtomicValue so ) {
		// The cast requires a BOOL source. true maps to 1 (or '1', or "true") and false to 0 (or
		// '0', or "false").
		boolean v = (boolean)so.getValue();
		switch( to ) {
			case BOOL:
				return so;
			case BYTE:
				return new JMo_Byte( v ? (byte)1 : (byte)0 );
			case SHORT:
				return new JMo_Short( v ? (short)1 : (short)0 );
			case INT:
				return new Int( v ? 1 : 0 );
			case LONG:
				return new JMo_Long( v ? 1L : 0L );
			case BIGINT:
				return new JMo_BigInt( BigInteger.valueOf( v ? 1 : 0 ) );
			case FLOAT:
				return new JMo_Float( v ? 1f : 0f );
			case DEC:
				return new Dec( v ? 1d : 0d );
			case BIGDEC:
				return new JMo_BigDec( BigDecimal.valueOf( v ? 1 : 0 ) );
			case CHAR:
				return new Char( v ? '1' : '0' );
			case STR:
				return new Str( v + "" );
		}
		throw Err.impossible();
	}

	private static I_AtomicValue convertByte( final CallRuntime cr, final ATOMIC to, final I_AtomicValue so ) {
		byte v = (byte)so.getValue();
		switch( to ) {
			case BOOL:
				// Only strictly positive values become true, so -5 gives false.
				return Bool.getObject( v > 0 );
			case BYTE:
				return so;
			case SHORT:
				return new JMo_Short( v );
			case INT:
				return new Int( v );
			case LONG:
				return new JMo_Long( v );
			case BIGINT:
				return new JMo_BigInt( BigInteger.valueOf( v ) );
			case FLOAT:
				return new JMo_Float( v );
			case DEC:
				return new Dec( v );
			case BIGDEC:
				return new JMo_BigDec( BigDecimal.valueOf( v ) );
			case CHAR:
				// iToChar uses the decimal text, so 7 gives '7', but 12 or -1 has two characters
				// and throws.
				return iToChar( cr, v );
			case STR:
				return new Str( v + "" );
		}
		throw Err.impossible();
	}

	private static I_AtomicValue convertChar( final CallRuntime cr, final ATOMIC to, final I_AtomicValue so ) {
		// Numeric targets parse the char as one-character text, so only digit characters succeed;
		// '5' gives 5 or 5.0. For BOOL only '1' is true, and every other character is false.
		char v = (char)so.getValue();
		try {
			switch( to ) {
				case BOOL:
					return Bool.getObject( v == '1' );
				case BYTE:
					return new JMo_Byte( Byte.parseByte( v + "" ) );
				case SHORT:
					return new JMo_Short( Short.parseShort( v + "" ) );
				case INT:
					return new Int( Integer.parseInt( v + "" ) );
				case LONG:
					return new JMo_Long( Long.parseLong( v + "" ) );
				case BIGINT:
					return new JMo_BigInt( new BigInteger( v + "" ) );
				case FLOAT:
					return new JMo_Float( Float.parseFloat( v + "" ) );
				case DEC:
					return new Dec( Double.parseDouble( v + "" ) );
				case BIGDEC:
					return new JMo_BigDec( new BigDecimal( v + "" ) );
				case CHAR:
					return so;
				case STR:
					return new Str( v + "" );
			}
		}
		catch( NumberFormatException e ) {
			// Unlike convertStr, a failed parse here raises an error instead of returning Nil.NIL.
			throw new ExecError( cr, "Invalid <Char> for conversion to " + to.getTypeString(), e.getMessage() );
		}
		throw Err.impossible();
	}

	private static I_AtomicValue convertDec( final CallRuntime cr, final ATOMIC to, final I_AtomicValue so ) {
		double v = (double)so.getValue();
		switch( to ) {
			case BOOL:
				return Bool.getObject( v > 0 );
			case BYTE:
				// The upper bound is 255, not 127, so 200.0 passes the check and the cast wraps it
				// to -56. Any fraction is truncated toward zero, so 3.9 gives 3.
				Lib_Error.ifNotBetween( cr, -128d, 255d, v, "Dec" );
				return new JMo_Byte( (byte)(v) );
			case SHORT:
				Lib_Error.ifNotBetween( cr, -32768d, 65535d, v, "Dec" );
				return new JMo_Short( (short)(v) );
			case INT:
				// The upper bound is 2 * Integer.MAX_VALUE + 1 = 4294967295. The cast goes through
				// long so that large values wrap: 3000000000.0 becomes long 3000000000, then int
				// -1294967296. A direct (int) cast would clamp to Integer.MAX_VALUE.
				Lib_Error.ifNotBetween( cr, Integer.MIN_VALUE * 1d, Integer.MAX_VALUE * 2d + 1, v, "Dec" );
				return new Int( (int)(long)v );
			case LONG:
				Lib_Error.ifNotBetween( cr, Long.MIN_VALUE * 1d, Long.MAX_VALUE * 1d, v, "Dec" );
				return new JMo_Long( (long)v );
			case BIGINT:
				BigInteger bi = Lib_BigMath.convertToBigInteger( v );
				return new JMo_BigInt( bi );
			case FLOAT:
				return new JMo_Float( (float)v );
			case DEC:
				return so;
			case BIGDEC:
				// Building from the text of Double.toString keeps 0.1 as 0.1, whereas new
				// BigDecimal(double) would carry the full binary expansion.
				return new JMo_BigDec( new BigDecimal( v + "" ) );
			case CHAR:
				// iDecToChar drops a trailing ".0", so 7.0 gives '7', while 7.5 or 12.0 throws.
				return Lib_AtomConv.iDecToChar( cr, v );
			case STR:
				// The text follows Double.toString, so 1e10 becomes "1.0E10".
				return new Str( v + "" );
		}
		throw Err.impossible();
	}

	/**
	 * Follows convertDec; the float is widened to double for the range checks.
	 */
	private static I_AtomicValue convertFloat( final CallRuntime cr, final ATOMIC to, final I_AtomicValue so ) {
		float v = (float)so.getValue();
		switch( to ) {
			case BOOL:
				return Bool.getObject( v > 0 );
			case BYTE:
				Lib_Error.ifNotBetween( cr, -128d, 255d, v, "Float" );
				return new JMo_Byte( (byte)(v) );
			case SHORT:
				Lib_Error.ifNotBetween( cr, -32768d, 65535d, v, "Float" );
				return new JMo_Short( (short)(v) );
			case INT:
				Lib_Error.ifNotBetween( cr, Integer.MIN_VALUE * 1d, Integer.MAX_VALUE * 2d + 1, v, "Float" );
				// Goes through long for the same wrap-around as the Dec case, up to the unsigned
				// 32-bit limit.
				return new Int( (int)(long)(v) );
			case LONG:
				Lib_Error.ifNotBetween( cr, Long.MIN_VALUE * 1d, Long.MAX_VALUE * 1d, v, "Float" );
				return new JMo_Long( (long)(v) );
			case BIGINT:
				BigInteger bi = Lib_BigMath.convertToBigInteger( v );
				return new JMo_BigInt( bi );
			case FLOAT:
				return so;
			case DEC:
				// Widening keeps the float's binary value, so 0.1f becomes 0.10000000149011612,
				// while the BIGDEC case below builds from the text "0.1".
				return new Dec( v );
			case BIGDEC:
				return new JMo_BigDec( new BigDecimal( v + "" ) );
			case CHAR:
				// Float text of 7f is "7.0", which iDecToChar reduces to '7'.
				return Lib_AtomConv.iDecToChar( cr, v );
			case STR:
				return new Str( v + "" );
		}
		throw Err.impossible();
	}

	/**
	 * INT needs no check, and every wider target holds an int exactly, except FLOAT, which rounds
	 * beyond 2^24.
	 */
	private static I_AtomicValue convertInt( final CallRuntime cr, final ATOMIC to, final I_AtomicValue so ) {
		int v = (int)so.getValue();
		switch( to ) {
			case BOOL:
				return Bool.getObject( v > 0 );
			case BYTE:
				// Byte accepts up to 255, so 200 passes and is cast to -56.
				Lib_Error.ifNotBetween( cr, -128, 255, v, "Int" );
				return new JMo_Byte( (byte)v );
			case SHORT:
				// 40000 passes the 65535 bound and is cast to -25536.
				Lib_Error.ifNotBetween( cr, -32768, 65535, v, "Int" );
				return new JMo_Short( (short)v );
			case INT:
				return so;
			case LONG:
				return new JMo_Long( v );
			case BIGINT:
				return new JMo_BigInt( BigInteger.valueOf( v ) );
			case FLOAT:
				return new JMo_Float( v );
			case DEC:
				return new Dec( v );
			case BIGDEC:
				return new JMo_BigDec( BigDecimal.valueOf( v ) );
			case CHAR:
				return iToChar( cr, v );
			case STR:
				return new Str( v + "" );
		}
		throw Err.impossible();
	}

	private static I_AtomicValue convertLong( final CallRuntime cr, final ATOMIC to, final I_AtomicValue so ) {
		long v = (long)so.getValue();
		switch( to ) {
			case BOOL:
				return Bool.getObject( v > 0 );
			case BYTE:
				Lib_Error.ifNotBetween( cr, -128d, 255d, v, "Long" );
				return new JMo_Byte( (byte)(v) );
			case SHORT:
				Lib_Error.ifNotBetween( cr, -32768d, 65535d, v, "Long" );
				return new JMo_Short( (short)(v) );
			case INT:
				Lib_Error.ifNotBetween( cr, Integer.MIN_VALUE * 1d, Integer.MAX_VALUE * 2d + 1, v, "Long" );
				// Casting long to int keeps the low 32 bits, so 4294967295 becomes -1.
				return new Int( (int)(v) );
			case LONG:
				return so;
			case BIGINT:
				return new JMo_BigInt( BigInteger.valueOf( v ) );
			case FLOAT:
				return new JMo_Float( v );
			case DEC:
				return new Dec( v );
			case BIGDEC:
				return new JMo_BigDec( BigDecimal.valueOf( v ) );
			case CHAR:
				return iToChar( cr, v );
			case STR:
				return new Str( v + "" );
		}
		throw Err.impossible();
	}

	private static I_AtomicValue convertBigInt( final CallRuntime cr, final ATOMIC to, final I_AtomicValue so ) {
		BigInteger v = (BigInteger)so.getValue();
		switch( to ) {
			case BOOL:
				// compareTo returns -1, 0 or 1, so equality with 1 tests for strictly positive.
				return Bool.getObject( v.compareTo( BigInteger.valueOf( 0 ) ) == 1 );
			case BYTE:
				Lib_Error.ifNotBetween( cr, -128l, 255l, v, "BigInt" );
				// intValue keeps the low 32 bits and the byte cast keeps the low 8, after the
				// range check.
				return new JMo_Byte( (byte)(v.intValue()) );
			case SHORT:
				Lib_Error.ifNotBetween( cr, -32768l, 65535l, v, "BigInt" );
				return new JMo_Short( (short)(v.intValue()) );
			case INT:
				Lib_Error.ifNotBetween( cr, Integer.MIN_VALUE * 1l, Integer.MAX_VALUE * 2l + 1, v, "BigInt" );
				// Through longValue, so values up to 4294967295 wrap into negative ints, as in the
				// other sources.
				return new Int( (int)(v.longValue()) );
			case LONG:
				Lib_Error.ifNotBetween( cr, Long.MIN_VALUE, Long.MAX_VALUE, v, "BigInt" );
				return new JMo_Long( v.longValue() );
			case BIGINT:
				return so;
			case FLOAT:
				// floatValue rounds large values and loses low digits.
				return new JMo_Float( v.floatValue() );
			case DEC:
				return new Dec( v.doubleValue() );
			case BIGDEC:
				return new JMo_BigDec( new BigDecimal( v ) );
			case CHAR:
				return iToChar( cr, v );
			case STR:
				return new Str( v + "" );
		}
		throw new ExecError( cr, "Impossible conversion", "BigInt --> " + to.name );
	}

	private static I_AtomicValue convertBigDec( final CallRuntime cr, final ATOMIC to, final I_AtomicValue so ) {
		BigDecimal v = (BigDecimal)so.getValue();
		switch( to ) {
			case BOOL:
				// compareTo ignores scale, so 0.00 is false, like 0.
				return Bool.getObject( v.compareTo( BigDecimal.valueOf( 0 ) ) == 1 );
			case BYTE:
				Lib_Error.ifNotBetween( cr, -128d, 255d, v, "BigDec" );
				// intValue drops the fraction, so 2.9 gives 2.
				return new JMo_Byte( (byte)(v.intValue()) );
			case SHORT:
				Lib_Error.ifNotBetween( cr, -32768d, 65535d, v, "BigDec" );
				return new JMo_Short( (short)(v.intValue()) );
			case INT:
				Lib_Error.ifNotBetween( cr, Integer.MIN_VALUE * 1d, Integer.MAX_VALUE * 2d + 1, v, "BigDec" );
				return new Int( (int)(v.longValue()) );
			case LONG:
				Lib_Error.ifNotBetween( cr, Long.MIN_VALUE * 1d, Long.MAX_VALUE * 1d, v, "BigDec" );
				return new JMo_Long( v.longValue() );
			case BIGINT:
				// toBigInteger truncates toward zero, so -2.7 gives -2.
				return new JMo_BigInt( v.toBigInteger() );
			case FLOAT:
				return new JMo_Float( v.floatValue() );
			case DEC:
				return new Dec( v.doubleValue() );
			case BIGDEC:
				return so;
			case CHAR:
				// iToChar uses BigDecimal text without removing ".0", so 5 gives '5', but 5.0
				// (scale 1) has three characters and throws.
				return iToChar( cr, v );
			case STR:
				return new Str( v + "" );
		}
		throw new ExecError( cr, "Impossible conversion", "BigDec --> " + to.name );
	}

	private static I_AtomicValue convertShort( final CallRuntime cr, final ATOMIC to, final I_AtomicValue so ) {
		short v = (short)so.getValue();
		switch( to ) {
			case BOOL:
				return Bool.getObject( v > 0 );
			case BYTE:
				// As for Int, byte values from 128 to 255 pass the check and wrap to negatives.
				Lib_Error.ifNotBetween( cr, -128, 255, v, "Short" );
				return new JMo_Byte( (byte)v );
			case SHORT:
				return so;
			case INT:
				return new Int( v );
			case LONG:
				return new JMo_Long( v );
			case BIGINT:
				return new JMo_BigInt( BigInteger.valueOf( v ) );
			case FLOAT:
				return new JMo_Float( v );
			case DEC:
				return new Dec( v );
			case BIGDEC:
				return new JMo_BigDec( BigDecimal.valueOf( v ) );
			case CHAR:
				return iToChar( cr, v );
			case STR:
				return new Str( v + "" );
		}
		throw Err.impossible();
	}

	private static I_AtomicValue convertStr( final CallRuntime cr, final ATOMIC to, final I_AtomicValue so ) {
		String v = (String)so.getValue();
		try {
			switch( to ) {
				case BOOL: {
					// Empty text, "false" in any case, or "0" gives false; any other text,
					// including "no" or a space, gives true.
					String lv = v.toLowerCase();
					if( lv.length() == 0 || lv.equals( "false" ) || lv.equals( "0" ) )
						return Bool.FALSE;
					return Bool.TRUE;
				}
				case BYTE:
					// Byte.parseByte accepts only -128 to 127, so "200" fails and gives Nil.NIL,
					// although Int 200 converts to a byte.
					return new JMo_Byte( Byte.parseByte( v ) );
				case SHORT:
					return new JMo_Short( Short.parseShort( v ) );
				case INT:
					return new Int( Integer.parseInt( v ) );
				case LONG:
					return new JMo_Long( Long.parseLong( v ) );
				case BIGINT:
					return new JMo_BigInt( new BigInteger( v ) );
				case FLOAT: {
					// A comma is taken as the decimal point, so "3,5" gives 3.5, while "1,000.5"
					// becomes "1.000.5" and fails.
					String decStr = v.replace( ',', '.' );
					return new JMo_Float( Float.parseFloat( decStr ) );
				}
				case DEC: {
					String doubleStr = v.replace( ',', '.' );
					return new Dec( Double.parseDouble( doubleStr ) );
				}
				case BIGDEC:
					String bigDecStr = v.replace( ',', '.' );
					JMo_BigDec dec = new JMo_BigDec( new BigDecimal( bigDecStr ) );
					return dec;
				case CHAR:
					// iToChar throws an ExecError for text that is not exactly one character; the
					// catch below does not cover it.
					return iToChar( cr, v );
				case STR:
					return so;
			}
		}
		catch( NumberFormatException e ) {
			// A failed number parse yields Nil.NIL instead of an error, so callers must expect Nil
			// for any numeric target.
			return Nil.NIL;
		}
		throw Err.impossible();
	}

	/**
	 * Works on toString of any value: it needs exactly one character, so "-3", "10" and "" are all
	 * rejected.
	 */
	private static Char iToChar( final CallRuntime cr, final Object v ) {
		String vs = v.toString();
		if( vs.length() != 1 )
			throw new ExecError( cr, "Can't convert value to <Char>", "Only one single number or character is allowed. Maybe use .chr or .charAt" );
		return new Char( vs.charAt( 0 ) );
	}

	/**
	 * Removes only a trailing ".0" before the length check, so "7.0" gives '7', while "7.5" and
	 * "1.0E10" are rejected.
	 */
	private static Char iDecToChar( final CallRuntime cr, final Object v ) {
		String vs = v.toString();
		if( vs.endsWith( ".0" ) )
			vs = vs.substring( 0, vs.length() - 2 );

		if( vs.length() != 1 )
			throw new ExecError( cr, "Can't convert decimal number to <Char>", "Only one single number is allowed." );
		return new Char( vs.charAt( 0 ) );
	}

}
