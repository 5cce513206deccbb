/*
 * Applies a binary NOP1 operator to two numbers of one width and wraps the result in the matching
 * number object, with c as the left operand and b as the right. There is one static method each
 * for BigInteger, long, int, BigDecimal and double. Integer widths return a decimal object for
 * division, logarithm and root. The long and int variants compute powers in double and convert
 * back through Lib_ConvertExact, and the big variants round to JMo_BigDec.CONTEXT.
 */
package org.quatevia.util;

import de.mn77.base.data.Lib_BigMath;
import de.mn77.base.data.bigcalc.Lib_BigCalc;
import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.error.ExecError;
import org.quatevia.object.atom.A_Number;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_BigDec;
import org.quatevia.object.atom.JMo_BigInt;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.NOP1;
import org.quatevia.runtime.CallRuntime;

public class Lib_AtomicCalc {


	// CALC


	public static A_Number numberCalcBigInt( final CallRuntime cr, final NOP1 op, final BigInteger c, final BigInteger b ) {

		switch( op ) {
			case ADD:
				return new JMo_BigInt( b.add( c ) );
			case SUB:
				return new JMo_BigInt( c.subtract( b ) );
			case MUL:
				return new JMo_BigInt( c.multiply( b ) );
			case DIV:
				if( b.signum() == 0 ) throw new ExecError( cr, "Division by zero", c + "/" + b );
				// Dividing as BigDecimal rounded to CONTEXT makes 1/3 a decimal instead of
				// truncating to 0.
				return new JMo_BigDec( new BigDecimal( c ).divide( new BigDecimal( b ), JMo_BigDec.CONTEXT ) );

			case MOD:
				if( b.signum() == 0 ) throw new ExecError( cr, "Division by zero", c + "%" + b );
				// Taking the magnitude of b keeps the result from 0 to |b|-1 for any signs: -7 mod
				// 3 gives 2, and 7 mod -3 gives 1.
				return new JMo_BigInt( c.mod( b.abs() ) );
			case LOG:
				// Value c to base b, as in the other variants.
				return new JMo_BigDec( Lib_BigMath.log( new BigDecimal( c ), new BigDecimal( b ), JMo_BigDec.CONTEXT ) );
			case POW:
				// intValueExact throws ArithmeticException when the exponent does not fit an int,
				// and BigInteger.pow throws for a negative exponent.
				return new JMo_BigInt( c.pow( b.intValueExact() ) );
			case ROOT:
				// The b-th root of c is exp(ln c / b): for c = 8 and b = 3 that is exp(2.079 / 3),
				// about 2.
				return new JMo_BigDec( Lib_BigCalc.exp( Lib_BigCalc.log( new BigDecimal( c ), JMo_BigDec.CONTEXT ).divide( new BigDecimal( b ), JMo_BigDec.CONTEXT ), JMo_BigDec.CONTEXT ) );
			default:
				throw Err.invalid( op );
		}
	}

	public static A_Number numberCalcLong( final CallRuntime cr, final NOP1 op, final long c, final long b ) {
		switch( op ) {
			case ADD:
				// ADD, SUB and MUL use plain long arithmetic, which wraps on overflow.
				return new JMo_Long( c + b );
			case SUB:
				return new JMo_Long( c - b );
			case MUL:
				return new JMo_Long( c * b );
			case DIV:
				if( b == 0 ) throw new ExecError( cr, "Division by zero", c + "/" + b );
				// Casting c to double first makes 7/2 give 3.5 instead of 3.
				return new Dec( (double)c / b );

			case MOD:
				if( b == 0 ) throw new ExecError( cr, "Division by zero", c + "%" + b );
				// Java's % keeps the sign of c, so -7 % 3 gives -1 here, while the BigInteger
				// variant gives 2.
				return new JMo_Long( c % b );
			case LOG:
				// Change of base: for c = 8 and b = 2 this is ln 8 / ln 2, which is 3.0 up to
				// rounding.
				return new Dec( Math.log( c ) / Math.log( b ) );
			case POW: {
				// The power is computed in double, so 2^10 gives 1024.0 before it is converted
				// back to a long.
				final double res = Math.pow( c, b );
				final long l = Lib_ConvertExact.doubleToLong( cr, res );
				return new JMo_Long( l );
			}
			case ROOT:
				return new Dec( Math.exp( Math.log( c ) / b ) );
			default:
				throw Err.invalid( op );
		}
	}

	public static A_Number numberCalcInt( final CallRuntime cr, final NOP1 op, final int c, final int b ) {
		switch( op ) {
			case ADD:
				// int arithmetic wraps on overflow, so Integer.MAX_VALUE + 1 gives
				// Integer.MIN_VALUE.
				return new Int( c + b );
			case SUB:
				return new Int( c - b );
			case MUL:
				return new Int( c * b );
			case DIV:
				if( b == 0 ) throw new ExecError( cr, "Division by zero", c + "/" + b );
				return new Dec( (double)c / b );

			case MOD:
				if( b == 0 ) throw new ExecError( cr, "Division by zero", c + "%" + b );
				return new Int( c % b );
			case LOG:
				return new Dec( Math.log( c ) / Math.log( b ) );
			case POW: {
				final double res = Math.pow( c, b );
				// As in the long variant, the double power is converted back, here to int.
				final int i = Lib_ConvertExact.doubleToInt( cr, res );
				return new Int( i );
			}
			case ROOT:
				return new Dec( Math.exp( Math.log( c ) / b ) );
			default:
				throw Err.invalid( op );
		}
	}

	public static A_Number numberCalcBigDec( final CallRuntime cr, final NOP1 op, final BigDecimal c, final BigDecimal b ) {

		switch( op ) {
			case ADD:
				return new JMo_BigDec( b.add( c ) );
			case SUB:
				return new JMo_BigDec( c.subtract( b ) );
			case MUL:
				return new JMo_BigDec( c.multiply( b ) );
			case DIV:
				if( b.signum() == 0 ) throw new ExecError( cr, "Division by zero", c + "/" + b );
				return new JMo_BigDec( c.divide( b, JMo_BigDec.CONTEXT ) );

			case MOD:
				return new JMo_BigDec( Lib_BigMath.modulo( c, b ) );
			case LOG:
				return new JMo_BigDec( Lib_BigMath.log( c, b, JMo_BigDec.CONTEXT ) );
			case POW:
				// The exponent is passed as a BigDecimal, whereas the BigInteger variant needs an
				// exponent that fits an int.
				return new JMo_BigDec( Lib_BigCalc.pow( c, b, JMo_BigDec.CONTEXT ) );
			case ROOT:
				return new JMo_BigDec( Lib_BigCalc.exp( Lib_BigCalc.log( c, JMo_BigDec.CONTEXT ).divide( b, JMo_BigDec.CONTEXT ), JMo_BigDec.CONTEXT ) );
			default:
				throw Err.invalid( op );
		}
	}

	public static A_Number numberCalcDec( final CallRuntime cr, final NOP1 op, final double c, final double b ) {
		switch( op ) {
			case ADD:
				return new Dec( c + b );
			case SUB:
				return new Dec( c - b );
			case MUL:
				return new Dec( c * b );
			case DIV:
				if( b == 0 ) throw new ExecError( cr, "Division by zero", c + "/" + b );
				return new Dec( c / b );

			case MOD:
				// Java's % on doubles keeps the sign of c: -7.5 % 2 gives -1.5.
				return new Dec( c % b );
			case LOG:
				return new Dec( Math.log( c ) / Math.log( b ) );
			case POW:
				return new Dec( Math.pow( c, b ) );
			case ROOT:
				// For c below zero Math.log yields NaN, which carries through exp into the result.
				return new Dec( Math.exp( Math.log( c ) / b ) );
			default:
				throw Err.invalid( op );
		}
	}

}
