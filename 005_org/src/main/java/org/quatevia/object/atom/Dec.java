/*
 * Immutable double-precision number atom: each result is wrapped in a new Dec through the
 * constructor, so the optional strict-mode normalization applies to every result. Unary operations
 * use java.lang.Math directly, while binary operations go to Lib_AtomicCalc, which receives
 * BigDecimal operands when the other side is a big number.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.Lib_Math;
import de.mn77.base.error.Err;

import java.math.BigDecimal;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.StrictManager;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicCalc;
import org.quatevia.util.Lib_Convert;

public class Dec extends A_DecNumber implements I_Decimal, I_Atomic {

	private final double value;


	/**
	 * With StrictManager.limitDec() on, the value passes through Lib_Math.normalize with 12 before
	 * it is stored; otherwise it is kept exactly as given.
	 */
	public Dec(final double val) {
		if(StrictManager.limitDec())
			this.value = Lib_Math.normalize(val, 12);
		else
			this.value = val;
	}

	@Override
	public ATOMIC getEnum() {
		return ATOMIC.DEC;
	}

	@Override
	protected ObjectCallResult call5(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	public Double getValue() {
		return this.value;
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		if(Double.isNaN(this.value))
			return "not_a_number";

		if(this.value == Double.POSITIVE_INFINITY)
			return "+infinity";

		if(this.value == Double.NEGATIVE_INFINITY)
			return "-infinity";

		// Java's double text is used, so 2.5 gives "2.5d" under DESCRIBE and "2.5" otherwise, and
		// 1e10 gives "1.0E10".
		return type == STYPE.DESCRIBE ? this.value + "d" : this.value + "";
	}

	@Override
	protected A_Number numberCalcSame(final CallRuntime cr, final A_Number num, final boolean inc) {
		final double arg = Lib_Convert.getDoubleValue(cr, num);
		return new Dec(inc ? this.value + arg : this.value - arg);
	}

	@Override
	protected A_Number numberCalc0(final CallRuntime cr, final NOP0 op) {
		switch(op) {
			case NEG:
				return new Dec(-this.value);
			case ABS:
				return new Dec(Math.abs(this.value));
			case EXP:
				return new Dec(Math.exp(this.value));
			case LOGN:
				return new Dec(Math.log(this.value));
			case LOG10:
				return new Dec(Math.log10(this.value));
			case INC:
				return new Dec(this.value + 1);
			case DEC:
				return new Dec(this.value - 1);
			// POW squares the value, e.g. 3.0 becomes 9.0.
			case POW:
				return new Dec(this.value * this.value);
			case ROOT:
				return new Dec(Math.sqrt(this.value));
			default:
				throw Err.impossible(op);
		}
	}

	@Override
	protected A_Number numberCalc1(final CallRuntime cr, final NOP1 op, final A_Number arg) {
		// A big operand promotes this double with BigDecimal.valueOf, which goes through the
		// double's shortest decimal text, so 0.1 becomes exactly 0.1.
		if(arg instanceof I_BigNumber)
			return Lib_AtomicCalc.numberCalcBigDec(cr, op, BigDecimal.valueOf(this.value), Lib_Convert.getBigDecimalValue(cr, arg));
		return Lib_AtomicCalc.numberCalcDec(cr, op, this.value, Lib_Convert.getDoubleValue(cr, arg));
	}

	@Override
	protected A_Atomic getMinValue(final CallRuntime cr) {
		// The bounds are the two infinities, which toString renders as "-infinity" and
		// "+infinity".
		return new Dec(Double.NEGATIVE_INFINITY);
	}

	@Override
	protected A_Atomic getMaxValue(final CallRuntime cr) {
		return new Dec(Double.POSITIVE_INFINITY);
	}

}
