/*
 * Converts runtime atomic values (booleans, integer and decimal numbers of several widths,
 * characters and strings) from one atomic type to another. autoUpgrade maps a pair of type names
 * to a target type and hands the work to convert. convert dispatches on the source's ATOMIC value
 * to one private method per source type, and each of those switches on the target type. Most
 * narrowing targets are range-checked through Lib_ErrorConv before the cast, and values that
 * cannot be represented end as a RuntimeError built by iImpossibleConversion. The class has only
 * static methods and no fields, so calls share no state and can come in any order.
 */
package org.quatevia.util;

import de.mn77.base.data.util.Lib_BigMath;
import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.error.RuntimeError;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Char;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_BigDec;
import org.quatevia.object.atom.JMo_BigInt;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.JMo_Dec;
import org.quatevia.object.atom.JMo_Double;
import org.quatevia.object.atom.JMo_Float;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Short;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public class Lib_AtomConv {

	/**
	 * Picks a target from the two type names: objType is the type name of obj, and safedType
	 * selects the rule. For example, safedType "Long" with objType "Int" gives a JMo_Long. It
	 * returns null when the pair has no rule, which includes equal names and any safedType not
	 * listed, so callers must treat null as no upgrade. obj is cast to I_Atomic only inside a
	 * matching rule.
	 */
	public static I_Object autoUpgrade(final CallRuntime cr, final I_Object obj, final String objType, String safedType) {

		switch(safedType) {
		case "Dec":
			switch(objType) {
			case "Byte", "Short", "Int":
				return convert(cr, (I_Atomic)obj, ATOMIC.DEC);
			}
			break;
		case "Int":
			switch(objType) {
			case "Byte", "Short":
				return convert(cr, (I_Atomic)obj, ATOMIC.INT);
			}
			break;
		case "Short":
			switch(objType) {
			case "Byte":
				return convert(cr, (I_Atomic)obj, ATOMIC.SHORT);
			}
			break;
		case "Long":
			switch(objType) {
			case "Byte", "Short", "Int":
				return convert(cr, (I_Atomic)obj, ATOMIC.LONG);
			}
			break;
		case "Float":
			switch(objType) {
			case "Byte", "Short":
				return convert(cr, (I_Atomic)obj, ATOMIC.FLOAT);
			}
			break;
		case "Double":
			switch(objType) {
			case "Byte", "Short", "Float", "Int", "Dec":
				return convert(cr, (I_Atomic)obj, ATOMIC.DOUBLE);
			}
			break;
		case "BigInt":
			switch(objType) {
			case "Byte", "Short", "Int", "Long":
				return convert(cr, (I_Atomic)obj, ATOMIC.BIGINT);
			}
			break;
		case "BigDec":
			switch(objType) {
			case "Byte", "Short", "Int", "Long", "BigInt", "Float", "Double", "Dec":
				return convert(cr, (I_Atomic)obj, ATOMIC.BIGDEC);
			}
			break;
		// "DecNumber" splits by width: Byte, Short and Int go to Dec, while Long and BigInt go to
		// BigDec.
		case "DecNumber":
			switch(objType) {
			case "Byte", "Short", "Int":
				return convert(cr, (I_Atomic)obj, ATOMIC.DEC);
			case "BigInt", "Long":
				return convert(cr, (I_Atomic)obj, ATOMIC.BIGDEC);
			}
			break;
		case "Str":
			switch(objType) {
			case "Byte", "Short", "Int", "Long", "BigInt", "Float", "Double", "Dec", "BigDec", "Char":
				return convert(cr, (I_Atomic)obj, ATOMIC.STR);
			}
			break;
		}
		return null;
	}

	/**
	 * Every source reaches a Str through its own toString, and a Str is returned as is. That is
	 * why the STR cases in the per-type methods below are never reached from here. Other targets
	 * go to the method for the source type, and a source enum value with no case ends in an
	 * "Impossible conversion" error.
	 */
	public static I_Atomic convert(final CallRuntime cr, final I_Atomic obj, final ATOMIC to) {
		final ATOMIC from = obj.getEnum();
		if(to == ATOMIC.STR) return from == ATOMIC.STR ? obj : new Str((obj).toString());

		switch(from) {
		case BOOL:		return Lib_AtomConv.convertBool(cr, to, (Bool)obj);
		case BYTE:		return Lib_AtomConv.convertByte(cr, to, (JMo_Byte)obj);
		case SHORT:		return Lib_AtomConv.convertShort(cr, to, (JMo_Short)obj);
		case INT:		return Lib_AtomConv.convertInt(cr, to, (Int)obj);
		case LONG:		return Lib_AtomConv.convertLong(cr, to, (JMo_Long)obj);
		case BIGINT:	return Lib_AtomConv.convertBigInt(cr, to, (JMo_BigInt)obj);
		case DEC:		return Lib_AtomConv.convertDec(cr, to, (JMo_Dec)obj);
		case FLOAT:		return Lib_AtomConv.convertFloat(cr, to, (JMo_Float)obj);
		case DOUBLE:	return Lib_AtomConv.convertDouble(cr, to, (JMo_Double)obj);
		case BIGDEC:	return Lib_AtomConv.convertBigDec(cr, to, (JMo_BigDec)obj);
		case CHAR:		return Lib_AtomConv.convertChar(cr, to, (Char)obj);
		case STR:		return Lib_AtomConv.convertStr(cr, to, (Str)obj);
		}
		throw Lib_AtomConv.iImpossibleConversion(cr, obj.getTypeName(), to, obj);
	}

	private static I_Atomic convertBigDec(final CallRuntime cr, final ATOMIC to, final JMo_BigDec atom) {
		final BigDecimal v = atom.getValue();
		switch(to) {
		// compareTo returns -1, 0 or 1, so only positive values give true; 0 and -2.5 both give
		// false.
		case BOOL:		return Bool.getObject(v.compareTo(BigDecimal.valueOf(0)) == 1);
		// The bounds run from the signed minimum of the target to its unsigned maximum. A value
		// inside them such as 200 is then cast, and (byte)200 wraps to -56. The Short and Int
		// lines follow the same pattern.
		case BYTE:		Lib_ErrorConv.checkConversion(cr, -128L, 255L, v, to); return new JMo_Byte((byte)v.intValue());
		case SHORT:		Lib_ErrorConv.checkConversion(cr, -32768L, 65535L, v, to); return new JMo_Short((short)v.intValue());
		case INT:		Lib_ErrorConv.checkConversion(cr, -2147483648L, 4294967295L, v, to); return new Int((int)v.longValue());
		case LONG:		Lib_ErrorConv.checkConversion(cr, Long.MIN_VALUE, JMo_Long.TOP_VALUE, v, to); return new JMo_Long(v.longValue());
		// toBigInteger drops the fraction, so 3.9 and -3.9 become 3 and -3.
		case BIGINT:	return new JMo_BigInt(v.toBigInteger());
		// toPlainString writes no exponent, so a value such as 1E+3 reaches Dec.parseDec as
		// "1000".
		case DEC:		Lib_ErrorConv.checkConversion(cr, Dec.MIN_VALUE, JMo_Dec.TOP_VALUE, v, to); return new JMo_Dec(Dec.parseDec(v.toPlainString()));
		// There is no range check here: floatValue and doubleValue give infinity for magnitudes
		// beyond the target instead of failing.
		case FLOAT:		return new JMo_Float(v.floatValue());
		case DOUBLE:	return new JMo_Double(v.doubleValue());
		case BIGDEC:	return atom;
		// A BigDecimal of 7 or 7.0 becomes '7' through iDoubleToChar, while 7.5 or 12 fails.
		case CHAR:		return Lib_AtomConv.iDoubleToChar(cr, atom, v);
		case STR: break;
		default: break;
		}
		throw Err.impossible();
	}

	private static I_Atomic convertBigInt(final CallRuntime cr, final ATOMIC to, final JMo_BigInt atom) {
		final BigInteger v = atom.getValue();
		switch(to) {
		case BOOL:		return Bool.getObject(v.compareTo(BigInteger.valueOf(0)) == 1);
		case BYTE:		Lib_ErrorConv.checkConversion(cr, -128L, 255L, v, to); return new JMo_Byte((byte)v.intValue());
		case SHORT:		Lib_ErrorConv.checkConversion(cr, -32768L, 65535L, v, to); return new JMo_Short((short)v.intValue());
		case INT:		Lib_ErrorConv.checkConversion(cr, -2147483648L, 4294967295L, v, to); return new Int((int)v.longValue());
		case LONG:		Lib_ErrorConv.checkConversion(cr, Long.MIN_VALUE, JMo_Long.TOP_VALUE, v, to); return new JMo_Long(v.longValue());
		case BIGINT:	return atom;
		case DEC:		Lib_ErrorConv.checkConversion(cr, Dec.MIN_VALUE, JMo_Dec.TOP_VALUE, v, to); return new JMo_Dec(Dec.parseDec(v.toString()));
		case FLOAT:		return new JMo_Float(v.floatValue());
		case DOUBLE:	return new JMo_Double(v.doubleValue());
		case BIGDEC:	return new JMo_BigDec(new BigDecimal(v));
		// Only values whose decimal form is one character become a Char, so 0 to 9 give their
		// digit and -1 or 10 fail.
		case CHAR:		return Lib_AtomConv.iToChar(cr, "BigInt", atom, v);
		case STR: break;
		default: break;
		}
		throw Err.impossible();
	}

	private static I_Atomic convertBool(final CallRuntime cr, final ATOMIC to, final Bool atom) {
		final boolean v = atom.getValue();
		switch(to) {
		case BOOL:		return atom;
		// true maps to 1 and false to 0 in every numeric type, and Char gets the digit '1' or '0'.
		case BYTE:		return new JMo_Byte((byte)(v ? 1 : 0));
		case SHORT:		return new JMo_Short((short)(v ? 1 : 0));
		case INT:		return new Int((int)(v ? 1 : 0));
		case LONG:		return new JMo_Long(v ? 1 : 0);
		case BIGINT:	return new JMo_BigInt(BigInteger.valueOf(v ? 1 : 0));
		case DEC:		return new JMo_Dec(Dec.valueOf((v ? 1 : 0)));
		case FLOAT:		return new JMo_Float(v ? 1 : 0);
		case DOUBLE:	return new JMo_Double(v ? 1 : 0);
		case BIGDEC:	return new JMo_BigDec(BigDecimal.valueOf(v ? 1 : 0));
		case CHAR:		return new Char(v ? '1' : '0');
		case STR: break;
		default: break;
		}
		throw Err.impossible();
	}

	private static I_Atomic convertByte(final CallRuntime cr, final ATOMIC to, final JMo_Byte atom) {
		final byte v = atom.getValue();
		switch(to) {
		// As with the other numeric sources, the result is true only for values above zero, so
		// negatives give false.
		case BOOL:		return Bool.getObject(v > 0);
		case BYTE:		return atom;
		case SHORT:		return new JMo_Short(v);
		case INT:		return new Int(v);
		case LONG:		return new JMo_Long(v);
		case BIGINT:	return new JMo_BigInt(BigInteger.valueOf(v));
		case DEC:		return new JMo_Dec(Dec.valueOf((v)));
		case FLOAT:		return new JMo_Float(v);
		case DOUBLE:	return new JMo_Double(v);
		case BIGDEC:	return new JMo_BigDec(BigDecimal.valueOf(v));
		case CHAR:		return Lib_AtomConv.iToChar(cr, "Byte", atom, v);
		case STR: break;
		default: break;
		}
		throw Err.impossible();
	}

	private static I_Atomic convertChar(final CallRuntime cr, final ATOMIC to, final Char atom) {
		final char v = atom.getValue();
		try {
			switch(to) {
			// Only '0' and the NUL character give false; any other character, including 'f' or a
			// space, gives true.
			case BOOL:	return Bool.getObject(v != '0' && v != '\0');
			// The character is parsed as a one-digit number, so '7' becomes 7. A non-digit such as
			// 'x' throws NumberFormatException, which the catch below turns into an "Impossible
			// conversion" error.
			case BYTE:	return new JMo_Byte(Byte.parseByte(v + ""));
			case SHORT:	return new JMo_Short(Short.parseShort(v + ""));
			case INT:	return new Int(Integer.parseInt(v + ""));
			case LONG:	return new JMo_Long(Long.parseLong(v + ""));
			case BIGINT:	return new JMo_BigInt(new BigInteger(v + ""));
			case DEC:	return new JMo_Dec(Dec.parseDec(v + ""));
			case FLOAT:		return new JMo_Float(Float.parseFloat(v + ""));
			case DOUBLE:	return new JMo_Double(Double.parseDouble(v + ""));
			case BIGDEC:	return new JMo_BigDec(new BigDecimal(v + ""));
			case CHAR:		return atom;
			case STR: break;
			default: break;
			}
		}
		catch(final NumberFormatException e) { throw Lib_AtomConv.iImpossibleConversion(cr, "Char", to, atom); }
		throw Err.impossible();
	}

	private static I_Atomic convertDec(final CallRuntime cr, final ATOMIC to, final JMo_Dec atom) {
		final Dec v = atom.getValue();
		switch(to) {
		case BOOL:		return Bool.getObject(v.isGreaterZero());
		// The bounds are checked against v.longValue(), and byteValue then produces the stored
		// result; Short and Int work the same way.
		case BYTE:		Lib_ErrorConv.checkConversion(cr, -128L, 255L, v.longValue(), to); return new JMo_Byte(v.byteValue());
		case SHORT:		Lib_ErrorConv.checkConversion(cr, -32768L, 65535L, v.longValue(), to); return new JMo_Short(v.shortValue());
		case INT:		Lib_ErrorConv.checkConversion(cr, -2147483648L, 4294967295L, v.longValue(), to); return new Int(v.intValue());
		case LONG:		return new JMo_Long(v.longValue());
		case BIGINT:	final BigInteger bi = BigInteger.valueOf(v.longValue()); return new JMo_BigInt(bi);
		case DEC:		return atom;
		case FLOAT:		return new JMo_Float(v.floatValue());
		case DOUBLE:	return new JMo_Double(v.doubleValue());
		case BIGDEC:	return new JMo_BigDec(new BigDecimal(atom + ""));
		case CHAR:		return Lib_AtomConv.iDoubleToChar(cr, atom, v);
		case STR: break;
		default: break;
		}
		throw Err.impossible();
	}

	private static I_Atomic convertDouble(final CallRuntime cr, final ATOMIC to, final JMo_Double atom) {
		// Returning a Double unchanged first means the finiteness test below applies only to real
		// type changes. FLOAT is also exempt from that test, since float can hold NaN and both
		// infinities as well.
		if(to == ATOMIC.DOUBLE) return atom;
		final double v = atom.getValue();
		// For example, NaN converted to Int throws with the detail "Got: not_a_number", and
		// negative infinity gives "Got: -infinity".
		if(to != ATOMIC.FLOAT && !Double.isFinite(v)) {
			final StringBuilder sb = new StringBuilder();
			sb.append("Got: ");
			if(Double.isNaN(v)) sb.append("not_a_number");
			else if(v == Double.POSITIVE_INFINITY) sb.append("infinity");
			else sb.append("-infinity");
			throw new RuntimeError(cr, "Invalid value for conversion to " + to.name, sb.toString());
		}

		switch(to) {
		case BOOL:		return Bool.getObject(v > 0);
		// The cast truncates first, so 200.7 becomes 200 and then wraps to -56.
		case BYTE:		Lib_ErrorConv.checkConversion(cr, -128.0, 255.0, v, to); return new JMo_Byte((byte)v);
		case SHORT:		Lib_ErrorConv.checkConversion(cr, -32768.0, 65535.0, v, to); return new JMo_Short((short)v);
		// The cast goes through long so wrap-around matches the integer sources: 3.0E9 becomes
		// 3000000000L and then -1294967296, whereas a direct (int) cast would clamp it to
		// 2147483647. Fractions are truncated toward zero, so 2.9 gives 2.
		case INT:		Lib_ErrorConv.checkConversion(cr, -2.147483648E09, 4.294967295E09, v, to); return new Int((int)(long)v);
		case LONG:		Lib_ErrorConv.checkConversion(cr, Long.MIN_VALUE, Long.MAX_VALUE, JMo_Long.TOP_VALUE, v, to); return new JMo_Long((long)v);
		case BIGINT:	final BigInteger bi = Lib_BigMath.convertToBigInteger(v); return new JMo_BigInt(bi);
		case DEC:		Lib_ErrorConv.checkConversion(cr, Dec.MIN_VALUE, Dec.MAX_VALUE, JMo_Dec.TOP_VALUE, v, to); return JMo_Dec.valueOf(cr, v);
		case FLOAT:		return new JMo_Float((float)v);
		// Using the double's decimal string keeps 0.1 as 0.1, while new BigDecimal(0.1) would
		// carry the full binary expansion of that double.
		case BIGDEC:	return new JMo_BigDec(new BigDecimal(v + ""));
		// 7.0 prints as "7.0", which iDoubleToChar shortens to "7" and turns into '7'; 7.5 fails.
		case CHAR:		return Lib_AtomConv.iDoubleToChar(cr, atom, v);
		case STR: break;
		default: break;
		}
		throw Err.impossible();
	}

	private static I_Atomic convertFloat(final CallRuntime cr, final ATOMIC to, final JMo_Float atom) {
		if(to == ATOMIC.FLOAT) return atom;
		final float v = atom.getValue();
		// Mirrors convertDouble: Float itself returns early, and DOUBLE may take NaN and the
		// infinities unchanged.
		if(to != ATOMIC.DOUBLE && !Float.isFinite(v)) {
			final StringBuilder sb = new StringBuilder();
			sb.append("Got: ");
			if(Float.isNaN(v)) sb.append("not_a_number");
			else if(v == Float.POSITIVE_INFINITY) sb.append("infinity");
			else sb.append("-infinity");
			throw new RuntimeError(cr, "Invalid value for conversion to " + to.name, sb.toString());
		}

		switch(to) {
		case BOOL:		return Bool.getObject(v > 0);
		case BYTE:		Lib_ErrorConv.checkConversion(cr, -128.0, 255.0, v, to); return new JMo_Byte((byte)v);
		case SHORT:		Lib_ErrorConv.checkConversion(cr, -32768.0, 65535.0, v, to); return new JMo_Short((short)v);
		case INT:		Lib_ErrorConv.checkConversion(cr, -2.147483648E09, 4.294967295E09, v, to); return new Int((int)(long)v);
		case LONG:		Lib_ErrorConv.checkConversion(cr, Long.MIN_VALUE, Long.MAX_VALUE, JMo_Long.TOP_VALUE, v, to); return new JMo_Long((long)v);
		case BIGINT:	final BigInteger bi = Lib_BigMath.convertToBigInteger(v); return new JMo_BigInt(bi);
		case DEC:		Lib_ErrorConv.checkConversion(cr, Dec.MIN_VALUE, Dec.MAX_VALUE, JMo_Dec.TOP_VALUE, v, to); return JMo_Dec.valueOf(cr, v);
		case DOUBLE:	return new JMo_Double(v);
		// The float's own string is used, so 0.1f becomes 0.1 rather than the 0.10000000149011612
		// that widening to double would give.
		case BIGDEC:	return new JMo_BigDec(new BigDecimal(v + ""));
		case CHAR:		return Lib_AtomConv.iDoubleToChar(cr, atom, v);
		case STR: break;
		default: break;
		}
		throw Err.impossible();
	}

	private static I_Atomic convertInt(final CallRuntime cr, final ATOMIC to, final Int atom) {
		final int v = atom.getValue();
		switch(to) {
		case BOOL:		return Bool.getObject(v > 0);
		// A value within the bounds such as 255 is cast to -1.
		case BYTE:		Lib_ErrorConv.checkConversion(cr, -128, 255, v, to); return new JMo_Byte((byte)v);
		case SHORT:		Lib_ErrorConv.checkConversion(cr, -32768, 65535, v, to); return new JMo_Short((short)v);
		case INT:		return atom;
		case LONG:		return new JMo_Long(v);
		case BIGINT:	return new JMo_BigInt(BigInteger.valueOf(v));
		case DEC:		return JMo_Dec.valueOf(cr, v);
		case FLOAT:		return new JMo_Float(v);
		case DOUBLE:	return new JMo_Double(v);
		case BIGDEC:	return new JMo_BigDec(BigDecimal.valueOf(v));
		// Only 0 to 9 produce a Char, as their digit; -5 or 10 fail because their string has two
		// characters.
		case CHAR:		return Lib_AtomConv.iToChar(cr, "Int", atom, v);
		case STR: break;
		default: break;
		}
		throw Err.impossible();
	}

	private static I_Atomic convertLong(final CallRuntime cr, final ATOMIC to, final JMo_Long atom) {
		final long v = atom.getValue();
		switch(to) {
		case BOOL:		return Bool.getObject(v > 0);
		case BYTE:		Lib_ErrorConv.checkConversion(cr, -128L, 255L, v, to); return new JMo_Byte((byte)v);
		case SHORT:		Lib_ErrorConv.checkConversion(cr, -32768L, 65535L, v, to); return new JMo_Short((short)v);
		// (int)v keeps the low 32 bits, so 4294967295L becomes -1.
		case INT:		Lib_ErrorConv.checkConversion(cr, -2147483648L, 4294967295L, v, to); return new Int((int)v);
		case LONG:		return atom;
		case BIGINT:	return new JMo_BigInt(BigInteger.valueOf(v));
		case DEC:		Lib_ErrorConv.checkConversion(cr, Dec.MIN_VALUE, Dec.MAX_VALUE, JMo_Dec.TOP_VALUE, v, to); return JMo_Dec.valueOf(cr, v);
		case FLOAT:		return new JMo_Float(v);
		case DOUBLE:	return new JMo_Double(v);
		case BIGDEC:	return new JMo_BigDec(BigDecimal.valueOf(v));
		case CHAR:		return Lib_AtomConv.iToChar(cr, "Long", atom, v);
		case STR: break;
		default: break;
		}
		throw Err.impossible();
	}

	private static I_Atomic convertShort(final CallRuntime cr, final ATOMIC to, final JMo_Short atom) {
		final short v = atom.getValue();
		switch(to) {
		case BOOL:		return Bool.getObject(v > 0);
		case BYTE:		Lib_ErrorConv.checkConversion(cr, -128, 255, v, to); return new JMo_Byte((byte)v);
		case SHORT:		return atom;
		case INT:		return new Int(v);
		case LONG:		return new JMo_Long(v);
		case BIGINT:	return new JMo_BigInt(BigInteger.valueOf(v));
		case DEC:		return JMo_Dec.valueOf(cr, v);
		case FLOAT:		return new JMo_Float(v);
		case DOUBLE:	return new JMo_Double(v);
		case BIGDEC:	return new JMo_BigDec(BigDecimal.valueOf(v));
		case CHAR:		return Lib_AtomConv.iToChar(cr, "Short", atom, v);
		case STR: break;
		default: break;
		}
		throw Err.impossible();
	}

	private static I_Atomic convertStr(final CallRuntime cr, final ATOMIC to, final Str atom) {
		// v is overwritten by iRemoveDecimals for the integer targets; the remaining locals serve
		// the decimal targets.
		String v = atom.getValue();
		String lv, decStr;
		JMo_BigDec dec;
		// Parse failures, including out-of-range numbers and empty text for the Java parsers,
		// raise NumberFormatException. The catch below rewraps it as "Impossible conversion" with
		// "Str" as the source.
		try {
			switch(to) {
			case BOOL:
				lv = v.toLowerCase();
				// The test for "false" ignores case, so "FALSE" gives false. Any other text,
				// including "no" or " 0", gives true.
				if(lv.length() == 0 || lv.equals("false") || lv.equals("0")) return Bool.FALSE;
				return Bool.TRUE;
			case BYTE:
				// Decimals are cut, not rounded: "12.99" becomes "12", "-3,7" becomes "-3", and
				// ".5" becomes "" and fails. Byte.parseByte accepts only -128 to 127, so "200"
				// fails here.
				v = Lib_AtomConv.iRemoveDecimals(v); return new JMo_Byte(Byte.parseByte(v));
			case SHORT:
				v = Lib_AtomConv.iRemoveDecimals(v); return new JMo_Short(Short.parseShort(v));
			case INT:
				v = Lib_AtomConv.iRemoveDecimals(v); return new Int(Integer.parseInt(v));
			case LONG:
				v = Lib_AtomConv.iRemoveDecimals(v); return new JMo_Long(Long.parseLong(v));
			case BIGINT:
				v = Lib_AtomConv.iRemoveDecimals(v); return new JMo_BigInt(new BigInteger(v));

			// A comma is accepted as decimal separator, so '12,99' becomes '12.99'.
			case DEC:
				// Every comma is replaced, so "1,234.5" becomes "1.234.5", which does not parse.
				decStr = v.replace(',', '.');
				return new JMo_Dec(Dec.parseDec(decStr));
			case FLOAT:
				final String floatStr = v.replace(',', '.');
				// Float.parseFloat and Double.parseDouble also accept "NaN" and "Infinity", so
				// these texts convert without error.
				return new JMo_Float(Float.parseFloat(floatStr));
			case DOUBLE:
				final String doubleStr = v.replace(',', '.');
				return new JMo_Double(Double.parseDouble(doubleStr));
			case BIGDEC:
				final String bigStr = v.replace(',', '.');
				dec = new JMo_BigDec(new BigDecimal(bigStr));
				return dec;

			case CHAR:
				// A one-character string gives that character; "" or "ab" fails.
				return Lib_AtomConv.iToChar(cr, "Str", atom, v);
			case STR: break;
			default: break;
			}
		}
		catch(final NumberFormatException e) { throw Lib_AtomConv.iImpossibleConversion(cr, "Str", to, atom); }
		// Reached for targets with no case, such as STR, which convert answers before calling
		// here.
		throw Err.impossible();
	}

	// ------------------------------

	private static Char iDoubleToChar(final CallRuntime cr, final I_Atomic atomic, final Object v) {
		// Serves decimal sources whose string form may end in ".0": 3.0 gives "3" and so '3',
		// while 3.5 or 30.0 still has more than one character and fails.
		String vs = v.toString();
		if(vs.endsWith(".0")) vs = vs.substring(0, vs.length() - 2);
		if(vs.length() != 1) throw Lib_AtomConv.iImpossibleConversion(cr, ATOMIC.DEC.name, ATOMIC.CHAR, atomic);
		return new Char(vs.charAt(0));
	}

	/**
	 * Returns the error instead of throwing it, so each caller writes throw in front. The detail
	 * reads like "(Str --> Int) " followed by the value in IDENT form.
	 */
	private static RuntimeError iImpossibleConversion(final CallRuntime cr, final String from, final ATOMIC to, final I_Atomic value) {
		return new RuntimeError(cr, "Impossible conversion", "(" + from + " --> " + to.name + ") " + value.toString(cr, STYPE.IDENT));
	}

	/**
	 * Keeps everything before the first '.' or ',', so "12.5" gives "12" and ".5" gives "". Text
	 * with neither separator, including an empty string, comes back unchanged.
	 */
	private static String iRemoveDecimals(final String v) {
		final int len = v.length();
		for(int i = 0; i < len; i++) {
			final char c = v.charAt(i);
			if(c == '.' || c == ',') return v.substring(0, i);
		}
		return v;
	}

	/**
	 * Accepts a value's string form only when it is one character long, so the number 7 or the
	 * text "a" works. 10, -1 or "" fail, with the given source name in the message.
	 */
	private static Char iToChar(final CallRuntime cr, final String from, final I_Atomic atomic, final Object v) {
		final String vs = v.toString();
		if(vs.length() != 1) throw Lib_AtomConv.iImpossibleConversion(cr, from, ATOMIC.CHAR, atomic);
		return new Char(vs.charAt(0));
	}
}
