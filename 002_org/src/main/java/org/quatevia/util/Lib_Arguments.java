/*
 * Checks the arguments of a runtime call against expected Java types and returns the accepted
 * objects. Each public check fetches its argument or arguments from the CallRuntime, directly or
 * advanced by a stream item or each item. It then runs them through iCheckArg, which resolves
 * values, converts atomics when the strict setting allows, or climbs an instance's parent chain. A
 * null from iCheckArg becomes a CodeError that states what was received and what was expected.
 * Separate checks demand that a block is present or absent.
 */
package org.quatevia.util;

import de.mn77.base.error.Err;

import org.quatevia.error.CodeError;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_Atomic;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.passthrough.I_VarConst;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.Instance;

public class Lib_Arguments {


	/**
	 * argIdx is zero-based and may be null. argAmount and isInstanceInit only shape the error
	 * text.
	 */
	public static I_Object checkArg(final CallRuntime cr, final I_Object arg, final Class<?> type, final Integer argIdx, final Integer argAmount, final boolean isInstanceInit) {
		final I_Object parReal = iCheckArg(cr, arg, type, argIdx, argAmount, isInstanceInit);
		if(parReal != null) return parReal;
		final String expected = iTypelistToText(type);
		throw iCreateInvalidArgTypeError(cr, arg, expected, argIdx, argAmount, isInstanceInit);
	}


	public static I_Object checkArgAdvance(final CallRuntime cr, final I_Object streamIt, final int argIdx, final Integer argAmount, final Class<?> type, final boolean isInstanceInit) {
		final I_Object arg = cr.getArgAdvance(streamIt, argIdx);
		return checkArg(cr, arg, type, argIdx, argAmount, isInstanceInit);
	}


	/**
	 * The types are tried in order, and the first that accepts the argument decides the returned
	 * object.
	 */
	public static I_Object checkArgAdvanceExt(final CallRuntime cr, final I_Object streamIt, final int argIdx, final Integer argAmount, final Class<?>[] types, final boolean isInstanceInit) {
		final I_Object arg = cr.getArgAdvance(streamIt, argIdx);
		return checkArgExt(cr, arg, types, argIdx, argAmount, isInstanceInit);
	}


	public static I_Object checkArgEach(final CallRuntime cr, final I_Object streamIt, final int argIdx, final I_Object eachIt, final Class<?> type) {
		Err.ifNull(cr.call, streamIt);
		final I_Object result = cr.getArgEach(streamIt, argIdx, eachIt);
		// With argAmount null, the error message always names the position.
		return checkArg(cr, result, type, argIdx, null, false);
	}


	public static I_Object checkArgExt(final CallRuntime cr, final I_Object arg, final Class<?>[] types, final Integer argIdx, final Integer argAmount, final boolean isInstanceInit) {
		for(final Class<?> type : types) {
			final I_Object parReal = iCheckArg(cr, arg, type, argIdx, argAmount, isInstanceInit);
			if(parReal != null) return parReal;
		}

		// A single group is wrapped, so the message shows one bracketed alternative list with no
		// parentheses.
		final String expected = iTypelistToText(new Class<?>[][] { types });
		throw iCreateInvalidArgTypeError(cr, arg, expected, argIdx, argAmount, isInstanceInit);
	}


	/**
	 * No value resolution happens here: the argument object itself must already be the requested
	 * Var or Const class.
	 */
	public static void checkArgMem(final CallRuntime cr, final I_Object arg, final Class<? extends I_VarConst> type, final Integer argIdx, final Integer argAmount, final boolean isInstanceInit) {
		if(!type.isAssignableFrom(arg.getClass())) {
			final String expected = iTypelistToText(type);
			throw iCreateInvalidArgTypeError(cr, arg, expected, argIdx, argAmount, isInstanceInit);
		}
	}


	public static I_Object[] checkArgs(final CallRuntime cr, final I_Object streamIt, final Class<?>[] types) {

		// Without a type list, no arguments are allowed
		if(types == null) {
			// A null type list means the call must have no arguments at all.
			if(cr.argCount() > 0) throw new CodeError(cr, "Invalid number of arguments", "No arguments allowed");
			return new I_Object[0];
		}

		// An empty array counts as a programming error, unlike null.
		if(types.length == 0) Err.invalid("No types definied. If this is okay, then please use: 'cr.args()'");
		Err.ifNull(cr.call);
		final I_Object[] args = cr.getArgs(streamIt);
		final int oal = args.length;
		// The minimum and maximum are both types.length, so the count must match exactly.
		Lib_Error.ifArgs(oal, types.length, types.length, cr, streamIt);

		for(int i = 0; i < oal; i++)
			args[i] = checkArg(cr, args[i], types[i], i, oal, false);

		return args;
	}


	public static I_Object checkArgsEach(final CallRuntime cr, final I_Object streamIt, final int argIdx, final I_Object[] eachIt, final Class<?> type) {
		Err.ifNull(cr.call, streamIt);
		final I_Object result = cr.getArgsEach(streamIt, argIdx, eachIt);
		return checkArg(cr, result, type, argIdx, null, false);
	}


	public static I_Object[] checkArgsExt(final CallRuntime cr, final I_Object streamIt, final Class<?>[]... types) {
		final I_Object[] args = cr.getArgs(streamIt);

		// One type group is needed per argument, with an exact count.
		Lib_Error.ifArgs(args.length, types.length, types.length, cr, streamIt);

		for(int i = 0; i < args.length; i++)
			args[i] = checkArgExt(cr, args[i], types[i], i, args.length, false);

		return args;
	}


	public static I_Object[] checkArgsFlex(final CallRuntime cr, final I_Object streamIt, final int par_min, final Integer par_max) {
		final I_Object[] args = cr.getArgs(streamIt);
		final int len = args.length;
		Lib_Error.ifArgs(len, par_min, par_max, cr, streamIt);

		for(int i = 0; i < len; i++) {
			final I_Object arg = args[i];
			// These arguments are only resolved to values, never type-checked.
			args[i] = Lib_Convert.getValue(cr, arg);
		}

		return args;
	}


	public static void checkBlockForbidden(final CallRuntime cr) {
		if(cr.hasBlock())
			throw new CodeError(cr, "Invalid function-call", "No Block allowed for this function");
	}


	public static void checkBlockNecessary(final CallRuntime cr) {
		if(!cr.hasBlock()) throw new CodeError(cr, "Invalid function-call", "Block needed for this function");
	}


	private static I_Object iCheckArg(final CallRuntime cr, I_Object arg, final Class<?> type, final Integer argIdx, final Integer argAmount, final boolean isInstanceInit) {
		// A wanted Var or Const is passed as it is, not as its value.
		if(type != null && I_VarConst.class.isAssignableFrom(type) && type.isAssignableFrom(arg.getClass())) return arg;
		arg = Lib_Convert.getValue(cr, arg);
		// A null type accepts any resolved value, so the later code runs only with a non-null
		// type.
		boolean valid = type == null || type.isAssignableFrom(arg.getClass());

		// Conversion is tried only for atomic values under the strict setting, and the result is
		// checked again by type name.
		if(!valid && arg instanceof A_Atomic && cr.getStrict().isValid_ArgConvert()) {
			final String neededTypeName = Lib_Type.getName(type, null);
			arg = Lib_Convert.toSafeType(cr, (I_Atomic)arg, neededTypeName);
			valid = Lib_Type.isInstanceOf(arg, neededTypeName);
		}

		if(!valid) {
			I_Object inst = arg;
			// Walks the instance's parent chain and returns the first parent of the wanted type
			// instead of the instance itself.
			while(inst != null && inst instanceof Instance) {
				final Instance i = (Instance)inst;
				final I_Object parent = i.internalGetParent();
				if(parent != null && type.isAssignableFrom(parent.getClass())) return parent;
				inst = parent;
			}
		}

		return valid ? arg : null;
	}


	private static CodeError iCreateInvalidArgTypeError(final CallRuntime cr, final I_Object arg, final String type, final Integer argIdx, final Integer argAmount, final boolean isInstanceInit) {
		String m = cr.call.method;
		// Method names other than mathematical functions get a leading dot, so "add" is shown as
		// ".add".
		if(m != null && !Lib_Function.isMathematicFunction(m))
			m = '.' + m;

		// For an instance init or a call without a method, the target is the object's type name,
		// or "stream" when there is no object.
		final String eTarget = isInstanceInit || m == null ? cr.call.object == null ? "stream" : cr.call.object.getTypeName() : m;
		// The 1-based position appears unless argIdx is null or there is at most one argument.
		// Index 1 of 3 gives " as argument 2".
		final String eArg = argIdx == null || argAmount != null && argAmount <= 1 ? "" : " as argument " + (argIdx + 1);
		final String typeDebug = Lib_Type.toIdentWithType(cr, arg);
		final String eDet = "Got " + typeDebug + eArg + " for '" + eTarget + "', expected: " + type;
		return new CodeError(cr, "Invalid type of argument", eDet);
	}


	private static String iTypelistToText(final Class<?> type) {
		return Lib_Type.getTypeString(type, null);
	}


	private static String iTypelistToText(final Class<?>[][] types) {
		final StringBuilder sb = new StringBuilder();
		// Parentheses appear only for several groups, as in "(<A | B>, <C>)".
		final boolean more = types.length > 1;

		if(more) sb.append("(");

		for(int typeIdx = 0; typeIdx < types.length; typeIdx++) {
			final Class<?>[] typeGroup = types[typeIdx];
			if(typeIdx != 0) sb.append(", ");
			sb.append('<');

			for(int i = 0; i < typeGroup.length; i++) {
				if(i != 0) sb.append(" | ");
				sb.append(Lib_Type.getName(typeGroup[i], null));
			}

			sb.append('>');
		}

		if(more) sb.append(")");
		return sb.toString();
	}
}
