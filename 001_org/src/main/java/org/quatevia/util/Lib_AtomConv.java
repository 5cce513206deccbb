/*
 * Converts atomic runtime values (bool, byte, short, int, long, float, dec, char and str objects)
 * into one another. The public convert overloads work out a source and target ATOMIC kind, either
 * from the runtime object's class or from a requested Java class. The main switch then hands the
 * unwrapped Java value to one private per-source converter, which builds a new object of the
 * target type. When source and target kinds match, that converter returns the source object
 * itself. Narrowing to integer kinds is bounds-checked through Lib_Error.ifNotBetween.
 * getDefaultValue and autoUpgrade work on type names rather than on values.
 */
package org.quatevia.util;

import de.mn77.base.error.Err;

import org.quatevia.error.ExecError;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Char;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.I_AtomicValue;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.JMo_Float;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Short;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;

/**
 * 
 * CAUTION! All primitive values, contained in a <Byte>, <Char>, ... object, will be handled as unsigned!
 * Casting between different atomic types does not always perform the same cast like in Java.
 * 
 *
 */
public class Lib_AtomConv {
	
	/**
	 * The argument o must be the Java value held by so and must match from (Boolean for BOOL, Byte
	 * for BYTE, String for STR and so on), because each converter casts it directly; a mismatch
	 * ends in a ClassCastException.
	 */
	public static I_AtomicValue convert( final CallRuntime cr, final ATOMIC from, final ATOMIC to, final I_Object so, final Object o ) {
		
		switch(from) {
		
			case BOOL: return convertBool( cr, to, so, o );
			case BYTE: return convertByte( cr, to, so, o );
			case SHORT: return convertShort( cr, to, so, o );
			case INT: return convertInt( cr, to, so, o );
			case LONG: return convertLong( cr, to, so, o );
			case FLOAT: return convertFloat( cr, to, so, o );
			case DEC: return convertDec( cr, to, so, o );
			
			case CHAR: return convertChar( cr, to, so, o );
			case STR: return convertStr( cr, to, so, o );
			
			default: throw Err.impossible();
		}
		
	}
	
	/**
	 * Finds the source kind by instanceof on so and passes along its getValue(). Any object that
	 * is not one of the nine atomic classes, Nil included, reaches Err.invalid.
	 */
	public static I_AtomicValue convert( final CallRuntime cr, final ATOMIC to, final I_Object so ) {
		
		if(so instanceof Bool) return Lib_AtomConv.convert( cr, ATOMIC.BOOL, to, so, ((I_AtomicValue)so).getValue() );
		if(so instanceof Char) return Lib_AtomConv.convert( cr, ATOMIC.CHAR, to, so, ((I_AtomicValue)so).getValue() );
		
		if(so instanceof JMo_Byte) return Lib_AtomConv.convert( cr, ATOMIC.BYTE, to, so, ((I_AtomicValue)so).getValue() );
		if(so instanceof JMo_Short) return Lib_AtomConv.convert( cr, ATOMIC.SHORT, to, so, ((I_AtomicValue)so).getValue() );
		if(so instanceof Int) return Lib_AtomConv.convert( cr, ATOMIC.INT, to, so, ((I_AtomicValue)so).getValue() );
		if(so instanceof JMo_Long) return Lib_AtomConv.convert( cr, ATOMIC.LONG, to, so, ((I_AtomicValue)so).getValue() );
		
		if(so instanceof JMo_Float) return Lib_AtomConv.convert( cr, ATOMIC.FLOAT, to, so, ((I_AtomicValue)so).getValue() );
		if(so instanceof Dec) return Lib_AtomConv.convert( cr, ATOMIC.DEC, to, so, ((I_AtomicValue)so).getValue() );
		
		if(so instanceof Str) return Lib_AtomConv.convert( cr, ATOMIC.STR, to, so, ((I_AtomicValue)so).getValue() );
		
		throw Err.invalid( to, so );
	}
	
	public static I_Object convert( final CallRuntime cr, final Class<?> cls, final I_Object o ) {
		
		if(cls == Bool.class) return convert( cr, ATOMIC.BOOL, o );
		if(cls == Char.class) return convert( cr, ATOMIC.CHAR, o );
		
		if(cls == JMo_Byte.class) return convert( cr, ATOMIC.BYTE, o );
		if(cls == JMo_Short.class) return convert( cr, ATOMIC.SHORT, o );
		if(cls == Int.class) return convert( cr, ATOMIC.INT, o );
		if(cls == JMo_Long.class) return convert( cr, ATOMIC.LONG, o );
		
		if(cls == JMo_Float.class) return convert( cr, ATOMIC.FLOAT, o );
		if(cls == Dec.class) return convert( cr, ATOMIC.DEC, o );
		
		throw Err.todo( cls, o );
	}
	
	/**
	 * A null type name or one ending in "?" counts as nullable and gets NIL. Other names are
	 * compared with Lib_Type.getName for each atomic class, and unknown names also give NIL. The
	 * Char default is a space, not a null character.
	 */
	public static I_Object getDefaultValue( final String type ) {
		if(type == null || type.endsWith( "?" )) return Nil.NIL;
		
		if(type.equals( Lib_Type.getName( Bool.class, null ) )) return Bool.FALSE;
		if(type.equals( Lib_Type.getName( Char.class, null ) )) return new Char( ' ' );
		
		if(type.equals( Lib_Type.getName( JMo_Byte.class, null ) )) return new JMo_Byte( (byte)0 );
		if(type.equals( Lib_Type.getName( JMo_Short.class, null ) )) return new JMo_Short( (short)0 );
		if(type.equals( Lib_Type.getName( Int.class, null ) )) return new Int( 0 );
		if(type.equals( Lib_Type.getName( JMo_Long.class, null ) )) return new JMo_Long( 0 );
		
		if(type.equals( Lib_Type.getName( JMo_Float.class, null ) )) return new JMo_Float( 0 );
		if(type.equals( Lib_Type.getName( Dec.class, null ) )) return new Dec( 0 );
		
		if(type.equals( Lib_Type.getName( Str.class, null ) )) return new Str( "" );
		
		return Nil.NIL;
	}
	
	/**
	 * Returns the widened object when a value of objType may be implicitly used where safedType is
	 * expected, otherwise null, so callers must treat null as "no upgrade". Example: objType "Int"
	 * with safedType "Long" goes through convertInt to a new JMo_Long. A null name throws
	 * NullPointerException from the string switch.
	 */
	public static I_Object autoUpgrade( final CallRuntime cr, final I_Object obj, final String objType, final String safedType ) {
		switch(safedType) {
			case "Dec": // <Num>
				switch(objType) {
					case "Byte":
					case "Short":
					case "Int":
					case "Float":
						return convert( cr, ATOMIC.DEC, obj );
					default: return null; // Auto up cast not possible
				}
				
			// Unlike "Dec", this target does not accept Float.
			case "DecNumber":
				switch(objType) {
					case "Byte":
					case "Short":
					case "Int":
						return convert( cr, ATOMIC.DEC, obj );
					default: return null; // Auto up cast not possible
				}
				
			case "Str":
				switch(objType) {
					case "Byte":
					case "Short":
					case "Int":
					case "Long":
					case "Char":
					case "Float":
					case "Dec":
						return convert( cr, ATOMIC.STR, obj );
					default: return null; // Auto up cast not possible
				}
				
			// Int and Long are not upgraded to Float.
			case "Float": // <Num>
				switch(objType) {
					case "Byte":
					case "Short":
						return convert( cr, ATOMIC.FLOAT, obj );
					default: return null; // Auto up cast not possible
				}
				
			case "Int": // <Num>
				switch(objType) {
					case "Byte":
					case "Short":
						return convert( cr, ATOMIC.INT, obj );
					default: return null; // Auto up cast not possible
				}
				
			case "Long": // <Num>
				switch(objType) {
					case "Byte":
					case "Short":
					case "Int":
						return convert( cr, ATOMIC.LONG, obj );
					default: return null; // Auto up cast not possible
				}
				
			case "Short": // <Num>
				switch(objType) {
					case "Byte":
						return convert( cr, ATOMIC.SHORT, obj );
					default: return null; // Auto up cast not possible
				}
		}
		return null; // Auto up cast not possible
	}
	
	
	// PRIVATE
	
	private static I_AtomicValue convertBool( final CallRuntime cr, final ATOMIC to, final I_Object so, final Object o ) {
		// Only a Boolean may arrive here. true maps to 1, '1' and "true", and false maps to 0, '0'
		// and "false".
		final boolean v = (Boolean)o;
		
		switch(to) {
			// The same instance is returned; no copy is made.
			case BOOL: return (Bool)so; // Identity
			
			case BYTE: return new JMo_Byte( (byte)(v ? 1 : 0) );
			case SHORT: return new JMo_Short( (short)(v ? 1 : 0) );
			case INT: return new Int( v ? 1 : 0 );
			case LONG: return new JMo_Long( v ? 1 : 0 );
			
			case FLOAT: return new JMo_Float( v ? 1 : 0 );
			case DEC: return new Dec( v ? 1 : 0 );
			
			case CHAR: return new Char( v ? '1' : '0' );
			case STR: return new Str( "" + v );
			
			default: throw Err.impossible();
		}
		
	}
	
	private static I_AtomicValue convertByte( final CallRuntime cr, final ATOMIC to, final I_Object so, final Object o ) {
		final byte v = (Byte)o;
		
		switch(to) {
			// Only positive signed values give true, so the byte -1 gives false.
			case BOOL: return Bool.getObject( v > 0 );
			case BYTE: return (JMo_Byte)so; // Identity
			
			// Widening keeps the Java sign: the byte -56 becomes the short -56, not 200.
			case SHORT: return new JMo_Short( v );
			case INT: return new Int( v );
			case LONG: return new JMo_Long( v );
			
			case FLOAT: return new JMo_Float( v );
			case DEC: return new Dec( v );
			
			// Only values whose decimal text is one character pass, so 7 becomes '7', while 12 or
			// -1 throw an ExecError.
			case CHAR: return iToChar( cr, v );
			case STR: return new Str( "" + v );
			
			default: throw Err.impossible();
		}
	}
	
	private static I_AtomicValue convertChar( final CallRuntime cr, final ATOMIC to, final I_Object so, final Object o ) {
		final char v = (Character)o;
		
		try {
			switch(to) {
				// Only the character '1' is true; every other character, including 't', is false.
				case BOOL: return Bool.getObject( v == '1' );
				
				// Each numeric target parses the single character as text, so only digits succeed.
				// For example, '5' gives 5, and for FLOAT it gives 5.0. Any other character raises
				// NumberFormatException, which is turned into an ExecError below.
				case BYTE: return new JMo_Byte( Byte.parseByte( "" + v ) );
				case SHORT: return new JMo_Short( Short.parseShort( "" + v ) );
				case INT: return new Int( Integer.parseInt( "" + v ) );
				case LONG: return new JMo_Long( Long.parseLong( "" + v ) );
				
				case FLOAT: return new JMo_Float( Float.parseFloat( "" + v ) );
				case DEC: return new Dec( Double.parseDouble( "" + v ) );
				
				case CHAR: return (Char)so; // Identity
				case STR: return new Str( "" + v );
				
				default: throw Err.impossible();
			}
		}
		catch(final NumberFormatException e) {
			// The message names the requested target through getTypeString.
			throw new ExecError( cr, "Invalid <Char> for conversion to " + to.getTypeString(), e.getMessage() );
		}
	}
	
	private static I_AtomicValue convertDec( final CallRuntime cr, final ATOMIC to, final I_Object so, final Object o ) {
		final double v = (Double)o;
		
		switch(to) {
			// A value such as 0.5 gives true; NaN gives false, because every comparison with NaN
			// is false.
			case BOOL: return Bool.getObject( v > 0 );
			case BYTE:
				// The range admits both signed and unsigned byte values. The cast truncates toward
				// zero and keeps the low bits: 3.9 becomes 3, and 200.0 becomes the byte -56,
				// whose unsigned reading is 200.
				Lib_Error.ifNotBetween( cr, -128D, 255D, v, "Dec" );
				return new JMo_Byte( (byte)v );
				
			case SHORT:
				Lib_Error.ifNotBetween( cr, -32768D, 65535D, v, "Dec" );
				return new JMo_Short( (short)v );
				
			case INT:
				Lib_Error.ifNotBetween( cr, -2147483648D, 4294967295D, v, "Dec" );
				return new Int( (int)v );
				
			case LONG:
				// The bounds are the Long limits converted to double.
				Lib_Error.ifNotBetween( cr, (double)Long.MIN_VALUE, (double)Long.MAX_VALUE, v, "Dec" );
				return new JMo_Long( (long)v );
				
			case FLOAT: return new JMo_Float( (float)v );
			case DEC: return (Dec)so; // Identity
			
			// The decimal is turned into text and a trailing ".0" is dropped, so 5.0 becomes '5',
			// while 5.5 throws.
			case CHAR: return iDecToChar( cr, v );
			// Double.toString is used, so 1.0 yields "1.0" and large values use exponent form such
			// as "1.0E10".
			case STR: return new Str( "" + v );
			
			default: throw Err.impossible();
		}
		
	}
	
	private static I_AtomicValue convertFloat( final CallRuntime cr, final ATOMIC to, final I_Object so, final Object o ) {
		final float v = (Float)o;
		
		switch(to) {
			case BOOL: return Bool.getObject( v > 0 );
			case BYTE:
				// The float is widened to double for the range check; the rest follows the Dec
				// rules above.
				Lib_Error.ifNotBetween( cr, -128D, 255D, v, "Float" );
				return new JMo_Byte( (byte)v );
				
			case SHORT:
				Lib_Error.ifNotBetween( cr, -32768D, 65535D, v, "Float" );
				return new JMo_Short( (short)v );
				
			case INT:
				Lib_Error.ifNotBetween( cr, -2147483648D, 4294967295D, v, "Float" );
				return new Int( (int)v );
				
			case LONG:
				Lib_Error.ifNotBetween( cr, (double)Long.MIN_VALUE, (double)Long.MAX_VALUE, v, "Float" );
				return new JMo_Long( (long)v );
				
			case FLOAT: return (JMo_Float)so; // Identity
			// Widening keeps the float's binary value: 0.1f becomes 0.10000000149011612.
			case DEC: return new Dec( v );
			
			// Float.toString gives "3.0" for 3.0f, which becomes '3'.
			case CHAR: return iDecToChar( cr, v );
			case STR: return new Str( "" + v );
			
			default: throw Err.impossible();
		}
		
	}
	
	private static I_AtomicValue convertInt( final CallRuntime cr, final ATOMIC to, final I_Object so, final Object o ) {
		final int v = (Integer)o;
		
		switch(to) {
			case BOOL: return Bool.getObject( v > 0 );
			case BYTE:
				// As with Dec, 200 passes the check and is stored as the byte -56.
				Lib_Error.ifNotBetween( cr, -128, 255, v, "Int" );
				return new JMo_Byte( (byte)v );
				
			case SHORT:
				Lib_Error.ifNotBetween( cr, -32768, 65535, v, "Int" );
				return new JMo_Short( (short)v );
				
			case INT: return (Int)so; // Identity
			case LONG: return new JMo_Long( v );
			case FLOAT: return new JMo_Float( v );
			case DEC: return new Dec( v );
			
			case CHAR: return iToChar( cr, v );
			case STR: return new Str( "" + v );
			
			default: throw Err.impossible();
		}
		
	}
	
	private static I_AtomicValue convertLong( final CallRuntime cr, final ATOMIC to, final I_Object so, final Object o ) {
		final long v = (Long)o;
		
		switch(to) {
			case BOOL: return Bool.getObject( v > 0 );
			case BYTE:
				// The long is compared against double bounds.
				Lib_Error.ifNotBetween( cr, -128D, 255D, v, "Long" );
				return new JMo_Byte( (byte)v );
				
			case SHORT:
				Lib_Error.ifNotBetween( cr, -32768D, 65535D, v, "Long" );
				return new JMo_Short( (short)v );
				
			case INT:
				Lib_Error.ifNotBetween( cr, -2147483648D, 4294967295D, v, "Long" );
				// The int cast keeps the low 32 bits, so 4294967295 becomes -1.
				return new Int( (int)v );
				
			case LONG: return (JMo_Long)so; // Identity
			case FLOAT: return new JMo_Float( v );
			case DEC: return new Dec( v );
			
			case CHAR: return iToChar( cr, v );
			case STR: return new Str( "" + v );
			
			default: throw Err.impossible();
		}
		
	}
	
	private static I_AtomicValue convertShort( final CallRuntime cr, final ATOMIC to, final I_Object so, final Object o ) {
		final short v = (Short)o;
		
		switch(to) {
			case BOOL: return Bool.getObject( v > 0 );
			case BYTE:
				Lib_Error.ifNotBetween( cr, -128, 255, v, "Short" );
				return new JMo_Byte( (byte)v );
				
			case SHORT: return (JMo_Short)so; // Identity
			// Widening keeps the Java sign of the short.
			case INT: return new Int( v );
			case LONG: return new JMo_Long( v );
			case FLOAT: return new JMo_Float( v );
			case DEC: return new Dec( v );
			
			case CHAR: return iToChar( cr, v );
			case STR: return new Str( "" + v );
			
			default: throw Err.impossible();
		}
		
	}
	
	private static I_AtomicValue convertStr( final CallRuntime cr, final ATOMIC to, final I_Object so, final Object o ) {
		final String v = (String)o;
		
		// A number that fails to parse returns NIL instead of throwing, unlike the Char path.
		try {
			switch(to) {
				case BOOL:
					// After lowercasing, only "", "false" and "0" are false. Anything else, such
					// as "no" or " false" with a leading space, is true.
					final String lv = v.toLowerCase();
					return (lv.length() == 0 || lv.equals( "false" ) || lv.equals( "0" )) ? Bool.FALSE : Bool.TRUE;
					
				// The Java parsers accept only signed ranges and decimal text, so "200" for Byte
				// or "1.5" for Int yields NIL.
				case BYTE: return new JMo_Byte( Byte.parseByte( v ) );
				case SHORT: return new JMo_Short( Short.parseShort( v ) );
				case INT: return new Int( Integer.parseInt( v ) );
				case LONG: return new JMo_Long( Long.parseLong( v ) );
				
				case FLOAT:
					// A comma is read as the decimal point, so "1,5" gives 1.5. "1,000.5" becomes
					// "1.000.5", which fails and yields NIL.
					final String normalized = v.replace( ',', '.' );
					return new JMo_Float( Float.parseFloat( normalized ) );
					
				case DEC:
					final String normalized2 = v.replace( ',', '.' );
					return new Dec( Double.parseDouble( normalized2 ) );
					
				// The string must be exactly one character long, otherwise an ExecError is thrown.
				case CHAR: return iToChar( cr, v );
				case STR: return (Str)so; // Identity
				
				default:
					break;
			}
		}
		catch(final NumberFormatException e) { return Nil.NIL; }
		
		// Reached only when the switch takes its default branch.
		throw Err.impossible();
	}
	
	/**
	 * Shared by the integer and string sources. The toString form of v must be exactly one
	 * character.
	 */
	private static Char iToChar( final CallRuntime cr, final Object v ) {
		final String vs = v.toString();
		if(vs.length() != 1) throw new ExecError( cr, "Can't convert value to <Char>", "Only one single number or character is allowed. Maybe use .chr or .charAt" );
		return new Char( vs.charAt( 0 ) );
	}
	
	/**
	 * Used for Dec and Float sources. After a trailing ".0" is dropped, exactly one character must
	 * remain, so -1.0 ("-1") is rejected.
	 */
	private static Char iDecToChar( final CallRuntime cr, final Object v ) {
		String vs = v.toString();
		if(vs.endsWith( ".0" )) vs = vs.substring( 0, vs.length() - 2 );
		if(vs.length() != 1) throw new ExecError( cr, "Can't convert decimal number to <Char>", "Only one single number is allowed." );
		return new Char( vs.charAt( 0 ) );
	}
	
}
