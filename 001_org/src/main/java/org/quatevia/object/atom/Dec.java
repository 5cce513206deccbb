/*
 * Wraps one double as an immutable decimal value for the interpreter, optionally normalized on
 * construction when strict decimal limiting is on. Each arithmetic operation reads the operand as
 * a double through Lib_Convert and returns a new Dec, so results never change this object. Text
 * forms share one formatter that names NaN and the infinities.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.Lib_Math;
import de.mn77.base.error.Err;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.StrictManager;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomConv;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Type;

public class Dec extends A_DecNumber implements I_Decimal, I_Atomic {

  private final double value;

  public Dec(final double val) {
    // The raw double is kept unless StrictManager.limitDec() is true, in which case it goes
    // through Lib_Math.normalize with argument 12.
    if(StrictManager.limitDec())
      this.value = Lib_Math.normalize(val, 12);
    else this.value = val;
  }


  @Override
  protected ObjectCallResult call5(final CallRuntime cr, final String method) {
    // Returns null for every method name.
    return null;
  }

  @Override
  public I_AtomicValue convertTo(final CallRuntime cr, final ATOMIC to) {
    // Conversion is delegated to Lib_AtomConv, tagged as DEC so the converter knows the source
    // type.
    return Lib_AtomConv.convert(cr, ATOMIC.DEC, to, this, this.getValue());
  }


  @Override
  public Double getValue() {
    return this.value;
  }

  @Override
  public String toStringDescribe(final CallRuntime cr) {
    // Only the describe form carries the "d" suffix, e.g. 2.5 gives "2.5d" here but "2.5" from the
    // ident and plain forms.
    return this.iToString(true);
  }

  @Override
  public String toStringIdent() {
    return this.iToString(false);
  }

  @Override
  public String toString(final boolean nested) {
    return this.iToString(false);
  }

  // --- Number-Methods ---

  @Override
  protected A_Number number_op(final CallRuntime cr, final NOP0 op) {
    switch(op) {
      case NEG: return new Dec(-this.value);
      case ABS: return new Dec(Math.abs(this.value));
      default: throw Err.impossible(op);
    }
  }

  @Override
  protected A_Number number_op(final CallRuntime cr, final NOP01 op, final I_Object[] args) {
    // With no argument INC and DEC step by 1, POW squares and SQR takes the square root; any other
    // op leaves the switch and reaches the CodeError below.
    if(args.length == 0) switch(op) {
      case INC: return new Dec(this.value + 1);
      case DEC: return new Dec(this.value - 1);
      case POW: return new Dec(this.value * this.value);
      case SQR: return new Dec(Math.sqrt(this.value));
      default:
    }
    else {
      final A_Number parn = cr.argType(args[0], A_Number.class);
      final double arg = Lib_Convert.getDoubleValue(cr, parn);
      switch(op) {
        case INC: return new Dec(this.value + arg);
        case DEC: return new Dec(this.value - arg);
        case POW: return new Dec(Math.pow(this.value, arg));
        // Computes the arg-th root as exp(log(v)/arg), e.g. 8 with 3 gives exp(2.079/3), about
        // 2.0.
        case SQR: return new Dec(Math.exp(Math.log(this.value) / arg));
        default:
      }
    }
    throw new CodeError(cr, "Unknown type or function", this.value + " " + op + " " + args.length);
  }

  @Override
  protected A_Number number_op(final CallRuntime cr, final NOP1 op, final A_Number parn) {
    final double val = this.value;
    final double arg = Lib_Convert.getDoubleValue(cr, parn);
    switch(op) {
      case ADD: return new Dec(val + arg);
      case SUB: return new Dec(val - arg);
      case MUL: return new Dec(val * arg);
      case DIV:
        // Only DIV checks for a zero divisor and raises an ExecError.
        if(arg == 0) throw new ExecError(cr, "Division by zero", val + "/" + arg);
        return new Dec(val / arg);
      case MOD: return new Dec(val % arg);
      // Logarithm to base arg by change of base, e.g. 8 LOG 2 gives 3.0.
      case LOG: return new Dec(Math.log(val) / Math.log(arg));
      default: throw new CodeError(cr, "Unknown type or function", op + " " + Lib_Type.getName(parn));
    }
  }

  private String iToString(final boolean suffix) {
    // NaN must be tested with isNaN because NaN never compares equal to itself.
    if(Double.isNaN(this.value)) return "not_a_number";
    if(this.value == Double.POSITIVE_INFINITY) return "+infinity";
    if(this.value == Double.NEGATIVE_INFINITY) return "-infinity";
    return suffix ? this.value + "d" : this.value + "";
  }

}
