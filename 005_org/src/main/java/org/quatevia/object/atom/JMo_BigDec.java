/*
 * Immutable arbitrary-precision decimal atom backed by BigDecimal. Rounded arithmetic uses
 * CONTEXT, and binary operations convert the other operand to BigDecimal before calling
 * Lib_AtomicCalc. Min/max queries are rejected, and the plain text form keeps at least one digit
 * after the point.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.Lib_BigMath;
import de.mn77.base.data.bigcalc.Lib_BigCalc;
import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicCalc;
import org.quatevia.util.Lib_Convert;

public class JMo_BigDec extends A_DecNumber implements I_Decimal, I_Atomic, I_BigNumber {

	/**
	 * Same precision as Lib_BigMath.CONTEXT256 but rounding away from zero; CONTEXT1 and CONTEXT2
	 * alias it, while CONTEXT3 and CONTEXT alias CONTEXT256 itself, which is what the operations
	 * here use.
	 */
	static public final MathContext CONTEXT_UP = new MathContext(Lib_BigMath.CONTEXT256.getPrecision(), RoundingMode.UP);
	static public final MathContext CONTEXT1   = CONTEXT_UP;
	static public final MathContext CONTEXT2   = CONTEXT_UP;
	static public final MathContext CONTEXT3   = Lib_BigMath.CONTEXT256;

	static public final MathContext CONTEXT = Lib_BigMath.CONTEXT256;

	private final BigDecimal value;

	public JMo_BigDec(final BigDecimal val) {
		this.value = val;
	}

	@Override
	public ATOMIC getEnum() {
		return ATOMIC.BIGDEC;
	}

	@Override
	protected ObjectCallResult call5(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	public BigDecimal getValue() {
		return this.value;
	}

	@Override
	protected A_Number numberCalc0(final CallRuntime cr, final NOP0 op) {
		switch(op) {
			case NEG:
				return new JMo_BigDec(this.value.negate());
			case ABS:
				return new JMo_BigDec(this.value.abs());
			case EXP:
				return new JMo_BigDec(Lib_BigCalc.exp(this.value, JMo_BigDec.CONTEXT));
			case LOGN:
				return new JMo_BigDec(Lib_BigMath.log(this.value, Lib_BigMath.EULER_256, JMo_BigDec.CONTEXT));
			case LOG10:
				return new JMo_BigDec(Lib_BigMath.log(this.value, BigDecimal.valueOf(10), JMo_BigDec.CONTEXT));
			case INC:
				// INC, DEC and POW round to CONTEXT, whereas NEG and ABS are exact.
				return new JMo_BigDec(this.value.add(BigDecimal.ONE, JMo_BigDec.CONTEXT));
			case DEC:
				return new JMo_BigDec(this.value.subtract(BigDecimal.ONE, JMo_BigDec.CONTEXT));
			case POW:
				return new JMo_BigDec(this.value.multiply(this.value, JMo_BigDec.CONTEXT));
			case ROOT:
				return new JMo_BigDec(this.value.sqrt(JMo_BigDec.CONTEXT));
			default:
				throw Err.impossible(op);
		}
	}

	@Override
	protected A_Number numberCalcSame(final CallRuntime cr, final A_Number num, final boolean inc) {
		final BigDecimal arg = Lib_Convert.getBigDecimalValue(cr, num);
		return new JMo_BigDec(inc ? this.value.add(arg, JMo_BigDec.CONTEXT) : this.value.subtract(arg, JMo_BigDec.CONTEXT));
	}

	@Override
	protected A_Number numberCalc1(final CallRuntime cr, final NOP1 op, final A_Number arg) {
		return Lib_AtomicCalc.numberCalcBigDec(cr, op, this.value, Lib_Convert.getBigDecimalValue(cr, arg));
	}

	@Override
	protected A_Atomic getMinValue(final CallRuntime cr) {
		// BigDecimal has no fixed range, so both bounds raise the shared min/max error instead of
		// returning a value.
		throw newErrorMinMaxValue(cr);
	}

	@Override
	protected A_Atomic getMaxValue(final CallRuntime cr) {
		throw newErrorMinMaxValue(cr);
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		final boolean nested = type == STYPE.NESTED;
		final boolean suffix = type == STYPE.IDENT || type == STYPE.DESCRIBE;

		// The special words are chosen from the double approximation, so a magnitude beyond the
		// double range prints as "+infinity" or "-infinity".
		if(Double.isNaN(this.value.doubleValue()))
			return "not_a_number";

		if(this.value.doubleValue() == Double.POSITIVE_INFINITY)
			return "+infinity";

		if(this.value.doubleValue() == Double.NEGATIVE_INFINITY)
			return "-infinity";

		// Trailing zeros after the point are stripped and a bare integer or trailing point gets
		// ".0": "1.500" becomes "1.5", "2.000" becomes "2.0" and "7" becomes "7.0".
		String result = this.value.toPlainString();
		if(result.indexOf('.') != -1)
			while(result.endsWith("0"))
				result = result.substring(0, result.length() - 1);
		else
			result += ".";
		if(result.endsWith("."))
			result += "0";

		// Only NESTED output longer than 40 characters switches to E notation through
		// Lib_BigMath.toNotationE.
		if(nested && result.length() > 40)
			result = Lib_BigMath.toNotationE(result, 16);
		// IDENT and DESCRIBE append 'z', so 1.5 shows as "1.5z".
		return suffix ? result + 'z' : result;
	}

}
