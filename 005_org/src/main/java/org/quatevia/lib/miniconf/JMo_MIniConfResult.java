/*
 * Wraps one parsed MIniConfResult and answers script lookups by key. The typed getters share one
 * shape: a Str key, then either a one-argument form that turns a null result into Nil, or a
 * two-argument form that passes a typed default to the result's own defaulting getter. getList and
 * getObject handle their defaults here instead, and toMap and getKeys copy the whole content into
 * script maps and lists of Str. Alias pairs such as getInt and getInteger run the same method.
 */
package org.quatevia.lib.miniconf;

import de.mn77.miniconf.result.MIniConfObject;
import de.mn77.miniconf.result.MIniConfResult;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.struct.JMo_Map;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;

public class JMo_MIniConfResult extends A_ObjectSimple {

	/**
	 * Set once in the constructor; every method only reads it.
	 */
	private final MIniConfResult	result;


	public JMo_MIniConfResult(final MIniConfResult result) {
		this.result = result;
	}

	@Override
	protected I_Object call3(final CallRuntime cr, final String method) {
		switch(method) {
			case "toMap": return this.mToMap(cr);
			case "getInt":
			case "getInteger":
				return this.mGetInt(cr);
			case "getDec":
			case "getDecimal":
				return this.mGetDec(cr);
			case "getStr":
			case "getString":
				return this.mGetStr(cr);
			case "getBool":
			case "getBoolean":
				return this.mGetBool(cr);
			case "getObject":
				return this.mGetObject(cr);
			case "getKeys": return this.mGetKeys(cr);
			case "getList": return this.mGetList(cr);
			default:
				return null;
		}
	}

	private I_Object mGetBool(final CallRuntime cr) {
		// One or two arguments; args[1] is type-checked only in the two-argument branch, so a
		// one-argument call never touches it.
		final I_Object[] args = cr.argsFlex(this, 1, 2);

		final I_Object arg0 = cr.argType(args[0], Str.class);
		final String key = Lib_Convert.getStringValue(cr, arg0);

		if(args.length == 1) {
			final Boolean b = this.result.getBoolean(key);
			// Without a default, a null from the result reaches the script as Nil rather than as
			// an error.
			return b == null ? Nil.NIL : Bool.getObject(b);
		}

		final I_Object arg1 = cr.argType(args[1], Bool.class);
		final boolean def = Lib_Convert.getBoolValue(cr, arg1);
		return Bool.getObject(this.result.getBoolean(key, def));
	}

	private I_Object mGetInt(final CallRuntime cr) {
		final I_Object[] args = cr.argsFlex(this, 1, 2);

		final I_Object arg0 = cr.argType(args[0], Str.class);
		final String key = Lib_Convert.getStringValue(cr, arg0);

		if(args.length == 1) {
			final Integer i = this.result.getInteger(key);
			return i == null ? Nil.NIL : new Int(i);
		}

		final I_Object arg1 = cr.argType(args[1], Int.class);
		final int def = Lib_Convert.getIntValue(cr, arg1);
		return new Int(this.result.getInteger(key, def));
	}

	private I_Object mGetDec(final CallRuntime cr) {
		final I_Object[] args = cr.argsFlex(this, 1, 2);

		final I_Object arg0 = cr.argType(args[0], Str.class);
		final String key = Lib_Convert.getStringValue(cr, arg0);

		if(args.length == 1) {
			final Double d = this.result.getDouble(key);
			return d == null ? Nil.NIL : new Dec(d);
		}

		final I_Object arg1 = cr.argType(args[1], Dec.class);
		final double def = Lib_Convert.getDoubleValue(cr, arg1);
		return new Dec(this.result.getDouble(key, def));
	}

	private I_Object mGetStr(final CallRuntime cr) {
		final I_Object[] args = cr.argsFlex(this, 1, 2);

		final I_Object arg0 = cr.argType(args[0], Str.class);
		final String key = Lib_Convert.getStringValue(cr, arg0);

		if(args.length == 1) {
			final String s = this.result.getString(key);
			return s == null ? Nil.NIL : new Str(s);
		}

		final I_Object arg1 = cr.argType(args[1], Str.class);
		final String def = Lib_Convert.getStringValue(cr, arg1);
		return new Str(this.result.getString(key, def));
	}

	private I_Object mGetList(final CallRuntime cr) {
		final I_Object[] args = cr.argsFlex(this, 1, 2);

		final I_Object arg0 = cr.argType(args[0], Str.class);
		final String key = Lib_Convert.getStringValue(cr, arg0);

		final String[] sa = this.result.getList(key);
		if(sa == null)
			return args.length == 1 ? Nil.NIL : cr.argType(args[1], JMo_List.class);

		// Each list entry becomes a Str; an empty array yields an empty JMo_List.
		final ArrayList<I_Object> al = new ArrayList<>();
		for(final String s : sa)
			al.add(new Str(s));
		return new JMo_List(al);
	}

	private I_Object mGetObject(final CallRuntime cr) {
		final I_Object[] args = cr.argsFlex(this, 1, 3);
		// Up to three arguments pass argsFlex, but the default path below reads both args[1] and
		// args[2], so a count of exactly 2 is checked here.
		Lib_Error.ifIs(cr, 2, args.length, "amount of arguments");

		final I_Object arg0 = cr.argType(args[0], Str.class);
		final String key = Lib_Convert.getStringValue(cr, arg0);

		final MIniConfObject mo = this.result.getObject(key);

		// A stored object wins over defaults: with three arguments the defaults are used only when
		// the key has no object.
		if(args.length == 1 || mo != null) {
			if(mo == null)
				return Nil.NIL;

			final ArrayList<I_Object> al1 = new ArrayList<>();
			al1.add(new Str(mo.type));

			final ArrayList<I_Object> al2 = new ArrayList<>();
			for(final String s : mo.args)
				al2.add(new Str(s));
			al1.add(new JMo_List(al2));

			// The result is a two-element list [type, [arg, ...]], e.g. an object of type "Point"
			// with args "1" and "2" becomes ["Point", ["1", "2"]].
			return new JMo_List(al1);
		}

		final I_Object arg1 = cr.argType(args[1], Str.class);
		final JMo_List arg2 = cr.argType(args[2], JMo_List.class);

		final String arg1s = Lib_Convert.getStringValue(cr, arg1);

		// The default comes back in the same [type, args] shape, with the default list passed
		// through as given.
		final ArrayList<I_Object> al = new ArrayList<>();
		al.add(new Str(arg1s));
		al.add(arg2);
		return new JMo_List(al);
	}

	private I_Object mToMap(final CallRuntime cr) {
		cr.argsNone();

		final ArrayList<I_Object> keys = new ArrayList<>();
		final ArrayList<I_Object> objects = new ArrayList<>();

		// Every value is wrapped as Str with no conversion, unlike the typed getters; keys and
		// values are added pairwise so both lists stay index-aligned for JMo_Map.
		for(final Map.Entry<String, String> e : this.result.getItems()) {
			keys.add(new Str(e.getKey()));
			objects.add(new Str(e.getValue()));
		}
		return new JMo_Map(keys, objects);
	}

	private JMo_List mGetKeys(final CallRuntime cr) {
		cr.argsNone();
		final Set<String> keys = this.result.getKeys();

		final ArrayList<I_Object> al = new ArrayList<>();
		for(final String s : keys)
			al.add(new Str(s));
		return new JMo_List(al);
	}

}
