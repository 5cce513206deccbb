/*
 * Wraps one float as a decimal number atom and implements its arithmetic and text forms. Operators
 * are dispatched by enum; INC and DEC keep a float result, while the other operations compute in
 * double and return Dec. NaN and the infinities print as words, and only the literal form adds an
 * f suffix.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomConv;
import org.quatevia.util.Lib_Convert;

public class JMo_Float extends A_DecNumber implements I_Decimal, I_Atomic {


	private final float v;


	public JMo_Float( final float val ) {
		this.v = val;
	}


	@Override
	protected ObjectCallResult call5( final CallRuntime cr, final String fName ) {
		return null;
	}

	@Override
	public I_AtomicValue convertTo( final CallRuntime cr, final ATOMIC to ) {
		return Lib_AtomConv.convert( cr, ATOMIC.FLOAT, to, this, this.getValue() );
	}


	@Override
	public Float getValue() {
		return this.v;
	}

	@Override
	public String toStringIdent() {
		return this.iToString( true );
	}

	@Override
	public String toString( final boolean nested ) {
		return this.iToString( false );
	}

	@Override
	protected A_Number number_op( final CallRuntime cr, final NOP0 op ) {

		return switch( op ) {
			// Same result as a bitwise complement on integers
			case NEG -> new Dec( -this.v - 1 );
			case ABS -> new Dec( Math.abs( this.v ) );
			default -> throw Err.impossible( op );
		};
	}

	@Override
	protected A_Number number_op( final CallRuntime cr, final NOP01 op, final I_Object[] args ) {

		if( args.length == 0 )
			switch( op ) {
				case INC:
					return new JMo_Float( this.v + 1 );
				case DEC:
					return new JMo_Float( this.v - 1 );
				case POW:
					return new Dec( this.v * this.v );
				case SQR:
					return new Dec( Math.sqrt( this.v ) );
				default:
					break;
			}
		else {

			final A_Number parn = cr.argType( args[0], A_Number.class );
			final double arg = Lib_Convert.getDoubleValue( cr, parn );
			switch( op ) {
				case INC:
					// The double sum is narrowed back to float, so any precision beyond float is
					// lost.
					return new JMo_Float( (float)( this.v + arg ) );
				case DEC:
					return new JMo_Float( (float)( this.v - arg ) );
				case POW:
					return new Dec( Math.pow( this.v, arg ) );
				case SQR:
					// With an argument n, SQR returns the n-th root as exp(log(v)/n): 27 SQR 3
					// gives about 3.0, and a negative value gives NaN.
					return new Dec( Math.exp( Math.log( this.v ) / arg ) );
				default:
					break;
			}
		}
		// Reached only when the operator matches no case; the message carries the argument count
		// rather than the argument.
		throw new CodeError( cr, "Unknown type or function", "" + this.v + " " + op + " " + args.length );
	}

	@Override
	protected A_Number number_op( final CallRuntime cr, final NOP1 op, final A_Number parn ) {

		// Widening to double keeps the float's binary error: 0.1f ADD 0 gives about 0.10000000149.
		final double val = this.v;
		final double arg = Lib_Convert.getDoubleValue( cr, parn );
		switch( op ) {
			case ADD:
				return new Dec( val + arg );
			case SUB:
				return new Dec( val - arg );
			case MUL:
				return new Dec( val * arg );
			case DIV:
				// Only an exact zero divisor is rejected; a tiny non-zero divisor still yields a
				// huge or infinite Dec.
				if( arg == 0 )
					throw new ExecError( cr, "Division by zero", val + "/" + arg );
				return new Dec( val / arg );
			case MOD:
				return new Dec( val % arg );
			case LOG:
				return new Dec( Math.log( this.v ) / Math.log( arg ) );
			default:
				throw Err.impossible( op );
		}
	}


	/**
	 * The special values are checked first because they print as words and never take the suffix:
	 * 1.5 gives "1.5f" with the suffix and "1.5" without.
	 */
	private String iToString( final boolean suffix ) {

		if( Float.isNaN( this.v ) )
			return "not_a_number";
		if( this.v == Float.POSITIVE_INFINITY )
			return "+infinity";
		if( this.v == Float.NEGATIVE_INFINITY )
			return "-infinity";
		return suffix ? "" + this.v + "f" : "" + this.v;
	}
}
