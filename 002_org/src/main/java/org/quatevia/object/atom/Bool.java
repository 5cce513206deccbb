/*
 * Bool wraps a Java boolean as a script atom with exactly two shared instances, and call3 maps
 * method names and their symbol aliases to logical operators, addition, else and not. The binary
 * logical operators short-circuit in mComparsion2 before reading their argument. Ordering
 * comparisons treat the value as 1 or 0, so a Bool can be compared with numbers as well as with
 * other Bools.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.model.Block;
import org.quatevia.model.COMPARE;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;
import org.quatevia.util.Lib_MagicVar;

/**
 * Represents a boolean value.
 */
public class Bool extends A_Atomic implements I_Integer, I_Atomic, I_AutoBlockDo {

	public static final Bool	TRUE	= new Bool(true);
	public static final Bool	FALSE	= new Bool(false);
	private final boolean		value;

	/**
	 * Never creates an object, because the constructor is private; every Bool in use is TRUE or
	 * FALSE.
	 */
	public static final Bool getObject(boolean b) {
		return b ? Bool.TRUE : Bool.FALSE;
	}


	private Bool(boolean val) {
		this.value = val;
	}

	@Override
	public I_Object autoBlockDo(CallRuntime cr) {
		// Passes three false flags to the inherited mDoIf and returns only the object from its
		// result.
		return this.mDoIf(cr, false, false, false).obj;
	}

	@Override
	public ATOMIC getEnum() {
		return ATOMIC.BOOL;
	}

	@Override
	public int getIntValue(CallRuntime cr) {
		return this.value ? 1 : 0;
	}

	@Override
	public Boolean getValue() {
		return this.value;
	}

	/**
	 * Yields true only for TRUE compared with FALSE; null signals that a non-Bool operand is not
	 * handled here.
	 */
	@Override
	public Boolean isGreater3(I_Atomic o) {
		if(o instanceof Bool)
			if(this.value && !((Bool)o).getValue())
				return true;
			else
				return false;
		return null;
	}

	@Override
	public String toString(CallRuntime cr, STYPE type) {
		return "" + this.value;
	}


	@Override
	protected ObjectCallResult call3(CallRuntime cr, String method) {
		switch(method) {
			case "and":
			case "&&":
				return A_Object.stdResult(this.mComparsion2(cr, COMPARE2.AND));
			case "or":
			case "||":
				return A_Object.stdResult(this.mComparsion2(cr, COMPARE2.OR));
			case "xor":
			case "^^":
				return A_Object.stdResult(this.mComparsion2(cr, COMPARE2.XOR));
			case "nand":
			case "!&&":
				return A_Object.stdResult(this.mComparsion2(cr, COMPARE2.NAND));
			case "nor":
			case "!||":
				return A_Object.stdResult(this.mComparsion2(cr, COMPARE2.NOR));
			case "xnor":
			case "!^^":
				return A_Object.stdResult(this.mComparsion2(cr, COMPARE2.XNOR));
			case "add":
			case "+":
				return A_Object.stdResult(this.mAdd(cr));
			case "else":
				return this.mDoElse(cr);
			case "not":
			case "!":
				return A_Object.stdResult(this.mNot(cr));
		}
		// Names not matched above are checked against the forbidden functions, then null is
		// returned.
		Lib_MagicVar.checkForbiddenFuncs(cr, method);
		return null;
	}

	@Override
	protected Int getLength(CallRuntime cr) {
		// The length is that of the text form: "true" gives 4, "false" gives 5.
		return new Int(this.value ? 4 : 5);
	}

	@Override
	protected A_Atomic getMaxValue(CallRuntime cr) {
		return Bool.TRUE;
	}

	@Override
	protected A_Atomic getMinValue(CallRuntime cr) {
		return Bool.FALSE;
	}

	@Override
	protected Bool mComparsion(CallRuntime cr, COMPARE m) {
		I_Object raw = cr.argsExt(this, new Class<?>[]{Bool.class, A_Number.class})[0];
		// A Bool argument becomes 1 or 0, so TRUE > 0.5 compares 1 with 0.5, giving cmp = 1 and G
		// = TRUE.
		BigDecimal arg = raw instanceof Bool ? BigDecimal.valueOf(Lib_Convert.getIntValue(cr, raw)) : Lib_Convert.getBigDecimalValue(cr, raw);
		int val = this.value ? 1 : 0;
		int cmp = BigDecimal.valueOf(val).compareTo(arg);

		switch(m) {
			case G:
				return Bool.getObject(cmp > 0);
			case L:
				return Bool.getObject(cmp < 0);
			case GE:
				return Bool.getObject(cmp >= 0);
			case LE:
				return Bool.getObject(cmp <= 0);
			default:
				throw Err.impossible(m);
		}
	}

	private I_Object mAdd(CallRuntime cr) {
		final I_Object para = cr.args(this, A_Atomic.class)[0];
		final String vb = this.value ? "true" : "false";
		if(para instanceof Str)
			return new Str(vb + ((Str)para).getValue());
		if(para instanceof Char)
			return new Str(vb + ((Char)para).getValue());

		final int vn = this.value ? 1 : 0;
		// Adding two Bools yields their logical AND, not a number.
		if(para instanceof Bool)
			return this.mComparsion2(cr, COMPARE2.AND);
		if(para instanceof JMo_Long)
			return new JMo_Long(vn + ((JMo_Long)para).getValue());
		if(para instanceof JMo_BigInt)
			return new JMo_BigInt(BigInteger.valueOf(vn).add(Lib_Convert.getBigIntegerValue(cr, para)));
		if(para instanceof JMo_BigDec)
			return new JMo_BigDec(BigDecimal.valueOf(vn).add(Lib_Convert.getBigDecimalValue(cr, para)));
		if(para instanceof JMo_Dec)
			return new JMo_Dec(Dec.valueOf(vn).add(Lib_Convert.getDecValue(cr, para)));
		// The specific number types are tested before the broader I_Decimal and I_Integer
		// interfaces, so the most exact result type wins; any other decimal falls back to double.
		// Example: TRUE + Int 2 reaches the I_Integer branch and gives Int 3.
		if(para instanceof I_Decimal)
			return new JMo_Double(vn + Lib_Convert.getDoubleValue(cr, para));

		if(para instanceof I_Integer)
			return new Int(vn + Lib_Convert.getIntValue(cr, para));
		throw Err.invalid(para);
	}

	private Bool mComparsion2(CallRuntime cr, COMPARE2 m) {
		final boolean val = this.value;

		// Opt: Verkuerzte Auswertung
		if(val)
			switch(m) {
				case OR:
					return Bool.TRUE;
				case NOR:
					return Bool.FALSE;
				default:
			}
		else
			switch(m) {
				case AND:
					return Bool.FALSE;
				case NAND:
					return Bool.TRUE;
				default:
			}

		I_Object raw = cr.args(this, Bool.class)[0];
		final boolean arg = Lib_Convert.getBoolValue(cr, raw);

		switch(m) {
			case AND:
				return Bool.getObject(val && arg);
			case OR:
				return Bool.getObject(val || arg);
			case XOR:
				return Bool.getObject(val ^ arg);
			case NAND:
				return Bool.getObject(!val || !arg); // T&&T:F, T&&F:T, F&&x:T
			case NOR:
				return Bool.getObject(!val && !arg);
			case XNOR:
				return Bool.getObject(!(val ^ arg));
			default:
		}
		throw Err.todo(cr, m);
	}

	private ObjectCallResult mDoElse(CallRuntime cr) {
		final I_Object args[] = cr.argsFlex(this, 0, 1);

		// A TRUE receiver skips the else branch and returns itself.
		if(this.value)
			return new ObjectCallResult(this, true);

		Call stream = cr.getStream();
		Block block = cr.getCallBlock();

		boolean withPar = args != null && args.length == 1;
		// With no argument, stream or block there is nothing to run, so FALSE is returned
		// unchanged.
		if(!withPar && stream == null && block == null)
			return new ObjectCallResult(this, true);

		// Without an argument check becomes !value, which is always true at this point because
		// value is false. With an argument, that Bool alone decides whether execIf runs.
		boolean check = this.value;
		if(withPar) {
			I_Object base = cr.argType(args[0], Bool.class);
			check = ((Bool)base).getValue();
		}
		else
			check = !this.value;

		I_Object res = Bool.getObject(check);
		res = Lib_Exec.execIf(cr, check, res, false);
		return new ObjectCallResult(res, true);
	}

	private Bool mNot(CallRuntime cr) {
		cr.argsNone();
		return Bool.getObject(!this.value);
	}


	enum COMPARE2 {
		AND, OR, XOR, NAND, NOR, XNOR;
	}
}
