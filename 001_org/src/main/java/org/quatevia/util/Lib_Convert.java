/*
 * Bridges interpreter objects and plain Java values in both directions. The getters unwrap a
 * runtime object into a Java primitive, String, BigDecimal, BigInteger or File: they try the
 * matching wrapper type first, then an atomic conversion, and otherwise throw the ExecError built
 * by iConvertError. The toJMo overloads wrap Java strings, tables and arbitrary objects as runtime
 * objects, and the toString family flattens runtime objects into text. getValue unwraps variables,
 * constants and multi-calls, and toSafeType widens atomic values toward a requested type name.
 */
package org.quatevia.util;

import de.mn77.base.data.Lib_Math;
import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.base.data.type.datetime.MDate;
import de.mn77.base.data.type.datetime.MTime;
import de.mn77.base.error.Err;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;

import org.quatevia.error.ExecError;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.I_ObjectToString;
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
import org.quatevia.object.immute.datetime.JMo_Date;
import org.quatevia.object.filesys.JMo_File;
import org.quatevia.object.immute.datetime.JMo_Time;
import org.quatevia.object.passthrough.Const;
import org.quatevia.object.passthrough.Var;
import org.quatevia.object.pseudo.MultiCall;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.struct.JMo_Table;
import org.quatevia.object.sys.JMo_Java;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.Instance;
import org.quatevia.runtime.STYPE;

public class Lib_Convert {

	/**
	 * A JMo_BigDec is returned directly. Any other atomic value goes through Lib_AtomConv.convert,
	 * and the result is cast to BigDecimal.
	 */
	public static BigDecimal getBigDecimalValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_BigDec) return ((JMo_BigDec)o).getValue();
		if(o instanceof I_AtomicValue) return (BigDecimal)Lib_AtomConv.convert(cr, (I_AtomicValue)o, ATOMIC.BIGDEC).getValue();
		throw iConvertError(cr, o, "BigDec");
	}

	public static BigInteger getBigIntegerValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_BigInt) return ((JMo_BigInt)o).getValue();
		if(o instanceof I_AtomicValue) return (BigInteger)Lib_AtomConv.convert(cr, (I_AtomicValue)o, ATOMIC.BIGINT).getValue();
		throw iConvertError(cr, o, "BigInt");
	}

	/**
	 * Like the other getters, this tries the exact wrapper first, then asks any I_AtomicValue to
	 * convertTo the target ATOMIC and casts the raw value. Any other object gets the ExecError
	 * from iConvertError.
	 */
	public static boolean getBoolValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof Bool) return ((Bool)o).getValue();
		if(o instanceof I_AtomicValue) {
			final Object to = ((I_AtomicValue)o).convertTo(cr, ATOMIC.BOOL).getValue();
			return (Boolean)to;
		}
		throw iConvertError(cr, o, "Bool");
	}

	public static char getCharValue(final CallRuntime cr, final I_Object o) {
		return getCharValue(cr, o, false);
	}

	/**
	 * A Bool maps to '1' or '0' before the generic path. With cut, any other atomic value gives
	 * the first char of its raw value's text instead of a full CHAR conversion, e.g. Int 42 gives
	 * '4'.
	 */
	public static char getCharValue(final CallRuntime cr, final I_Object o, final boolean cut) {
		if(o instanceof Char) return ((Char)o).getValue();
		if(o instanceof Bool) return ((Bool)o).getValue() ? '1' : '0';

		if(o instanceof I_AtomicValue) {
			if(cut) return ((I_AtomicValue)o).getValue().toString().charAt(0);
			final Object to = ((I_AtomicValue)o).convertTo(cr, ATOMIC.CHAR).getValue();
			return (Character)to;
		}

		throw iConvertError(cr, o, "Char");
	}

	public static double getDoubleValue(final CallRuntime cr, final I_Object o) {
		// Dec values and converted values both pass through Lib_Math.normalize with 10.
		if(o instanceof Dec) return Lib_Math.normalize(((Dec)o).getValue(), 10);
		if(o instanceof I_AtomicValue) {
			final Object to = ((I_AtomicValue)o).convertTo(cr, ATOMIC.DEC).getValue();
			return Lib_Math.normalize((Double)to, 10);
		}
		throw iConvertError(cr, o, "Dec");
	}

	/**
	 * A File gives its file, a Str is taken as path.
	 */
	public static File getFile(final CallRuntime cr, final I_Object arg) {
		if(arg instanceof JMo_File) return ((JMo_File)arg).getInternalFile();
		if(arg instanceof Str) return new File(((Str)arg).getValue());
		throw iConvertError(cr, arg, "File or Str");
	}

	public static byte getByteValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Byte) return ((JMo_Byte)o).getValue();
		if(o instanceof I_AtomicValue) {
			final Object to = ((I_AtomicValue)o).convertTo(cr, ATOMIC.BYTE).getValue();
			return (Byte)to;
		}
		throw iConvertError(cr, o, "Byte");
	}

	public static int getIntValue(final CallRuntime cr, final I_Object o) {
		return getIntValue(cr, o, false);
	}

	/**
	 * With ord, a Char yields its code unit, e.g. 'A' gives 65. Without ord, the Char goes through
	 * convertTo INT.
	 */
	public static int getIntValue(final CallRuntime cr, final I_Object o, final boolean ord) {
		if(o instanceof Int) return ((Int)o).getValue();
		if(ord) {
			if(o instanceof Char) return ((Char)o).getValue().charValue();
		}

		if(o instanceof I_AtomicValue) {
			final Object to = ((I_AtomicValue)o).convertTo(cr, ATOMIC.INT).getValue();
			// A conversion that yields null or Nil is reported as the same type error instead of
			// failing on the cast.
			if(to == null || to == Nil.NIL) throw iConvertError(cr, o, "Int");
			return (Integer)to;
		}
		throw iConvertError(cr, o, "Int");
	}

	public static long getLongValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof JMo_Long) return ((JMo_Long)o).getValue();
		if(o instanceof I_AtomicValue) {
			final Object to = ((I_AtomicValue)o).convertTo(cr, ATOMIC.LONG).getValue();
			return (Long)to;
		}
		throw iConvertError(cr, o, "Long");
	}

	/**
	 * Never raises a conversion error. An Instance renders in REGULAR form, and any other
	 * non-atomic object uses its Java toString.
	 */
	public static String getStringValue(final CallRuntime cr, final I_Object o) {
		if(o instanceof Str) return ((Str)o).getValue();
		if(o instanceof I_AtomicValue) return "" + ((I_AtomicValue)o).convertTo(cr, ATOMIC.STR).getValue();
		if(o instanceof Instance) return ((Instance)o).toString(cr, STYPE.REGULAR);
		return o.toString();
	}


	/**
	 * Resolves one level only. initOnce runs first, then a Var or Const yields its content and a
	 * MultiCall its current item; other objects come back unchanged, and null is rejected by
	 * Err.ifNull.
	 */
	public static I_Object getValue(final CallRuntime cr, final I_Object o) {
		Err.ifNull(o);
		o.initOnce(cr);
		if(o instanceof Var) return ((Var)o).get(cr);
		if(o instanceof Const) return ((Const)o).get(cr);
		if(o instanceof MultiCall) return ((MultiCall)o).getCurrent();
		return o;
	}


	public static JMo_List toJMo(final I_Sequence<String> list) {
		Err.ifNull(list);
		final ArrayList<I_Object> al = new ArrayList<>();
		for( final String s : list )
			al.add(new Str(s));
		return new JMo_List(al);
	}

	public static JMo_Table toJMo(final I_Table<String> tab) {
		Err.ifNull(tab);
		// The new table keeps the source width, and each row becomes a list of Str built by the
		// sequence overload.
		final I_Table<I_Object> jt = new MTable<>(tab.getWidth());
		for( final I_Sequence<String> f : tab )
			jt.add(new MList(toJMo(f).getInternalCollection()));
		return new JMo_Table(jt);
	}

	/**
	 * Each item is converted with a null CallRuntime, so the conversion has no runtime context.
	 */
	public static I_List<String> toListString(final I_Sequence<I_Object> list) {
		Err.ifNull(list);
		final I_List<String> res = new MList<>();
		for( final I_Object s : list )
			res.add(getStringValue(null, s));
		return res;
	}

	/**
	 * Classes are matched exactly, so subclasses of these types fall through to the JMo_Java
	 * wrapper. Date and Time here are the java.sql types.
	 */
	public static I_Object toJMo(final CallRuntime cr, final Object o, final boolean strict) {
		if(o == null) return Nil.NIL;
		final Class<?> cls = o.getClass();

		if(cls == String.class) return new Str((String)o);
		if(cls == Boolean.class) return (Boolean)o ? Bool.TRUE : Bool.FALSE;
		if(cls == Character.class) return new Char((Character)o);
		if(cls == Byte.class) return new JMo_Byte((Byte)o);
		if(cls == Short.class) return new JMo_Short((Short)o);
		if(cls == Integer.class) return new Int((Integer)o);
		if(cls == Long.class) return new JMo_Long((Long)o);
		if(cls == Float.class) return new JMo_Float((Float)o);
		if(cls == Double.class) return new Dec((Double)o);
		if(cls == Date.class) return new JMo_Date(new MDate((Date)o));
		if(cls == Time.class) return new JMo_Time(new MTime((Time)o));

		// BigDecimal and BigInteger map to Dec and Int only when strict is false; in strict mode
		// they stay wrapped as JMo_Java. A BigInteger such as 2^31 exceeds int range, so
		// intValueExact throws and the exception becomes an ExecError. BigDecimal goes through
		// doubleValue without such a check.
		if(!strict)
			try {
				if(cls == BigDecimal.class) return new Dec(((BigDecimal)o).doubleValue());
				if(cls == BigInteger.class) return new Int(((BigInteger)o).intValueExact());
			}
			catch(final ArithmeticException e) {
				throw new ExecError(cr, "Value out of bounds", e.getMessage());
			}

		return new JMo_Java(o);
	}

	public static String toString(final Call c) {
		// A null call prints as Nil's text.
		if(c == null) return Nil.NIL.toString();
		return c.toString();
	}

	/**
	 * The items in NESTED or REGULAR form, with the delimiter between them.
	 */
	public static String toString(final CallRuntime cr, final boolean nested, final String delimiter, final I_ObjectToString... arr) {
		final StringBuilder sb = new StringBuilder();
		for(int i = 0; i < arr.length; i++) {
			if(i > 0) sb.append(delimiter);
			// For example, items a and b with ", " give "a, b", and an empty array gives an empty
			// string.
			sb.append(arr[i].toString(cr, nested ? STYPE.NESTED : STYPE.REGULAR));
		}
		return sb.toString();
	}

	public static String[] toStringArray(final JMo_List list) {
		final ArrayList<String> result = new ArrayList<>();
		for( final I_Object o : list.getInternalCollection() )
			result.add(getStringValue(null, o));
		return result.toArray(new String[result.size()]);
	}

	public static I_Table<String> toTableString(final JMo_Table tab) {
		final I_Table<String> res = new MTable<>(tab.getInternalObject().getWidth());
		for( final I_Sequence<I_Object> f : tab.getInternalObject() )
			res.add(toListString(f));
		return res;
	}

	/**
	 * Builds a parenthesized, comma-separated list of type names, e.g. two classes give "(A, B)"
	 * and an empty array gives "()".
	 */
	public static String typelistToText(final Class<?>[] types) {
		final StringBuilder sb = new StringBuilder();
		sb.append('(');
		for( int pos = 0; pos < types.length; pos++ ) {
			final Class<?> c = types[pos];
			if(pos != 0) sb.append(", ");
			sb.append(Lib_Type.getName(c, null));
		}
		sb.append(')');
		return sb.toString();
	}

	/**
	 * Returns the error rather than throwing it, so callers write throw iConvertError(...). The
	 * message shows the object in IDENT form.
	 */
	private static ExecError iConvertError(final CallRuntime cr, final I_Object o, final String neededType) {
		return new ExecError(cr, "Invalid type", "Object cannot be converted to " + neededType + ". Got: " + o.toString(cr, STYPE.IDENT));
	}


	/**
	 * Applies widening conversions only, chosen by the source's type name, e.g. Byte to Int, or
	 * Int to Long, Dec or Str. Pairs that are not listed, such as Int to Short, and unknown source
	 * names return arg unchanged. The casts to I_AtomicValue rely on these type names belonging to
	 * atomic values.
	 */
	public static I_Object toSafeType(final CallRuntime cr, final I_Object arg, final String typeName) {

		switch(arg.getTypeName()) {
			case "Bool":
				return arg;
			case "Char":
				switch(typeName) {
					case "Str": return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.STR);
				}
				return arg;
			case "Byte":
				switch(typeName) {
					case "Short":	return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.SHORT);
					case "Int":		return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.INT);
					case "Long":	return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.LONG);
					case "Float":	return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.FLOAT);
					case "Dec":		return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.DEC);
					case "Str":		return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.STR);
				}
				return arg;
			case "Short":
				switch(typeName) {
					case "Int":		return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.INT);
					case "Long":	return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.LONG);
					case "Float":	return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.FLOAT);
					case "Dec":		return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.DEC);
					case "Str":		return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.STR);
				}
				return arg;
			case "Int":
				switch(typeName) {
					case "Long":	return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.LONG);
					case "Dec":		return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.DEC);
					case "Str":		return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.STR);
				}
				return arg;
			case "Long":
				switch(typeName) {
					case "Str":		return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.STR);
				}
				return arg;
			case "Float":
				switch(typeName) {
					case "Dec":		return ((I_AtomicValue)arg).convertTo(cr, ATOMIC.DEC);
				}
			// Float with any target other than Dec falls through into this case and returns arg
			// unchanged.
			case "Dec":
				return arg;
		}
		return arg;
	}

}
