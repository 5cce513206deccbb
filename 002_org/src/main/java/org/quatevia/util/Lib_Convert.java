/*
 * Converts between script objects and plain Java values. Most getXValue methods take a value in
 * three steps: they return the value of an exact matching wrapper first, send any other atomic
 * value through Lib_AtomConv.convert, and reject anything else with an "Invalid type" error built
 * by iConvertError. The toJMo overloads go the other way: they wrap Java values, string
 * collections and string tables as script objects, and null strings become Nil.NIL. The toString
 * and toStringArray helpers turn script objects back into Java strings through getStringValue.
 * memConvert and toSafeType choose a conversion from type names given as strings. The only shared
 * state is one constant class array that ranks the result types of intToObject.
 */
package org.quatevia.util;

import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.type.datetime.MDate;
import de.mn77.base.data.type.datetime.MTime;
import de.mn77.base.data.util.Lib_Array;
import de.mn77.base.error.Err;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.util.Collection;

import org.quatevia.error.RuntimeError;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.I_ObjectToString;
import org.quatevia.object.atom.A_DecNumber;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Char;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.I_Decimal;
import org.quatevia.object.atom.I_Integer;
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
	 * The position in this array is the rank that intToObject compares, so the order matters: Bool
	 * is the lowest and Char the highest.
	 */
	private static final Class<?>[] INT_TO_OBJECT_ARRAY = {Bool.class, JMo_Byte.class, JMo_Short.class, Int.class, JMo_Long.class, Char.class};


	/**
	 * A JMo_BigDec is unwrapped directly. Any other atomic is converted to ATOMIC.BIGDEC and its
	 * value is cast to BigDecimal. A non-atomic object throws the conversion error naming
	 * "BigDec". The Bool, Byte, Double, Float, Long and Short getters below follow the same three
	 * steps.
	 */
	public static BigDecimal getBigDecimalValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_BigDec)
			return ((JMo_BigDec)o).getValue();
		if(o instanceof I_Atomic)
			return (BigDecimal)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.BIGDEC).getValue();
		throw Lib_Convert.iConvertError(cr, o, "BigDec");
	}

	/**
	 * Same pattern as getBigDecimalValue, with JMo_BigInt as the direct case and ATOMIC.BIGINT as
	 * the conversion target.
	 */
	public static BigInteger getBigIntegerValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_BigInt)
			return ((JMo_BigInt)o).getValue();
		if(o instanceof I_Atomic)
			return (BigInteger)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.BIGINT).getValue();
		throw Lib_Convert.iConvertError(cr, o, "BigInt");
	}

	public static boolean getBoolValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof Bool)
			return ((Bool)o).getValue();
		if(o instanceof I_Atomic)
			return (boolean)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.BOOL).getValue();
		throw Lib_Convert.iConvertError(cr, o, "Bool");
	}

	public static byte getByteValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Byte)
			return ((JMo_Byte)o).getValue();
		if(o instanceof I_Atomic)
			return (byte)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.BYTE).getValue();
		throw Lib_Convert.iConvertError(cr, o, "Byte");
	}

	/**
	 * Delegates with cut set to false, so every non-Char, non-Bool atomic goes through the full
	 * CHAR conversion.
	 */
	public static char getCharValue(final CallRuntime cr, final I_Object o) {
		return Lib_Convert.getCharValue(cr, o, false);
	}


	/**
	 * A Bool always becomes '1' or '0', whatever the value of cut. When cut is true, any other
	 * atomic gives the first character of its value's string form, so an Int 42 gives '4'. A Str
	 * whose value is empty makes charAt(0) throw StringIndexOutOfBoundsException.
	 */
	public static char getCharValue(final CallRuntime cr, final I_Object o, final boolean cut) {
		if(o instanceof Char)
			return ((Char)o).getValue().charValue();
		if(o instanceof Bool)
			return ((Bool)o).getValue().booleanValue() ? '1' : '0';
		if(o instanceof I_Atomic)
			if(cut) return ((I_Atomic)o).getValue().toString().charAt(0);
			else return (char)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.CHAR).getValue();
		throw Lib_Convert.iConvertError(cr, o, "Char");
	}

	/**
	 * There is no Lib_AtomConv fallback here. Only JMo_Dec and the six primitive number wrappers
	 * are accepted, each through the matching Dec.valueOf overload. BigInt, BigDec, Bool, Char and
	 * Str objects all raise the conversion error.
	 */
	public static Dec getDecValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Dec)
			return ((JMo_Dec)o).getValue();
		if(o instanceof JMo_Byte)
			return Dec.valueOf(((JMo_Byte)o).getValue().byteValue());
		if(o instanceof JMo_Short)
			return Dec.valueOf(((JMo_Short)o).getValue().shortValue());
		if(o instanceof Int)
			return Dec.valueOf(((Int)o).getValue().intValue());
		if(o instanceof JMo_Long)
			return Dec.valueOf(((JMo_Long)o).getValue().longValue());
		if(o instanceof JMo_Float)
			return Dec.valueOf(((JMo_Float)o).getValue().floatValue());
		if(o instanceof JMo_Double)
			return Dec.valueOf(((JMo_Double)o).getValue().doubleValue());
		throw Lib_Convert.iConvertError(cr, o, "Dec");
	}

	public static double getDoubleValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Double)
			return ((JMo_Double)o).getValue();
		if(o instanceof I_Atomic)
			return (double)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.DOUBLE).getValue();
		throw Lib_Convert.iConvertError(cr, o, "Double");
	}


	/**
	 * A Str is read as a path, and java.io.File resolves a relative path against the working
	 * directory. Every other type is rejected, and the error names "File or Str".
	 */
	public static File getFile(final CallRuntime cr, final I_Object arg) {
		if(arg instanceof JMo_File)
			return ((JMo_File)arg).getInternalFile();
		if(arg instanceof Str) {
			final String value = Lib_Convert.getStringValue(cr, arg);
			return new File(value);
		}
		throw Lib_Convert.iConvertError(cr, arg, "File or Str");
	}

	public static float getFloatValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Float)
			return ((JMo_Float)o).getValue();
		if(o instanceof I_Atomic)
			return (float)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.FLOAT).getValue();
		throw Lib_Convert.iConvertError(cr, o, "Float");
	}


	/**
	 * Delegates with ord set to false, so a Char is converted through ATOMIC.INT rather than read
	 * as its code.
	 */
	public static int getIntValue(final CallRuntime cr, final I_Object o) {
		return Lib_Convert.getIntValue(cr, o, false);
	}

	/**
	 * When ord is true, a Char returns its UTF-16 code, so 'A' gives 65. A conversion result that
	 * is null or Nil.NIL is reported as the "Int" conversion error, so it never reaches the
	 * unboxing cast.
	 */
	public static int getIntValue(final CallRuntime cr, final I_Object o, final boolean ord) {
		if(o instanceof Int)
			return ((Int)o).getValue();
		if(ord && o instanceof Char) return ((Char)o).getValue().charValue();
		if(o instanceof I_Atomic) {
			final Object to = Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.INT).getValue();
			if(to == null || to == Nil.NIL) throw Lib_Convert.iConvertError(cr, o, "Int");
			return (int)to;
		}
		throw Lib_Convert.iConvertError(cr, o, "Int");
	}


	public static long getLongValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Long)
			return ((JMo_Long)o).getValue();
		if(o instanceof I_Atomic)
			return (long)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.LONG).getValue();
		throw Lib_Convert.iConvertError(cr, o, "Long");
	}

	public static short getShortValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Short)
			return ((JMo_Short)o).getValue();
		if(o instanceof I_Atomic)
			return (short)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.SHORT).getValue();
		throw Lib_Convert.iConvertError(cr, o, "Short");
	}

	/**
	 * This getter never raises a type error. A non-atomic object is rendered with STYPE.REGULAR
	 * instead. The result of an atomic conversion is cast to Str before its value is read.
	 */
	public static String getStringValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof Str)
			return ((Str)o).getValue();
		if(o instanceof I_Atomic)
			return ((Str)Lib_AtomConv.convert(cr, (I_Atomic)o, ATOMIC.STR)).getValue();
		return o.toString(cr, STYPE.REGULAR);
	}


	/**
	 * initOnce runs before anything is unwrapped, so an object is initialised before its content
	 * is read. An I_Mem yields its stored value through get(cr), a MultiCall yields its current
	 * element, and every other object is returned as it is.
	 */
	public static I_Object getValue(final CallRuntime cr, final I_Object o) {
		Err.ifNull(o);
		o.initOnce(cr);
		if(o instanceof I_Mem) return ((I_Mem)o).get(cr);
		if(o instanceof MultiCall) return ((MultiCall)o).getCurrent();
		return o;
	}

	/**
	 * The wider of the two types wins. With start Int (index 3) and end JMo_Byte (index 1), the
	 * maximum is 3, so the result is new Int(i). The narrowing casts keep the low bits, so i = 300
	 * as a Byte gives 44. A Bool result is true for any nonzero i.
	 */
	public static I_Object intToObject(final Class<?> start, final Class<?> end, final int i) {
		final int idxStart = Lib_Array.indexOf(start, Lib_Convert.INT_TO_OBJECT_ARRAY);
		final int idxEnd = Lib_Array.indexOf(end, Lib_Convert.INT_TO_OBJECT_ARRAY);
		final Class<?> type = Lib_Convert.INT_TO_OBJECT_ARRAY[Math.max(idxStart, idxEnd)];
		if(type == Bool.class) return Bool.getObject(i != 0);
		if(type == JMo_Byte.class) return new JMo_Byte((byte)i);
		if(type == JMo_Short.class) return new JMo_Short((short)i);
		if(type == Int.class) return new Int(i);
		if(type == JMo_Long.class) return new JMo_Long(i);
		if(type == Char.class) return new Char((char)i);
		throw Err.todo(type, i);
	}

	/**
	 * Adjusts obj to the type a variable was declared with (definedType), given the object's own
	 * type name (objType). When no case matches, obj is returned unchanged.
	 */
	public static I_Object memConvert(final CallRuntime cr, final String definedType, final String objType, final I_Object obj) {
		// A decimal number is narrowed through the java.lang.Number methods, which drop the
		// fraction, so 2.9 stored as an Int gives 2.
		if(obj instanceof I_Decimal)
			switch(definedType) {
				case "BigInt":
					return new JMo_BigInt(BigInteger.valueOf(((A_DecNumber<?>)obj).getValue().longValue()));
				case "Byte":
					return new JMo_Byte(((A_DecNumber<?>)obj).getValue().byteValue());
				case "Short":
					return new JMo_Short(((A_DecNumber<?>)obj).getValue().shortValue());
				case "Int":
					return new Int(((A_DecNumber<?>)obj).getValue().intValue());
				case "Long":
					return new JMo_Long(((A_DecNumber<?>)obj).getValue().longValue());
				// Float is only handled for a Double source, checked through Lib_ConvertExact. For
				// other sources the switch ends and control moves on to the integer check.
				case "Float":
					if(objType.equals("Double")) return new JMo_Float(Lib_ConvertExact.doubleToFloat(cr, ((JMo_Double)obj).getValue()));
			}

		if(obj instanceof I_Integer)
			switch(definedType) {
				case "BigDec":
					// The integer goes through its double value before it becomes a BigDecimal.
					return new JMo_BigDec(BigDecimal.valueOf(((A_IntNumber<?>)obj).getValue().doubleValue()));
				case "Dec":
					return Lib_AtomConv.convert(cr, (I_Atomic)obj, ATOMIC.DEC);
				case "Float":
					return new JMo_Float(((A_IntNumber<?>)obj).getValue().floatValue());
				// The Byte case has no break. When objType is not "Int", control falls into the
				// Short case, whose same test also fails, so the method ends up returning obj.
				case "Byte":
					if(objType.equals("Int"))
						return new JMo_Byte(Lib_ConvertExact.intToByte(cr, ((Int)obj).getValue()));
				case "Short":
					if(objType.equals("Int"))
						return new JMo_Short(Lib_ConvertExact.intToShort(cr, ((Int)obj).getValue()));
			}
		return obj;
	}


	/**
	 * Classes are matched with getClass() ==, so subclasses do not match. A java.sql.Timestamp,
	 * for example, is not handled as a Date and ends up wrapped in JMo_Java. A Boolean maps to the
	 * shared Bool.TRUE or Bool.FALSE.
	 */
	public static I_Object toJMo(final CallRuntime cr, final Object o, final boolean strict) {
		if(o == null)
			return Nil.NIL;
		final Class<?> cls = o.getClass();
		if(cls == String.class)
			return new Str((String)o);
		if(cls == Boolean.class)
			return ((Boolean)o).booleanValue() ? Bool.TRUE : Bool.FALSE;
		if(cls == Character.class)
			return new Char((Character)o);

		if(cls == Byte.class)
			return new JMo_Byte((Byte)o);
		if(cls == Short.class)
			return new JMo_Short((Short)o);
		if(cls == Integer.class)
			return new Int((Integer)o);
		if(cls == Long.class)
			return new JMo_Long((Long)o);

		if(cls == Float.class)
			return new JMo_Float((Float)o);
		if(cls == Double.class)
			return new JMo_Double((Double)o);

		if(cls == Date.class)
			return new JMo_Date(new MDate((Date)o));
		if(cls == Time.class)
			return new JMo_Time(new MTime((Time)o));

		// This block runs only when strict is false. BigDecimal becomes a JMo_Double, and
		// BigInteger must fit an int, checked by intValueExact. An out-of-range value surfaces as
		// a "Value out of bounds" RuntimeError. In strict mode both types fall through to the
		// JMo_Java wrapper.
		if(!strict)
			try {
				if(cls == BigDecimal.class)
					return new JMo_Double(((BigDecimal)o).doubleValue());
				if(cls == BigInteger.class)
					return new Int(((BigInteger)o).intValueExact());
			} catch(final ArithmeticException e) {
				throw new RuntimeError(cr, "Value out of bounds", e.getMessage());
			}

		return new JMo_Java(o);
	}

	/**
	 * Null elements become Nil.NIL and every other element becomes a Str, keeping the input's
	 * iteration order. A null collection is rejected by Err.ifNull.
	 */
	public static JMo_List toJMo(final Collection<String> list) {
		Err.ifNull(list);
		final SimpleList<I_Object> al = new SimpleList<>(list.size());
		for(final String s : list)
			if(s == null) al.add(Nil.NIL);
			else al.add(new Str(s));
		return new JMo_List(al);
	}

	/**
	 * The result table gets the width of the source, and each row is converted by toJMoArray, so
	 * null cells become Nil.NIL.
	 */
	public static JMo_Table toJMo(final I_Table<String> tab) {
		Err.ifNull(tab);
		final ArrayTable<I_Object> result = new ArrayTable<>(tab.width());
		for(final String[] row : tab)
			result.add(Lib_Convert.toJMoArray(row));
		return new JMo_Table(result);
	}

	/**
	 * Same rule as the collection overload: null entries become Nil.NIL, and the list keeps the
	 * array's order and length.
	 */
	public static JMo_List toJMo(final String[] list) {
		Err.ifNull((Object)list);
		final SimpleList<I_Object> al = new SimpleList<>(list.length);
		for(final String s : list)
			if(s == null) al.add(Nil.NIL);
			else al.add(new Str(s));
		return new JMo_List(al);
	}

	/**
	 * Builds an array of the same length, in which index i holds Nil.NIL for a null string and a
	 * new Str otherwise.
	 */
	public static I_Object[] toJMoArray(final String[] list) {
		Err.ifNull((Object)list);
		final I_Object[] result = new I_Object[list.length];
		for(int i = 0; i < list.length; i++) {
			final String item = list[i];
			result[i] = item == null ? Nil.NIL : new Str(item);
		}
		return result;
	}

	/**
	 * Each element is turned into a string with a null runtime, so non-Str atomics are still
	 * converted through Lib_AtomConv without a CallRuntime.
	 */
	public static SimpleList<String> toListString(final Collection<I_Object> list) {
		Err.ifNull(list);
		final SimpleList<String> res = new SimpleList<>(list.size());
		for(final I_Object s : list) res.add(Lib_Convert.getStringValue(null, s));
		return res;
	}

	/**
	 * Converts the value to the named type only for the listed target types; otherwise the argument is returned unchanged.
	 */
	public static I_Object toSafeType(final CallRuntime cr, final I_Atomic arg, final String typeName) {
		// Only the combinations listed here are converted, and any other type name falls through
		// to return arg. An INT with "Float" or "Short", for example, comes back unchanged, while
		// a BYTE with "Int" is converted.
		switch(arg.getEnum()) {
			case BYTE:
				switch(typeName) {
					case "Dec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.DEC);
					case "Float":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.FLOAT);
					case "Double":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.DOUBLE);
					case "BigInt":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGINT);
					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);
					case "Short":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.SHORT);
					case "Int":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.INT);
					case "Long":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.LONG);
					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);
				}
				break;
			case SHORT:
				switch(typeName) {
					case "Dec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.DEC);
					case "Float":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.FLOAT);
					case "Double":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.DOUBLE);
					case "BigInt":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGINT);
					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);
					case "Int":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.INT);
					case "Long":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.LONG);
					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);
				}
				break;
			case INT:
				switch(typeName) {
					case "Dec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.DEC);
					case "BigInt":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGINT);
					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);
					case "Double":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.DOUBLE);
					case "Long":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.LONG);
					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);
				}
				break;
			case LONG:
				switch(typeName) {
					case "BigInt":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGINT);
					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);
					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);
				}
				break;
			case BIGINT:
				switch(typeName) {
					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);
					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);
				}
				break;
			case DEC:
				switch(typeName) {
					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);
					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);
				}
				break;
			case FLOAT:
				switch(typeName) {
					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);
					case "Double":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.DOUBLE);
					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);
				}
				break;
			case DOUBLE:
				switch(typeName) {
					case "BigDec":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.BIGDEC);
					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);
				}
				break;
			case BIGDEC:
				switch(typeName) {
					case "Str":
						return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);
				}
				break;
			// A Bool is never converted, not even to Str.
			case BOOL:
				break;
			case CHAR:
				if(typeName.equals("Str"))
					return Lib_AtomConv.convert(cr, arg, ATOMIC.STR);
				break;
			default:
				break;

		}
		return arg;
	}


	/**
	 * A null Call is rendered as the text of Nil.NIL rather than throwing.
	 */
	public static String toString(final Call c) {
		if(c == null)
			return Nil.NIL.toString();
		return c.toString();
	}


	/**
	 * The delimiter goes only between items, never before the first or after the last, so an empty
	 * array gives "". The nested flag picks STYPE.NESTED or STYPE.REGULAR for every item.
	 */
	public static String toString(final CallRuntime cr, final boolean nested, final String delimiter, final I_ObjectToString[] arr) {
		final StringBuilder sb = new StringBuilder();
		for(int i = 0; i < arr.length; i++) {
			if(i > 0)
				sb.append(delimiter);
			sb.append(arr[i].toString(cr, nested ? STYPE.NESTED : STYPE.REGULAR));
		}
		return sb.toString();
	}


	/**
	 * Each entry is converted through getStringValue with a null runtime, and the result keeps the
	 * array's length and order.
	 */
	public static String[] toStringArray(final I_Object[] titles) {
		Err.ifNull((Object)titles);
		final int len = titles.length;
		final String[] result = new String[len];
		for(int i = 0; i < len; i++)
			result[i] = Lib_Convert.getStringValue(null, titles[i]);
		return result;
	}


	/**
	 * Reads the list's internal collection by index and converts each element with a null runtime,
	 * as toStringArray(I_Object[]) does.
	 */
	public static String[] toStringArray(final JMo_List targetArgs) {
		Err.ifNull(targetArgs);
		final SimpleList<I_Object> internalList = targetArgs.getInternalCollection();
		final int len = internalList.size();
		final String[] result = new String[len];
		for(int i = 0; i < len; i++)
			result[i] = Lib_Convert.getStringValue(null, internalList.get(i));
		return result;
	}


	/**
	 * The width comes from the internal table, and each row becomes a String array through
	 * toStringArray.
	 */
	public static ArrayTable<String> toTableString(final JMo_Table tab) {
		final ArrayTable<String> res = new ArrayTable<>(tab.getInternalObject().width());
		for(final I_Object[] f : tab.getInternalObject())
			res.add(Lib_Convert.toStringArray(f));
		return res;
	}


	/**
	 * Joins the type names from Lib_Type.getName, separated by ", " and wrapped in parentheses, so
	 * two classes give "(A, B)" and an empty array gives "()".
	 */
	public static String typelistToText(final Class<?>[] types) {
		final StringBuilder sb = new StringBuilder();
		sb.append("(");
		for(int pos = 0; pos < types.length; pos++) {
			final Class<?> c = types[pos];
			if(pos != 0)
				sb.append(", ");
			sb.append(Lib_Type.getName(c, null));
		}
		sb.append(")");
		return sb.toString();
	}


	/**
	 * Builds the error but does not throw it, so callers write "throw iConvertError(...)". The
	 * offending object is shown in STYPE.IDENT form after "Got: ".
	 */
	private static RuntimeError iConvertError(final CallRuntime cr, final I_Object o, final String neededType) {
		return new RuntimeError(cr, "Invalid type",
			"Object cannot be converted to " + neededType + ". Got: " + o.toString(cr, STYPE.IDENT));
	}
}
