/*
 * Wraps one int as an immutable integer value and picks the result type of each arithmetic
 * operation from the other operand. A JMo_Long operand leads to long arithmetic and JMo_Long
 * results, another A_IntNumber keeps Int results, and any other number falls back to double
 * arithmetic with Dec results. Division and logarithms always yield Dec, and square roots do too.
 * The value can also be exported as a four-byte array.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err;

import java.nio.ByteBuffer;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomConv;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Type;

/**
 * Immutable Integer
 */
public class Int extends A_IntNumber implements I_Integer, I_Atomic {

	private final int value;


	public Int(final int val) {
		this.value = val;
	}


	@Override
	protected ObjectCallResult call5(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	public I_AtomicValue convertTo(final CallRuntime cr, final ATOMIC to) {
		return Lib_AtomConv.convert(cr, ATOMIC.INT, to, this, this.getValue());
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
	public String toStringDescribe(final CallRuntime cr) {
		// The describe form appends "i", e.g. 42 gives "42i", while ident and plain forms give
		// "42".
		return this.value + "i";
	}

	@Override
	public String toStringIdent() {
		return this.value + "";
	}

	@Override
	public String toString(final boolean nested) {
		return this.value + "";
	}


	// --- Number-Methods ---

	@Override
	protected A_Number number_op(final CallRuntime cr, final NOP0 op) {
		switch(op) {
			case NEG: return new Int(-this.value);
			case ABS: return new Int(Math.abs(this.value));
			default: throw Err.impossible(op);
		}
	}

	@Override
	protected A_Number number_op(final CallRuntime cr, final NOP01 op, final I_Object[] args) {
		// Without an argument POW squares the value as an int and SQR returns a Dec square root,
		// e.g. 9 gives 3.0.
		if(args.length == 0) switch(op) {
			case INC: return new Int(this.value + 1);
			case DEC: return new Int(this.value - 1);
			case POW: return new Int(this.value * this.value);
			case SQR: return new Dec(Math.sqrt(this.value));
			default: throw Err.invalid(cr, op, args);
		}
		else {
			// The argument is read both as double and as int because the branches below need
			// different precisions.
			final A_Number arg = cr.argType(args[0], A_Number.class);
			final double argDouble = Lib_Convert.getDoubleValue(cr, arg);
			final int argInt = Lib_Convert.getIntValue(cr, arg);
			switch(op) {
				case INC: return new Int(this.value + argInt);
				case DEC: return new Int(this.value - argInt);
				case POW:
					// The exponent's type picks the result type: a JMo_Long exponent gives a
					// JMo_Long, another integer type gives an Int rounded from the double power,
					// e.g. 2 POW 10 gives 1024, and anything else gives a Dec, e.g. 2 POW 0.5
					// gives about 1.414.
					if(arg instanceof JMo_Long) {
						final long parl = Lib_Convert.getLongValue(cr, arg);
						return new JMo_Long(Math.round(Math.pow(this.value, parl)));
					}
					if(arg instanceof A_IntNumber)return new Int((int)Math.round(Math.pow(this.value, argInt)));
					return new Dec(Math.pow(this.value, argDouble));
				// The arg-th root is computed as exp(log(v)/arg), so the result is always a Dec.
				case SQR: return new Dec(Math.exp(Math.log(this.value) / argDouble));
				default: throw new CodeError(cr, "Unknown type or function", this.value + " " + op + " " + argDouble);
			}
		}
	}

	@Override
	protected A_Number number_op(final CallRuntime cr, final NOP1 op, final A_Number paro) {
		final int val = this.value;
		// JMo_Long is tested before A_IntNumber, so a JMo_Long operand always takes the long path
		// where this.value is widened to long before the operation.
		if(paro instanceof JMo_Long) {
			final long arg = Lib_Convert.getLongValue(cr, paro);
			switch(op) {
				case ADD: return new JMo_Long(this.value + arg);
				case SUB: return new JMo_Long(this.value - arg);
				case MUL: return new JMo_Long(this.value * arg);
				case DIV:
					if(arg == 0) throw new ExecError(cr, "Division by zero", this.value + "/" + arg);
					// Division returns a Dec, not an integer quotient, e.g. 7 DIV 2 gives 3.5.
					return new Dec((double)this.value / arg);
				case MOD:
					if(arg == 0) throw new ExecError(cr, "Division by zero", this.value + "%" + arg);
					return new JMo_Long(this.value % arg);
				case LOG: return new Dec(Math.log(this.value) / Math.log(arg));
				default:
			}
		}
		else if(paro instanceof A_IntNumber) {
			final int arg = Lib_Convert.getIntValue(cr, paro);
			switch(op) {
				case ADD: return new Int(this.value + arg);
				case SUB: return new Int(this.value - arg);
				case MUL: return new Int(this.value * arg);
				case DIV:
					if(arg == 0) throw new ExecError(cr, "Division by zero", this.value + "/" + arg);
					return new Dec((double)this.value / arg);
				case MOD:
					if(arg == 0) throw new ExecError(cr, "Division by zero", this.value + "%" + arg);
					// Java's % keeps the sign of the dividend, e.g. -7 MOD 2 gives -1.
					return new Int(this.value % arg);
				case LOG: return new Dec(Math.log(this.value) / Math.log(arg));
				default:
			}
		}
		else {
			// Any other number is handled as a double, so every result in this branch is a Dec.
			final double arg = Lib_Convert.getDoubleValue(cr, paro);
			switch(op) {
				case ADD: return new Dec(val + arg);
				case SUB: return new Dec(val - arg);
				case MUL: return new Dec(val * arg);
				case DIV:
					if(arg == 0) throw new ExecError(cr, "Division by zero", val + "/" + arg);
					return new Dec(val / arg);
				case MOD: return new Dec(val % arg);
				case LOG: return new Dec(Math.log(this.value) / Math.log(arg));
				default:
			}
		}
		// Reached when an operation has no case in the chosen branch, since each empty default
		// falls out of its switch.
		throw new CodeError(cr, "Unknown type or function", this.value + " " + op + " " + Lib_Type.getName(paro));
	}


	@Override
	protected JMo_ByteArray toByteArray(final CallRuntime cr) {
		// ByteBuffer writes big-endian by default, so 1 becomes the bytes 00 00 00 01.
		final byte[] bytes = ByteBuffer.allocate(4).putInt(this.value).array();
		return new JMo_ByteArray(bytes);
	}


}
