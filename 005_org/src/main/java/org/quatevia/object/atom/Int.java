/*
 * Immutable 32-bit integer atom: integer-valued operations stay in int, while exponential,
 * logarithms and square root yield a Dec. Binary operations inspect the other operand and widen to
 * the broadest type involved (BigInteger, long, int, BigDecimal or double) before handing off to
 * Lib_AtomicCalc.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicCalc;
import org.quatevia.util.Lib_Convert;

public class Int extends A_IntNumber implements I_Integer, I_Atomic {

	private final int value;


	public Int(final int val) {
		this.value = val;
	}

	@Override
	public ATOMIC getEnum() {
		return ATOMIC.INT;
	}

	@Override
	protected ObjectCallResult call5(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	public Integer getValue() {
		return this.value;
	}

	@Override
	public int getIntValue(final CallRuntime cr) {
		return this.value;
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		return type == STYPE.DESCRIBE ? this.value + "i" : this.value + "";
	}

	/**
	 * NEG, ABS, INC, DEC, POW and numberCalcSame use plain Java int arithmetic, which wraps on
	 * overflow, e.g. Integer.MAX_VALUE + 1 yields Integer.MIN_VALUE.
	 */
	@Override
	protected A_Number numberCalc0(final CallRuntime cr, final NOP0 op) {
		switch(op) {
			case NEG:
				return new Int(-this.value);
			case ABS:
				return new Int(Math.abs(this.value));
			case EXP:
				return new Dec(Math.exp(this.value));
			case LOGN:
				return new Dec(Math.log(this.value));
			case LOG10:
				return new Dec(Math.log10(this.value));
			case INC:
				return new Int(this.value + 1);
			case DEC:
				return new Int(this.value - 1);
			case POW:
				// POW squares the value: 7 gives 49.
				return new Int(this.value * this.value);
			case ROOT:
				return new Dec(Math.sqrt(this.value));
			default:
				throw Err.invalid(cr, op);
		}
	}

	/**
	 * inc true adds the operand and false subtracts it, e.g. 5 with 3 gives 8 or 2; the operand is
	 * read as an int first.
	 */
	@Override
	protected A_Number numberCalcSame(final CallRuntime cr, final A_Number num, final boolean inc) {
		final int arg = Lib_Convert.getIntValue(cr, num);
		return new Int(inc ? this.value + arg : this.value - arg);
	}

	@Override
	protected A_Number numberCalc1(final CallRuntime cr, final NOP1 op, final A_Number arg) {
		// Integer operands: BigInt and Long take their own wider paths, and any other integer kind
		// is read as int.
		if(arg instanceof I_Integer) {
			if(arg instanceof JMo_BigInt)
				return Lib_AtomicCalc.numberCalcBigInt(cr, op, BigInteger.valueOf(this.value), ((JMo_BigInt)arg).getValue());
			if(arg instanceof JMo_Long)
				return Lib_AtomicCalc.numberCalcLong(cr, op, this.value, ((JMo_Long)arg).getValue());
			return Lib_AtomicCalc.numberCalcInt(cr, op, this.value, Lib_Convert.getIntValue(cr, arg));
		}
		else {
			// Non-integer operands: BigDec keeps full precision via BigDecimal, and anything else
			// is handled as double.
			if(arg instanceof JMo_BigDec)
				return Lib_AtomicCalc.numberCalcBigDec(cr, op, BigDecimal.valueOf(this.value), ((JMo_BigDec)arg).getValue());
			else
				return Lib_AtomicCalc.numberCalcDec(cr, op, this.value, Lib_Convert.getDoubleValue(cr, arg));
		}
	}

	@Override
	protected JMo_ByteArray toByteArray(final CallRuntime cr) {
		// ByteBuffer writes big-endian by default, so 258 becomes the four bytes 00 00 01 02.
		final byte[] bytes = ByteBuffer.allocate(Integer.SIZE / 8).putInt(this.value).array();
		return new JMo_ByteArray(bytes);
	}

	@Override
	protected A_Atomic getMinValue(final CallRuntime cr) {
		return new Int(Integer.MIN_VALUE);
	}

	@Override
	protected A_Atomic getMaxValue(final CallRuntime cr) {
		return new Int(Integer.MAX_VALUE);
	}

}
