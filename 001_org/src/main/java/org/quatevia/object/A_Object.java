/*
 * Base behaviour shared by the interpreter's objects: call() resolves a method name on the current
 * object and returns an ObjectCallResult. A null method on an atomic object yields the object
 * itself, and an upper-case name is looked up as a constant or enum. Any other name goes first to
 * the standard methods in iCall and then to the subclass hook call2, with an optional
 * getter/setter fallback and a CodeError if nothing matches. The standard methods cover type
 * queries, string output, equality and ordering, nil and error branching, assertions, loops,
 * variable assignment to the right, async/sync execution and piping to shell commands. Many of
 * them finish by running the call's block and stream on their result. Each returned object is
 * lazily initialized once through the shared init flag.
 */
package org.quatevia.object;

import de.mn77.base.data.Lib_Random;
import de.mn77.base.data.convert.ConvArray;
import de.mn77.base.error.Err;
import de.mn77.base.thread.A_Thread;

import java.util.ArrayList;

import org.quatevia.error.AssertError;
import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.error.ReturnException;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.JMo_Type;
import org.quatevia.object.passthrough.Const;
import org.quatevia.object.passthrough.I_PassThrough;
import org.quatevia.object.passthrough.Var;
import org.quatevia.object.pseudo.ConstLet;
import org.quatevia.object.pseudo.FuncLet;
import org.quatevia.object.pseudo.JMo_Error;
import org.quatevia.object.pseudo.Return;
import org.quatevia.object.pseudo.VarLet;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.sys.JMo_Cmd;
import org.quatevia.object.sys.JMo_Java;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.Instance;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Enum;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_Output;
import org.quatevia.util.Lib_Try;
import org.quatevia.util.Lib_Type;

/**
 * A super class for every object.
 */
public abstract class A_Object implements I_Object {

	/**
	 * True once init(cr) has run or been skipped through setAlreadyInit, so constructor logic runs
	 * at most once per object.
	 */
	private boolean init = false;


	/**
	 * The flag is set before init(cr) is called, so a re-entrant initOnce reached from inside init
	 * returns at once instead of recursing.
	 */
	@Override
	public void initOnce(final CallRuntime cr) {
		if (this.init)
			return;
		this.init = true;
		this.init(cr);
	}

	/**
	 * Implement this for constructor calls.
	 */
	public abstract void init(CallRuntime cr);

	/**
	 * Don't use it if you don't know what you do!
	 * Used, when a new object is initialized by itself!
	 */
	public void setAlreadyInit() {
		// Later initOnce calls return immediately, so init(cr) never runs for this object.
		this.init = true;
	}

	/**
	 * Resolution order: atomic value, then upper-case constant, then standard methods, then call2,
	 * then auto-property, then an "Unknown function" error.
	 */
	@Override
	public final ObjectCallResult call(final CallRuntime cr) {
		final String method = cr.call.method;
		// Only atomic objects may be called without a method name; they return themselves as an
		// unpassed result.
		if (method == null && this instanceof I_Atomic) // Atomics produce their value (while calls for vars are referenced)
			return new ObjectCallResult(this, false);

		final char c0 = method.charAt(0);

		// An upper-case first letter means a constant or enum name, except on JMo_Java objects,
		// which fall through to normal dispatch. Any other upper-case name that fails
		// Lib_Enum.isEnum is reported as a probable missing comma.
		if (c0 <= 'Z' && c0 >= 'A') {
			if (this instanceof JMo_Java)
				; // It's okay, stop check, make it simpler in code
			else if (Lib_Enum.isEnum(method)) {
				// The constant is looked up on the converted value, not on this. The default
				// getConstant in this class throws, so the null check covers overriding
				// implementations that return null.
				final I_Object result = Lib_Convert.getValue(cr, this).getConstant(cr, method);
				if (result == null)
					throw new CodeError(cr, "Unknown constant", "Constant/Enum is not known: " + method);
				return new ObjectCallResult(result, false);
			} else
				throw new CodeError(cr, "Misplaced new object", "Maybe missing comma before: '" + method + "'");
		}

		ObjectCallResult result;
		// Pass-through objects bypass every standard method in iCall and go straight to call2;
		// they also never get the auto-property fallback.
		final boolean pass = this instanceof I_PassThrough;
		result = pass ? this.call2(cr, method) : this.iCall(cr, method);

		// Automatic properties: try getter, then setter
		if (!pass && result == null && cr.getStrict().isValid_AutoProperty() && c0 >= 'a' && c0 <= 'z') {
			String m2 = "get" + Character.toUpperCase(c0) + method.substring(1);
			result = this.iCall(cr, m2);
			if (result == null && cr.argCount() > 0) {
				m2 = "set" + Character.toUpperCase(c0) + method.substring(1);
				result = this.iCall(cr, m2);
			}
		}

		// A missing result and a result holding a null object both count as an unknown function.
		// JMo_Java objects are named by their toString instead of their type.
		if (result == null || result.obj == null) {
			final String typename = this instanceof JMo_Java ? this.toString() : this.getType(cr).toString();
			throw new CodeError(cr, "Unknown function", typename + "." + method);
		}

		// Objects produced by a method are initialized here on first return, so callers always
		// receive initialized objects.
		result.obj.initOnce(cr);
		return result;
	}

	/**
	 * Default for types without constants; subclasses that define constants or enums override
	 * this.
	 */
	@Override
	public A_Immutable getConstant(final CallRuntime cr, final String name) {
		throw new CodeError(cr, "Unknown constant", "Constant/Enum is not defined in <" + this.getTypeName() + ">: " + name);
	}

	/**
	 * NORMAL maps to equals, STRICT to equalsStrict and LAZY to equalsLazy in mIsEqual.
	 */
	private enum COMPARSION {
		STRICT, NORMAL, LAZY
	}


	/**
	 * Standard functions for all objects
	 */
	private ObjectCallResult iCall(final CallRuntime cr, final String method) {
		// Aliases share one case, and a matched case always returns. Methods that run the call's
		// block or stream themselves build their ObjectCallResult with true, while plain results
		// go through stdResult with false.
		switch (method) {
			// family
			case "getTypes":
			case "types":
				return stdResult(this.mGetTypes(cr));
			case "getType":
			case "type":
				// cr.args() with no expected types runs before the result is built, the same step
				// the other argument-less methods take.
				cr.args(); return stdResult(this.getType(cr));
			case "isType": return stdResult(this.mIsType(cr));
			case "assertType": return stdResult(this.mAssertType(cr));

			// strings
			case "toStr": return stdResult(this.mToStr(cr));
			case "toIdent": return stdResult(this.mToStrIdent(cr));
			case "toDescribe": return stdResult(this.mToStrDescribe(cr));

			case "print": return stdResult(this.mPrint(cr, true));
			case "printErr": return stdResult(this.mPrintErr(cr, true));
			case "echo": return stdResult(this.mPrint(cr, false));
			case "echoErr": return stdResult(this.mPrintErr(cr, false));
			case "debug": return stdResult(this.mDebug(cr));

			// introspection and code/structure-nature
			case "describe": this.mDescribe(cr); return stdResult(this);
			case "ifExec": return stdResult(this.mIfExec(cr));
			case "pass": return new ObjectCallResult(this.mPass(cr), true);
			case "mem": return this.mMemLet(cr, false);
			case "convertMem": return this.mMemLet(cr, true);
			case "tee": return stdResult(this.mProcTee(cr, true));
			case "proc": return stdResult(this.mProcTee(cr, false));
			// The multi-call marker stores the current object under an integer key; see
			// mEndMultiCall.
			case "¶": return this.mEndMultiCall(cr);
			case "toVarLet":
			case "toVarlet":
				return stdResult(this.mToVarLet(cr));
			case "which": return stdResult(this.mWhich(cr));
			case "replaceNil": return stdResult(this.mReplaceNil(cr));

			// nil and errors
			case "isNil": return stdResult(this.mIsNil(cr));
			case "isNotNil": return stdResult(this.mIsNotNil(cr));
			case "ifNil": return this.mIfNil(cr, false);
			case "ifNotNil": return this.mIfNil(cr, true);
			case "nilUse": return this.mNilUse(cr);
			case "isError": return stdResult(this.mIsError(cr));
			case "catch": return this.mErrCatch(cr);
			case "try": return Lib_Try.mErrTry(cr, this);
			case "tryUse": return Lib_Try.mErrTryUse(cr, this);
			case "tryCatch":
			case "tryBlockCatch":
				return Lib_Try.mErrTryCatch(cr, this);

			// control
			case "use": return this.mUse(cr);
			case "typeUse": return this.mTypeUse(cr);
			// The method name is passed on so the loop can build per-lap condition runtimes with
			// copyEach.
			case "while": return this.mWhile(cr, method);
			case "repeat": return this.mRepeat(cr, method);
			case "async": return this.mAsync(cr);
			case "sync": return this.mSync(cr);

			// comparison
			case "==":
			case "equals":
			case "isEqual":
				return stdResult(this.mIsEqual(cr, COMPARSION.NORMAL, false));
			case "!=":
			case "<>":
			case "differs":
			case "isDifferent":
				return stdResult(this.mIsEqual(cr, COMPARSION.NORMAL, true));
			case "===":
			case "same":
			case "isSame":
				return stdResult(this.mIsEqual(cr, COMPARSION.STRICT, false));
			case "!==":
			case "other":
			case "isOther":
				return stdResult(this.mIsEqual(cr, COMPARSION.STRICT, true));
			case "==~":
			case "equally":
			case "isEqually":
			case "compares":
				return stdResult(this.mIsEqual(cr, COMPARSION.LAZY, false));
			case "!=~":
			case "diffly":
			case "isDiffly":
				return stdResult(this.mIsEqual(cr, COMPARSION.LAZY, true));
			case "compare":
			case "compareTo":
				return stdResult(this.mCompareTo(cr));

			// assertions
			case "assert":
			case "assertIf":
				return stdResult(this.mAssertIf(cr));
			case "assertIs": return stdResult(this.mAssertIs(cr));

			// lets
			case "=>": return this.mLetRight(cr, false);
			case "~=>": return this.mLetRight(cr, true);
			case "+=>":
			case "-=>":
			case "*=>":
			case "/=>":
			case "%=>":
				return this.mCalcLetRight(cr, method);

			// 0, 1 and 2 select the JMo_Cmd methods "live", "pipe" and "buffer".
			case "pipeToCmdLive": return this.mPipe(cr, 0);
			case "pipeToCmd": return this.mPipe(cr, 1);
			case "pipeToCmdBuffer": return this.mPipe(cr, 2);
		}

		// Names not handled here go to the subclass. A null from there triggers the auto-property
		// retry or the unknown-function error in call.
		return this.call2(cr, method);
	}

	// Abstract ------------------------------------------------------------------------------------------------

	protected abstract ObjectCallResult call2(CallRuntime cr, String method);


	// Methoden ------------------------------------------------------------------------------------------------

	public I_Object mPrint(final CallRuntime cr, final boolean newline) {
		// Zero or one argument: with one, the argument is printed instead of this, but this is
		// still returned so the chain continues. The flag separates print from echo.
		final I_Object[] args = cr.argsFlex(this, 0, 1);
		if (args != null && args.length == 1)
			Lib_Output.out(cr, args[0], newline);
		else
			Lib_Output.out(cr, this, newline);
		return this;
	}

	public I_Object mDebug(final CallRuntime cr) {
		// Outside debug mode the call is a no-op that returns this without evaluating its
		// arguments.
		if (!cr.getApp().isDebug())
			return this;
		// Builds "file:line | ident-with-type | arg1,arg2". The file part is dropped when the
		// debug info holds Nil, leaving a leading ":".
		final I_Object[] args = cr.argsVar(this, 0, 0);
		final StringBuilder sb = new StringBuilder();
		final I_Object file = cr.getDebugInfo().getFile();
		if (file != Nil.NIL)
			sb.append(file.toString());
		sb.append(":");
		sb.append(cr.getDebugInfo().getLine().toString());
		sb.append(" | ");
		sb.append(Lib_Type.toIdentWithType(cr, this));
		if (args != null && args.length > 0) {
			sb.append(" | ");
			boolean first = true;
			for (final I_Object arg : args) {
				if (!first)
					sb.append(",");
				sb.append(arg.toString());
				first = false;
			}
		}
		Lib_Output.out(cr.getApp(), sb.toString().trim(), true);
		return this;
	}

	/**
	 * Clamps the ordering to -1, 0 or 1; for example, a compareTo2 result of 7 becomes Int 1 and
	 * -4 becomes Int -1.
	 */
	private final Int mCompareTo(final CallRuntime cr) {
		final I_Object arg = cr.args(this, I_Object.class)[0];
		int result = this.compareTo(cr, arg);
		if (result > 1)
			result = 1;
		if (result < -1)
			result = -1;
		return new Int(result);
	}

	/**
	 * equals is tested first and gives 0, so compareTo2 only sees unequal objects. A null from
	 * compareTo2 means the pair is not comparable and raises an ExecError.
	 */
	@Override
	public final int compareTo(final CallRuntime cr, final I_Object o) {
		// Equal objects count as equal here, so compareTo2 is reached only for objects which are
		// not equal.
		if (this.equals(o))
			return 0;
		else {
			final Integer result = this.compareTo2(o);
			if (result != null)
				return result.intValue();
			else
				throw new ExecError(cr, "Not comparable", this.toString() + " <---> " + o.toString());
		}
	}

	/**
	 * Default is null for not comparable type.
	 * Test was successfull, when value is Not-Null!
	 */
	protected Integer compareTo2(final I_Object o) {
		return null;
	}

	/**
	 * A new JMo_Type is created on each call from the name Lib_Type derives for the Java class.
	 */
	@Override
	public final JMo_Type getType(final CallRuntime cr) {
		final Class<?> cl = this.getClass();
		final String name = Lib_Type.getName(cl, this);
		return new JMo_Type(name, cr);
	}

	/**
	 * Useful for error messages
	 */
	@Override
	public final String getTypeName() {
		final Class<?> cl = this.getClass();
		return Lib_Type.getName(cl, this);
	}

	@Override
	public final String[] getTypeNames() {
		return Lib_Type.getTypeNames(this);
	}


	/**
	 * Wraps a plain result with the flag false, the form used for methods that do not run the
	 * block or stream themselves.
	 */
	public static ObjectCallResult stdResult(final I_Object result) {
		return new ObjectCallResult(result, false);
	}


	/**
	 * For example, "!==" gives STRICT with not=true: with the default equalsStrict, two distinct
	 * objects yield Bool true.
	 */
	private I_Object mIsEqual(final CallRuntime cr, final COMPARSION comparsion, final boolean not) {
		final Object arg = cr.args(this, I_Object.class)[0];
		boolean result = comparsion == COMPARSION.NORMAL ? this.equals(arg)
				: comparsion == COMPARSION.LAZY ? this.equalsLazy(arg)
				: this.equalsStrict(arg);

		if (not)
			result = !result;
		return Bool.getObject(result);
	}

	/**
	 * Override for a lazy comparison.
	 */
	@Override
	public boolean equalsLazy(final Object obj) {
		// By default lazy equality is the same as normal equality.
		return this.equals(obj);
	}

	/**
	 * Override for a strict comparison.
	 */
	@Override
	public boolean equalsStrict(final Object obj) {
		// By default strict equality is Java identity.
		if (this == obj) return true;
		return false;
	}

	/**
	 * Registers a fork before the thread starts so the app does not exit while the task runs. The
	 * thread shares the caller's runtime and executes the block and stream with this. Errors are
	 * routed to the thread error handler, and the caller gets Nil immediately without waiting.
	 */
	private ObjectCallResult mAsync(final CallRuntime cr) {
		cr.getStrict().checkSave(cr, ".async");
		cr.args();
		final I_Object obj = this;
		cr.getApp().registerFork();
		final Thread t = new A_Thread() {

			@Override
			public void task() {
				try {
					Lib_Exec.execBlockStream(cr, obj);
				} catch (final Throwable t) {
					Lib_Error.handleThreadErrorEnd(cr, t);
				} finally {
					cr.getApp().checkExit(true); // Dec Fork-Counter, feel free to exit
				}
			}
		};
		t.start();
		return new ObjectCallResult(Nil.NIL, true);
	}

	/**
	 * Called by the marker (¶),
	 * stores the current object to the given Integer (as key).
	 */
	private ObjectCallResult mEndMultiCall(final CallRuntime cr) {
		// The single argument must be an Int; this object is stored in the multi-call store under
		// that key and returned unchanged.
		final Int multiCallKey = (Int) cr.args(this, Int.class)[0];
		cr.vce.useMultiCall().add(multiCallKey.getValue(), this);
		return new ObjectCallResult(this, true);
	}

	/**
	 * Executes block and stream only, if the current object is an error.
	 */
	private ObjectCallResult mErrCatch(final CallRuntime cr) {
		// Non-error objects pass through unchanged. For a JMo_Error, the block runs with the
		// error, and a ReturnException from the block ends the call with its value. The stream
		// then continues from the block's result.
		cr.args();
		final Call stream = cr.getStream();
		final Block block = cr.getCallBlock();
		I_Object result = this;
		if (this instanceof JMo_Error) {
			if (block != null) try {
				result = block.exec(cr, result);
			} catch (final ReturnException e) {
				return new ObjectCallResult(e.get(), true);
			}
			if (stream != null)
				result = cr.execInit(stream, result);
		}
		return new ObjectCallResult(result, true);
	}

	/**
	 * Instance objects supply their own string form; all others use toString, which defaults to
	 * the type name.
	 */
	private Str mToStr(final CallRuntime cr) {
		cr.args();
		if (this instanceof Instance)
			return new Str(((Instance) this).toStrString(cr));
		else return new Str(this.toString());
	}

	@Override
	public String toStringIdent(final CallRuntime cr) {
		return this.getTypeName();
	}

	/**
	 * Final so that every string form goes through toString(boolean); subclasses override that
	 * overload instead.
	 */
	@Override
	public final String toString() {
		return this.toString(false);
	}

	@Override
	public String toString(final boolean nested) {
		return this.getTypeName();
	}


	private Str mToStrIdent(final CallRuntime cr) {
		cr.args();
		return new Str(this.toStringIdent(cr));
	}

	private Str mToStrDescribe(final CallRuntime cr) {
		cr.args();
		final String s = this.toStringDescribe(cr);
		return new Str(s);
	}

	/**
	 * Output goes to the app's normal output, and the "describe" case in iCall returns this
	 * afterwards.
	 */
	private final void mDescribe(final CallRuntime cr) {
		cr.args();
		final String s = this.toStringDescribe(cr);
		Lib_Output.out(cr.getApp(), s, true);
	}

	/**
	 * Implement this function for a better output!
	 */
	@Override
	public String toStringDescribe(final CallRuntime cr) {
		return this.toString();
	}


	// --- Erweiterungen ------------------------------------------------------------------------------

	private I_Object mReplaceNil(final CallRuntime cr) {
		// The argument is always fetched, but it is returned only when this is Nil.NIL, by
		// identity.
		final I_Object o = cr.args(this, I_Object.class)[0];
		return this == Nil.NIL ? o : this;
	}

	private Bool mIsNil(final CallRuntime cr) {
		cr.args();
		return Bool.getObject(this == Nil.NIL);
	}

	private Bool mIsError(final CallRuntime cr) {
		cr.args();
		return Bool.getObject(this instanceof JMo_Error);
	}

	private Bool mIsNotNil(final CallRuntime cr) {
		cr.args();
		return Bool.getObject(this != Nil.NIL);
	}

	/**
	 * Without a stream or block the object passes through unchanged. Otherwise the nil test,
	 * inverted for ifNotNil, and its Bool are handed to Lib_Exec.execIf.
	 */
	private ObjectCallResult mIfNil(final CallRuntime cr, final boolean not) {
		cr.args();
		final Call stream = cr.getStream();
		final Block block = cr.getCallBlock();
		if (stream == null && block == null)
			return new ObjectCallResult(this, true);
		boolean check = this == Nil.NIL;
		if (not) check = !check;
		I_Object res;
		res = Bool.getObject(check);
		res = Lib_Exec.execIf(cr, check, res, false);
		return new ObjectCallResult(res, true);
	}


	/**
	 * With 3 arguments, the first <Bool> selects the second or the third one.
	 * With 2 arguments, the current <Bool> selects the first or the second one.
	 */
	private ObjectCallResult mUse(final CallRuntime cr) {
		// Two or three arguments. With three, the first Bool picks index 1 or 2. With two, the
		// current object must itself be a Bool and picks index 0 or 1: a true current object with
		// ("a","b") gives "a". Only the chosen index is fetched; block and stream then run on it
		// through a pass runtime.
		Lib_Error.ifArgs(cr.argCount(), 2, 3, cr, this);

		I_Object result = null;
		if (cr.argCount() == 3) {
			final Bool b = (Bool) cr.argsOneAdvance(this, 0, Bool.class);
			final boolean hit = Lib_Convert.getBoolValue(cr, b);
			result = cr.argsOneAdvance(this, hit ? 1 : 2, I_Object.class);
		} else {
			if (!Lib_Type.typeIs(cr, this, Bool.class))
				throw new ExecError(cr, "Invalid type of current object", "If current object isn't a 'Bool' value, use 3 arguments 'use(Bool, Object, Object)'");
			result = ((Bool) this).getValue() ? cr.argsOneAdvance(this, 0, I_Object.class) : cr.argsOneAdvance(this, 1, I_Object.class);
		}
		final CallRuntime crNew = cr.copyPass();
		result = Lib_Exec.execBlockStream(crNew, result);
		return new ObjectCallResult(result, true);
	}

	/**
	 * If current object is <Nil>, use first parameter, in any other case use the second one.
	 */
	private ObjectCallResult mNilUse(final CallRuntime cr) {
		// Exactly two arguments: index 0 when this is Nil.NIL, index 1 otherwise. The chosen one
		// then feeds the block and stream.
		Lib_Error.ifArgs(cr.argCount(), 2, 2, cr, this);

		I_Object result = cr.argsOneAdvance(this, (this == Nil.NIL) ? 0 : 1, I_Object.class);
		final CallRuntime crNew = cr.copyPass();
		result = Lib_Exec.execBlockStream(crNew, result);
		return new ObjectCallResult(result, true);
	}

	/**
	 * If current object is of the type given by the first parameter, use the second one, in any other case use the third one.
	 */
	private ObjectCallResult mTypeUse(final CallRuntime cr) {
		// Exactly three arguments. The first is a type name as Str, checked for validity, or a
		// JMo_Type. A match selects index 1, otherwise index 2, and the selection then feeds the
		// block and stream.
		Lib_Error.ifArgs(cr.argCount(), 3, 3, cr, this);

		I_Object typeNeeded = cr.argsOneAdvanceExt(this, 0, Str.class, JMo_Type.class);
		final String typeNeeded2 = typeNeeded instanceof Str ? Lib_Convert.getStringValue(cr, typeNeeded) : ((JMo_Type) typeNeeded).getName();
		Lib_Type.checkValidity(typeNeeded2, cr);
		final boolean hit = Lib_Type.isInstanceOf(this, typeNeeded2);

		I_Object result = cr.argsOneAdvance(this, hit ? 1 : 2, I_Object.class);

		final CallRuntime crNew = cr.copyPass();
		result = Lib_Exec.execBlockStream(crNew, result);
		return new ObjectCallResult(result, true);
	}

	/**
	 * Returns the first index of Bool(true) within parameters.
	 * Indexes are positive and start with 1.
	 * When nothing is true, nil is returned.
	 */
	private I_Object mWhich(final CallRuntime cr) {
		// Arguments are fetched in order until one is identical to Bool.TRUE. For example, (false,
		// true, true) gives Int 2; arguments after the first true are never fetched.
		for (int parIdx = 0; parIdx < cr.argCount(); parIdx++) {
			final Bool b = (Bool) cr.argsOneAdvance(this, parIdx, Bool.class);
			if (b == Bool.TRUE) return new Int(parIdx + 1);
		}
		return Nil.NIL;
	}

	/**
	 * Only a FuncLet is executed; any other object is returned as is.
	 */
	private I_Object mIfExec(final CallRuntime cr) {
		if (this instanceof FuncLet)
			return ((FuncLet) this).exec(cr);
		return this;
	}

	/**
	 * Put the object into the given memory or variable.
	 *
	 * @param convert When TRUE, the object is converted into the variable and the variable is returned, otherwise the object is returned.
	 */
	private ObjectCallResult mMemLet(final CallRuntime cr, final boolean convert) {
		// Exactly one argument, which must be a VarLet. With convert the variable itself is
		// returned, otherwise this.
		final I_Object[] args = cr.getArgs(this);
		if (args.length != 1)
			throw new CodeError(cr, "Invalid amount of arguments", "Got " + args.length + " arguments, expected only one <Var>");
		final I_Object arg = cr.argType(args[0], VarLet.class);
		final Var var = ((VarLet) arg).getVar();
		var.let(cr, cr, this, convert);
		return new ObjectCallResult(convert ? var : this, false);
	}

	/**
	 * Processes the current object with the given argument, optionally stored to a VarLet first.
	 * 'tee' returns the current object, 'proc' the result.
	 */
	private I_Object mProcTee(final CallRuntime cr, final boolean tee) {
		// With two arguments, the first VarLet receives this and the second is the processor; with
		// one, it is the processor. A FuncLet processor is run with this through eachExec. tee
		// returns this whatever the processor yields.
		I_Object result = null;
		if (cr.argCount() == 2) {
			final VarLet v = (VarLet) cr.argsOneAdvance(this, 0, VarLet.class);
			v.getVar().let(cr, cr, this);
			result = cr.argsOneAdvance(this, 1, I_Object.class);
		} else
			result = cr.args(this, I_Object.class)[0];

		if (result instanceof FuncLet)
			result = ((FuncLet) result).eachExec(cr, this);
		return tee ? this : result;
	}

	/**
	 * Execute the block with stream and return the
	 * block's result.
	 */
	protected I_Object mPass(final CallRuntime crOld) {
		// A pass runtime is used so the block and stream receive this as their starting object.
		crOld.args();
		final CallRuntime crNew = crOld.copyPass();
		return Lib_Exec.execBlockStream(crNew, this);
	}

	/**
	 * Executes block and stream synchronized on the current object.
	 */
	private ObjectCallResult mSync(final CallRuntime cr) {
		// The lock on this covers fetching the argument and running both block and stream. At
		// least one of argument, stream or block is required.
		cr.getStrict().checkSave(cr, ".sync");
		synchronized (this) {
			final I_Object[] args = cr.argsFlex(this, 0, 1);
			final Call stream = cr.getStream();
			final Block block = cr.getCallBlock();
			final int parlen = args.length;
			if (parlen == 0 && stream == null && block == null)
				throw new CodeError(cr, "Invalid call", "No argument, no stream, no block, for 'times' ... what to do?");

			I_Object res = this;
			// The optional argument replaces this as the value given to block and stream.
			I_Object it = parlen == 0 ? this : args[0];
			// Only a BREAK return may leave the block, and it ends the call with the loop result;
			// any other level is a CodeError.
			if (block != null) try {
				res = block.exec(cr, it);
			} catch (final ReturnException e) {
				final Return temp = e.get();
				res = temp.getResult();
				switch (temp.getLevel()) {
					case BREAK:
						return temp.getLoopResult();
					default:
						throw new CodeError(cr, "Invalid exit for block", "Got " + temp.getLevel() + ", need " + Return.LEVEL.BREAK);
				}
			}
			// The stream starts from the same value as the block, not from the block's result, and
			// its result replaces the block's.
			if (stream != null)
				res = cr.execInit(stream, it);
			return new ObjectCallResult(res, true);
		}
	}

	/**
	 * Returns the object-types of current object as JMo_List.
	 */
	private JMo_List mGetTypes(final CallRuntime cr) {
		// One JMo_Type per name from Lib_Type.getTypeNames, kept in the same order.
		cr.args();
		final String[] types = Lib_Type.getTypeNames(this);
		final ArrayList<I_Object> list = new ArrayList<>(types.length);
		for (final String type : types)
			list.add(new JMo_Type(type, cr));
		return new JMo_List(list);
	}

	/**
	 * A Str name is checked with checkValidity before matching; a JMo_Type's name is matched
	 * directly.
	 */
	private Bool mIsType(final CallRuntime cr) {
		final I_Object arg = cr.argsExt(this, new Class[][]{{Str.class, JMo_Type.class}})[0];
		if (arg instanceof Str) {
			final String s = Lib_Convert.getStringValue(cr, arg);
			Lib_Type.checkValidity(s, cr);
			return Bool.getObject(Lib_Type.isInstanceOf(this, s));
		} else {
			final String s = ((JMo_Type) arg).getName();
			return Bool.getObject(Lib_Type.isInstanceOf(this, s));
		}
	}

	/**
	 * Useful for typed functions and assignments.
	 */
	private I_Object mAssertType(final CallRuntime cr) {
		// Returns this on a match, so it can sit inside a call chain; otherwise raises an
		// AssertError naming both types.
		final I_Object arg = cr.argsExt(this, new Class[][]{{Str.class, JMo_Type.class}})[0];
		final String s = arg instanceof Str ? Lib_Convert.getStringValue(cr, arg) : ((JMo_Type) arg).getName();
		Lib_Type.checkValidity(s, cr);
		if (Lib_Type.isInstanceOf(this, s))
			return this;
		throw new AssertError(cr, "Invalid type of current object!", "Type should be <" + s + ">, but is " + this.getType(cr).toString());
	}

	/**
	 * Asserts that the first argument <Bool> is true.
	 * An optional second argument replaces the error message.
	 */
	private I_Object mAssertIf(final CallRuntime cr) {
		// One or two arguments: the first must be a Bool, and the optional second becomes the
		// error message.
		final I_Object[] args = cr.argsFlex(this, 1, 2);
		final boolean b = Lib_Convert.getBoolValue(cr, cr.argType(args[0], Bool.class));
		if (b) return this;

		final String message = args.length == 2 ? Lib_Convert.getStringValue(cr, args[1]) : "Invalid assertion, current object is: " + this.toString();
		throw new AssertError(cr, "Assert-Error!", message);
	}


	/**
	 * Passes when this equals any argument. For example, 3 with (1,2,3) returns 3; otherwise the
	 * error lists all arguments joined by commas.
	 */
	private I_Object mAssertIs(final CallRuntime cr) {
		final int min = 1;
		final int max = 0;
		final I_Object[] args = cr.argsVar(this, min, max);
		for (final I_Object arg : args)
			if (this.equals(arg)) return this;

		final StringBuilder sb = new StringBuilder();
		sb.append("Current object should be [");
		sb.append(ConvArray.toString(",", args));
		sb.append("] but is: ");
		sb.append(this.toString());
		throw new AssertError(cr, "Assert-Error!", sb.toString());
	}


	private I_Object mToVarLet(final CallRuntime cr) {
		cr.args();
		// A fresh variable named "handle_" plus 10 random characters holds this, and a VarLet
		// wrapping it is returned.
		final Var tmpVar = new Var("handle_" + Lib_Random.getString(10, true, true, true, ""));
		tmpVar.let(cr, cr, this);
		return new VarLet(tmpVar);
	}

	/**
	 * Without arguments the current object must be a VarLet whose variable value is the condition;
	 * with an argument the condition is re-evaluated each lap with the previous result. Each lap's
	 * result feeds the next lap. A Return ends the loop with its loop result, and if the first
	 * check is false the result is this.
	 */
	private ObjectCallResult mWhile(final CallRuntime crOld, final String method) {
		boolean varlet = false;
		if (crOld.argCount() == 0) {
			varlet = true;
			if (!(this instanceof VarLet))
				throw new ExecError(crOld, "Invalid condition for 'while'!", "Got no arguments and current object isn't a VarLet.");
		}

		// With no block and no stream the call returns this without evaluating the condition.
		if (crOld.getStream() == null && crOld.getCallBlock() == null)
			return new ObjectCallResult(this, true);

		final LoopHandle handle = new LoopHandle(this);
		final CallRuntime crNew = crOld.copyLoop(handle);
		I_Object result = this, check = Nil.NIL;
		boolean b = false;

		if (varlet)
			check = ((VarLet) this).getVar().get(crOld);
		else
			check = crOld.copyEach(method).argsEach(this, 0, new I_Object[]{result}, Bool.class);
		b = Lib_Convert.getBoolValue(crNew, check);

		while (b) {
			handle.startLap();
			result = Lib_Exec.execBlockStream(crNew, result);
			if ((result = Lib_Exec.loopResult(result)) instanceof Return)
				return ((Return) result).getLoopResult();

			if (varlet)
				check = ((VarLet) this).getVar().get(crOld);
			else
				check = crOld.copyEach(method).argsEach(this, 0, new I_Object[]{result}, Bool.class);
			b = Lib_Convert.getBoolValue(crNew, check);
		}

		return new ObjectCallResult(result, true);
	}

	/**
	 * Same as mWhile, but the body runs before the first check, so it always runs at least once.
	 * The no-body shortcut here comes before argument validation.
	 */
	private ObjectCallResult mRepeat(final CallRuntime crOld, final String method) {
		if (crOld.getStream() == null && crOld.getCallBlock() == null)
			return new ObjectCallResult(this, true);
		boolean varlet = false;
		if (crOld.argCount() == 0) {
			varlet = true;
			if (!(this instanceof VarLet))
				throw new ExecError(crOld, "Invalid condition for 'while'!", "Got no arguments and current object isn't a VarLet.");
		}

		final LoopHandle handle = new LoopHandle(this);
		final CallRuntime crNew = crOld.copyLoop(handle);
		I_Object result = this;

		I_Object check = Nil.NIL;
		boolean b = false;

		do {
			handle.startLap();
			result = Lib_Exec.execBlockStream(crNew, result);
			if ((result = Lib_Exec.loopResult(result)) instanceof Return)
				return ((Return) result).getLoopResult();

			if (varlet)
				check = ((VarLet) this).getVar().get(crOld);
			else
				check = crOld.copyEach(method).argsEach(this, 0, new I_Object[]{result}, Bool.class);
			b = Lib_Convert.getBoolValue(crNew, check);
		} while (b);

		return new ObjectCallResult(result, true);
	}

	/**
	 * Calculates the variable with the current object, stores the new value in the Var (as right side)
	 * and continues with the new value.
	 */
	private ObjectCallResult mCalcLetRight(final CallRuntime cr, String method) {
		// Exactly one argument, which must be a Var. The operator is cut to two characters and a
		// synthetic call with this as its argument is run through the Var's call2. So 3.+=>(v)
		// runs as if "v += 3" were written, and the block and stream continue with the Var's
		// result.
		final I_Object[] args = cr.getArgs(this);
		Lib_Error.ifArgs(cr.argCount(), 1, 1, cr, this);
		if (!(args[0] instanceof Var))
			cr.argType(args[0], Var.class);
		final Var v = (Var) args[0];
		method = method.substring(0, 2); // e.g. '+=>' becomes '+='

		// Wraps the current object as the single argument call of the synthetic operator call.
		final Call thisCall = new Call(cr.getSurrBlock(), this, cr.getDebugInfo());
		final org.quatevia.model.Call callx = new org.quatevia.model.Call(cr.getSurrBlock(), v, method, new Call[]{thisCall}, cr.getDebugInfo());
		final CallRuntime cr2 = cr.copyCall(callx, false);
		final I_Object newObject = v.call2(cr2, method).obj;

		final CallRuntime crNew = cr.copyPass();
		final I_Object result = Lib_Exec.execBlockStream(crNew, newObject);
		return new ObjectCallResult(result, true);
	}

	/**
	 * @param convert When TRUE, fix the temp-value into new variable and set as right value.
	 *                When FALSE, don't change anything. Use the same value.
	 */
	private ObjectCallResult mLetRight(final CallRuntime cr, final boolean convert) {
		// The single argument must be a VarLet or a ConstLet. A variable is assigned with the
		// convert flag, and with convert the chain continues from the variable's stored value
		// rather than this. A constant is set and the chain continues with this.
		final I_Object[] args = cr.getArgs(this);
		Lib_Error.ifArgs(cr.argCount(), 1, 1, cr, this);
		final I_Object arg = cr.argTypeExt(args[0], VarLet.class, ConstLet.class);
		I_Object newObject = null;
		if (arg instanceof VarLet) { // VarLet =>
			final Var v = ((VarLet) arg).getVar();
			v.let(cr, cr, this, convert);
			newObject = convert ? v.get(cr) : this;
		} else { // ConstLet =>
			final Const c = ((ConstLet) arg).getConst();
			c.set(cr, cr, this);
			newObject = this;
		}

		final CallRuntime crNew = cr.copyPass();
		final I_Object result = Lib_Exec.execBlockStream(crNew, newObject);
		return new ObjectCallResult(result, true);
	}

	/**
	 * Same argument rule as mPrint, but writes to standard error.
	 */
	private final I_Object mPrintErr(final CallRuntime cr, final boolean newline) {
		final I_Object[] args = cr.argsFlex(this, 0, 1);
		if (args != null && args.length == 1)
			Lib_Output.stdErr(cr, args[0], newline);
		else
			Lib_Output.stdErr(cr, this, newline);
		return this;
	}

	/**
	 * The command line is the argument, a space and this object's string form; for example,
	 * argument "wc -c" with an object printing "abc" gives "wc -c abc". A JMo_Cmd is built around
	 * it, and the selected method runs with this as the current object; the result is returned
	 * unpassed.
	 */
	private final ObjectCallResult mPipe(final CallRuntime cr, final int type) {

		final I_Object arg = cr.args(this, Str.class)[0];
		final String cmd = Lib_Convert.getStringValue(cr, arg) + ' ' + this.toString();
		Err.ifOutOfBounds(0.0, 2.0, type);
		final String cmdMet = type == 0 ? "live" : (type == 1 ? "pipe" : "buffer");

		final org.quatevia.model.Call cmdArgCall = new org.quatevia.model.Call(cr.getSurrBlock(), new Str(cmd), cr.getDebugInfo());
		final JMo_Cmd cmdObj = new JMo_Cmd(cmdArgCall);
		final org.quatevia.model.Call cmdCall = new org.quatevia.model.Call(cr.getSurrBlock(), cmdObj, cmdMet, null, cr.getDebugInfo());
		final CallRuntime cmdCR = cr.copyCall(cmdCall, false);
		final I_Object result = cmdCR.exec(this, true);
		return new ObjectCallResult(result, false);
	}
}
