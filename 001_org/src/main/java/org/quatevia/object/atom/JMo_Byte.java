/*
 * Wraps one signed byte as an integer number atom of the runtime and implements its arithmetic and
 * text forms. Unary ops, optional-argument ops and binary ops each switch on the operator enum and
 * build a new object, so the stored value never changes. INC and DEC stay bytes, while other
 * results widen to Int, JMo_Long or Dec depending on the operator and the operand's type.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err;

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

public class JMo_Byte extends A_IntNumber implements I_Integer, I_Atomic {


	private final byte v;


	public JMo_Byte( final byte val ) {
		this.v = val;
	}


	@Override
	protected ObjectCallResult call5( final CallRuntime cr, final String fName ) {
		return null;
	}

	@Override
	public I_AtomicValue convertTo( final CallRuntime cr, final ATOMIC to ) {
		return Lib_AtomConv.convert( cr, ATOMIC.BYTE, to, this, this.getValue() );
	}


	@Override
	public Byte getValue() {
		return this.v;
	}

	@Override
	public int getIntValue( final CallRuntime cr ) {
		return this.v;
	}

	@Override
	public String toStringIdent() {
		// Marks the literal as a byte, e.g. 5 gives "5b"; toString below leaves the suffix off.
		return this.v + "b";
	}

	@Override
	public String toString( final boolean nested ) {
		return "" + this.v;
	}

	@Override
	protected A_Number number_op( final CallRuntime cr, final NOP0 op ) {

		return switch( op ) {
			// NEG yields the bitwise complement widened to Int, i.e. -v-1: 5 gives -6 and -128
			// gives 127, which would not fit in a byte.
			case NEG -> new Int( ~this.v );
			case ABS -> new Int( Math.abs( this.v ) );
			default -> throw new CodeError( cr, "Unknown type or function", "" + this.v + " " + op );
		};
	}

	@Override
	protected A_Number number_op( final CallRuntime cr, final NOP01 op, final I_Object[] args ) {

		if( args.length == 0 )
			return switch( op ) {
				// Casting back to byte wraps around: 127 INC gives -128 and -128 DEC gives 127.
				case INC -> new JMo_Byte( (byte)( this.v + 1 ) );
				case DEC -> new JMo_Byte( (byte)( this.v - 1 ) );
				// The byte product is computed as int, so -128 POW gives 16384 without overflow.
				case POW -> new Int( this.v * this.v );
				case SQR -> new Dec( Math.sqrt( this.v ) );
				default -> throw Err.invalid( cr, op, args );
			};

		// The argument must be a number; it is read both as double and as int so each branch below
		// can use the form it needs.
		final A_Number parn = cr.argType( args[0], A_Number.class );
		final double pard = Lib_Convert.getDoubleValue( cr, parn );
		final int pari = Lib_Convert.getIntValue( cr, parn );

		return switch( op ) {
			// The int argument is added before the byte cast, so 100 INC 200 gives 300 cast to
			// byte, which is 44.
			case INC -> new JMo_Byte( (byte)( this.v + pari ) );
			case DEC -> new JMo_Byte( (byte)( this.v - pari ) );
			case POW -> {
				// A JMo_Long exponent keeps a long result, other integer exponents round to Int,
				// and any other number gives Dec: 2 POW 3 gives Int 8, while 2 POW 0.5 gives about
				// 1.414.
				if( parn instanceof JMo_Long )
					yield new JMo_Long( Math.round( Math.pow( this.v, Lib_Convert.getLongValue( cr, parn ) ) ) );
				if( parn instanceof A_IntNumber )
					yield new Int( (int)Math.round( Math.pow( this.v, pari ) ) );
				else
					yield new Dec( Math.pow( this.v, pard ) );
			}
			// With an argument n, SQR takes the n-th root as exp(log(v)/n): 8 SQR 3 gives about
			// 2.0, and a negative byte makes the log NaN, so the result is NaN.
			case SQR -> new Dec( Math.exp( Math.log( this.v ) / pard ) );
			default -> throw new CodeError( cr, "Unknown type or function", "" + this.v + " " + op + " " + pard );
		};
	}

	@Override
	protected A_Number number_op( final CallRuntime cr, final NOP1 op, final A_Number paro ) {

		final int val = this.v;
		// The operand's type picks the result width: JMo_Long gives JMo_Long, other integer types
		// give Int, anything else gives Dec. Operators that a branch does not handle break out to
		// the CodeError at the end.
		if( paro instanceof JMo_Long ) {

			final long l2 = Lib_Convert.getLongValue( cr, paro );
			switch( op ) {
				case ADD:
					return new JMo_Long( this.v + l2 );
				case SUB:
					return new JMo_Long( this.v - l2 );
				case MUL:
					return new JMo_Long( this.v * l2 );
				case DIV:
					if( l2 == 0 )
						throw new ExecError( cr, "Division by zero", this.v + "/" + l2 );
					// Division always returns Dec, so 7/2 gives 3.5, not 3; the zero check above
					// throws ExecError before the double division could produce infinity.
					return new Dec( this.v / (double)l2 );
				case MOD:
					return new JMo_Long( this.v % l2 );
				case LOG:
					return new Dec( Math.log( this.v ) / Math.log( l2 ) );
				default:
					break;
			}
		}
		else
		if( paro instanceof A_IntNumber ) {

			final int i2 = Lib_Convert.getIntValue( cr, paro );
			switch( op ) {
				case ADD:
					return new Int( this.v + i2 );
				case SUB:
					return new Int( this.v - i2 );
				case MUL:
					return new Int( this.v * i2 );
				case DIV:
					if( i2 == 0 )
						throw new ExecError( cr, "Division by zero", this.v + "/" + i2 );
					return new Dec( this.v / (double)i2 );
				case MOD:
					return new Int( this.v % i2 );
				case LOG:
					return new Dec( Math.log( this.v ) / Math.log( i2 ) );
				default:
					break;
			}
		}
		else {
			final double d2 = Lib_Convert.getDoubleValue( cr, paro );
			switch( op ) {
				case ADD:
					return new Dec( val + d2 );
				case SUB:
					return new Dec( val - d2 );
				case MUL:
					return new Dec( val * d2 );
				case DIV:
					if( d2 == 0 )
						throw new ExecError( cr, "Division by zero", val + "/" + d2 );
					return new Dec( val / d2 );
				case MOD:
					// Decimal modulo keeps the sign of the byte: -7 MOD 2.5 gives -2.0.
					return new Dec( val % d2 );
				case LOG:
					return new Dec( Math.log( this.v ) / Math.log( d2 ) );
				default:
					break;
			}
		}
		throw new CodeError( cr, "Unknown type or function", "" + this.v + " " + op + " " + Lib_Type.getName( paro ) );
	}

	@Override
	protected JMo_ByteArray toByteArray( final CallRuntime cr ) {
		// Returns a one-element byte array holding the value unchanged, so -1 stays byte -1.
		return new JMo_ByteArray( new byte[] { this.v } );
	}
}
