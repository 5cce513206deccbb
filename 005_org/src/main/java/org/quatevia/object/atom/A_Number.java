/*
 * Dispatches method names and operator aliases on numeric atoms. call3 maps each name to a helper
 * for arithmetic, trigonometry, rounding or formatting, and passes any name it does not know to
 * the subclass through call4. Arithmetic is handed to the abstract numberCalc0, numberCalc1 and
 * numberCalcSame, so each concrete number type decides the result type. This class checks and
 * converts the CallRuntime arguments and picks the operator. Comparison, trigonometry, floor,
 * ceiling and limit work on the value's double view.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.Lib_Math;
import de.mn77.base.data.util.Lib_String;
import de.mn77.base.data.form.FormNumber;
import de.mn77.base.error.Err;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.model.COMPARE;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomConv;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Type;

/**
 * NUMBER-FUNCTIONS
 * -----------------
 * abs
 * acos
 * asin
 * atan
 * cos
 * sin
 * tan
 *
 * add/+ (A_Atomic)
 * sub/- (A_Number)
 * mul/* (A_Atomic)
 * div// (A_Number)
 * mod/% (A_Number)
 * pow/** (A_Number?)
 * root/// (A_Number?)
 * log (A_Number)
 *
 * inc/++
 * dec/--
 *
 * exp
 * ln/logn
 * log10
 * neg/!/not
 * sqrt
 *
 * ROUNDING
 * --------
 * roundUp/roof/ceil
 * roundDown/floor/~
 * round/≈ (Int?)
 * divFloor/floorDiv//~
 * 7/3=2,33 - floor(2,33)=2
 * -7/3=-2,33  - floor(-2,33)=-3
 *
 * OTHER
 * -----
 * style(Str)
 * width(Int)
 * limit(min, max)
 */
public abstract class A_Number extends A_Atomic {


	@Override
	protected final ObjectCallResult call3( final CallRuntime cr, final String method ) {
		// The boolean given to mArithm says whether a non-number operand may be accepted. Only +
		// and * pass true, so they alone accept Bool, Nil or text operands. The other binary
		// operators demand a number.
		switch( method ) {
		case "inc":
		// With a number argument, inc and dec go to numberCalcSame, which receives that operand
		// and the direction. Without an argument they run the NOP0 INC or DEC operator.
		case "++":									return A_Object.stdResult( mArithmSame( cr, true ) );
		case "dec":
		case "--":									return A_Object.stdResult( mArithmSame( cr, false ) );
		case "+":
		case "add":		return A_Object.stdResult( mArithm( cr, NOP1.ADD, true ) );
		case "-":
		case "sub":		return A_Object.stdResult( mArithm( cr, NOP1.SUB, false ) );
		case "*":
		case "mul":		return A_Object.stdResult( mArithm( cr, NOP1.MUL, true ) );
		case "/":
		case "div":		return A_Object.stdResult( mArithm( cr, NOP1.DIV, false ) );
		case "%":
		case "mod":		return A_Object.stdResult( mArithm( cr, NOP1.MOD, false ) );

		case "abs":	return A_Object.stdResult( mArithm( cr, NOP0.ABS ) );

			case "!":
			case "neg":
			case "not":				return A_Object.stdResult( mArithm( cr, NOP0.NEG ) );

			case "**":
			// With an argument, pow and root are binary operations on that operand. Without one
			// they run the NOP0 operator, which the subclass implements.
			case "pow":					return A_Object.stdResult( cr.hasArguments()
																							? mArithm( cr, NOP1.POW, false )
																							: mArithm( cr, NOP0.POW ) );

			case "//":
			case "root":				return A_Object.stdResult( cr.hasArguments()
																							? mArithm( cr, NOP1.ROOT, false )
																							: mArithm( cr, NOP0.ROOT ) );

			case "sqrt":
				// argsNone rejects any argument before sqrt is mapped to the argument-free root.
				cr.argsNone();
				return A_Object.stdResult( mArithm( cr, NOP0.ROOT ) );

			case "log":	return A_Object.stdResult( mArithm( cr, NOP1.LOG, false ) );

			case "exp":	return A_Object.stdResult( mArithm( cr, NOP0.EXP ) );

			case "logn":				return A_Object.stdResult( mArithm( cr, NOP0.LOGN ) );
			case "ln":					return A_Object.stdResult( mArithm( cr, NOP0.LOGN ) );

			case "log10":	return A_Object.stdResult( mArithm( cr, NOP0.LOG10 ) );


			case "sin":
				cr.argsNone();
				// The order is fixed: argument check, then refusal of big numbers, then the double
				// conversion. The result is always a Dec, so an Int input such as 0 gives Dec 0.0
				// for sin.
				noBigNumber( cr );
				return A_Object.stdResult( new Dec( Math.sin( ((Number)this.getValue()).doubleValue() ) ) );

			case "cos":
				cr.argsNone();
				noBigNumber( cr );
				return A_Object.stdResult( new Dec( Math.cos( ((Number)this.getValue()).doubleValue() ) ) );

			case "tan":
				cr.argsNone();
				noBigNumber( cr );
				return A_Object.stdResult( new Dec( Math.tan( ((Number)this.getValue()).doubleValue() ) ) );

			case "asin":
				cr.argsNone();
				noBigNumber( cr );
				return A_Object.stdResult( new Dec( Math.asin( ((Number)this.getValue()).doubleValue() ) ) );

			case "acos":
				cr.argsNone();
				noBigNumber( cr );
				return A_Object.stdResult( new Dec( Math.acos( ((Number)this.getValue()).doubleValue() ) ) );

			case "atan":
				cr.argsNone();
				noBigNumber( cr );
				return A_Object.stdResult( new Dec( Math.atan( ((Number)this.getValue()).doubleValue() ) ) );

			// --- ROUNDING ---

		case "\u2248":
		case "round":
			return A_Object.stdResult(  mRound( cr ) );

		case "roundUp":
		case "roof":
		case "ceil":			return A_Object.stdResult(  mRoof( cr ) );

		case "~":
		case "roundDown":
		case "floor":			return A_Object.stdResult(  mFloor( cr ) );

		case "divFloor":
		case "floorDiv":
		case "/~":				return A_Object.stdResult( mDivFloor( cr ) );

			// --- STYLE / WIDTH / LIMIT ---

			case "style":			return A_Object.stdResult( mStyle( cr ) );
			case "limit":			return A_Object.stdResult( mLimit( cr ) );
			case "width":			return A_Object.stdResult( mWidth( cr ) );
		}

		// Reached only when no case matched; each subclass handles or rejects the remaining names.
		return this.call4( cr, method );
	}

	/**
	 * Throws an ExecError for any type implementing I_BigNumber. It is called before the trig
	 * helpers convert the value to double.
	 */
	private void noBigNumber( CallRuntime cr ) {
		if( this instanceof I_BigNumber ) throw new ExecError( cr, "Invalid type", "This function is currently not available for big numbers. Got " + this.getTypeName() + ", please try Int or Dec." );
	}

	/**
	 * Quotients come back as converted to Int. One that lies below that Int is lowered by one
	 * more, so -2,33 becomes -3, as in the header's -7/3 example.
	 */
	private I_Object mDivFloor( CallRuntime cr ) {
		// The quotient comes from the strict DIV path, so the divisor must be a number.
		I_AtomicValue val;
		val = (I_AtomicValue)this.mArithm( cr, NOP1.DIV, false );
		final double d = Lib_Convert.getDoubleValue( cr, val );
		val = Lib_AtomConv.convert( cr, val, ATOMIC.INT );
		// d keeps the exact quotient, and i is its Int conversion. For 7/3, d=2.33 and i=2; since
		// 2 <= 2.33, the Int is returned. For -7/3, if the conversion yields -2, then -2 > -2.33
		// and -3 is returned. A whole quotient gives i == d and is returned unchanged.
		final int i = ((Int)val).getValue();
		return i <= d
			? val
			: new Int( i - 1 );
	}

	/**
	 * Receives every method name that call3 does not handle.
	 */
	protected abstract ObjectCallResult call4( CallRuntime cr, String method );

	/**
	 * Handles operators without an operand, such as abs, neg, exp and argument-free inc, dec, pow
	 * and root.
	 */
	protected abstract A_Number numberCalc0( final CallRuntime cr, final NOP0 operator );

	/**
	 * Handles binary operators whose operand is a number; Bool operands arrive here already turned
	 * into an Int.
	 */
	protected abstract A_Number numberCalc1( final CallRuntime cr, final NOP1 operator, final A_Number p1 );

	/**
	 * Handles inc and dec by an explicit number operand; inc tells the direction.
	 */
	protected abstract A_Number numberCalcSame( final CallRuntime cr, final A_Number p1, final boolean inc );


	/**
	 * Compares this number with a Bool or a number.
	 */
	@Override
	protected final Bool mComparsion( final CallRuntime cr, final COMPARE m ) {
		// argsExt accepts a Bool or a number, and both sides are compared as doubles. The switch
		// handles only G, L, GE and LE; any other COMPARE value ends in Err.impossible.
		final I_Object paro = cr.argsExt( this, new Class<?>[][]{ { Bool.class, A_Number.class } } )[0];

		final double value = ((Number)this.getValue()).doubleValue();
		final double arg = Lib_Convert.getDoubleValue( cr, paro );

		switch( m ) {
		case G:  return Bool.getObject( value > arg );
		case L:  return Bool.getObject( value < arg );
		case GE: return Bool.getObject( value >= arg );
		case LE: return Bool.getObject( value <= arg );
		default:
			throw Err.impossible( m );
		}
	}

	@Override
	public final Integer compareTo3( final I_AtomicValue o ) {
		// A null result marks o as not a number. The comparison uses Double.compareTo, so -0.0
		// sorts below 0.0 and NaN sorts above every other value.
		if( !(o instanceof A_Number) ) return null;
		final Double value = ((Number)this.getValue()).doubleValue();
		// No runtime is passed here because this method has no CallRuntime.
		final double arg = Lib_Convert.getDoubleValue( null, o );
		return value.compareTo( arg );
	}


	@Override
	protected Int getLength( final CallRuntime cr ) {
		// The length counts the characters of the value's string form, including any sign or
		// decimal point. For example, -12 gives 3 and 1.5 gives 3.
		final String s = "" + this.getValue();
		return new Int( s.length() );
	}


	private final A_Chars number_opStr( final CallRuntime cr, NOP1 op, final A_Atomic p ) {
		final String arg = Lib_Convert.getStringValue( cr, p );

		// Concatenation puts this number's text first, so 3 + "a" gives "3a".
		if( op == NOP1.ADD ) return new Str( this.getValue() + arg );

		if( op == NOP1.MUL ) {
			// Repetition needs a whole count, so Double and Float values are refused. Other values
			// repeat the text longValue times.
			if( this.getValue() instanceof Double || this.getValue() instanceof Float )
				throw new CodeError( cr, "Invalid type to multiply a <Char> or <Str>", "Got " + Lib_Type.getTypeString( this ) + ", please use <Int>" );
			final String s = Lib_String.sequence( arg, ((Number)this.getValue()).longValue() );
			return new Str( s );
		}

		throw new CodeError( cr, "Unknown type or function", "" + this.getValue() + " " + op + " " + Lib_Type.getName( p ) );
	}


	private I_AtomicValue mArithm( final CallRuntime cr, final NOP0 op ) {
		// A unary operator takes no arguments, so any argument is rejected before delegating.
		cr.argsNone();
		return this.numberCalc0( cr, op );
	}

	private I_AtomicValue mArithmSame( final CallRuntime cr, final boolean inc ) {
		if( cr.hasArguments() ) {
			final A_Number num = (A_Number)cr.args( this, A_Number.class )[0];
			return this.numberCalcSame( cr, num, inc );
		}
		return this.numberCalc0( cr, inc ? NOP0.INC : NOP0.DEC );
	}


	private I_Object mArithm( final CallRuntime cr, final NOP1 op, final boolean strPossible ) {

		// The checks run in a fixed order: number, then Bool, then Nil, and only then text. Any
		// atomic value not caught earlier ends in number_opStr.
		if( strPossible ) {
			final A_Atomic para = (A_Atomic)cr.args( this, A_Atomic.class )[0];
			if( para instanceof A_Number )
				return this.numberCalc1( cr, op, (A_Number)para );

			if( para instanceof Bool )
				return this.numberCalc1( cr, op, new Int( Lib_Convert.getIntValue( cr, para ) ) ); // Booleans are used as numbers

			if( para instanceof Nil ) {
				// Nil arithmetic casts the value to Integer. For that reason this must be an
				// integer type other than JMo_Long or JMo_BigInt.
				if( !(this instanceof I_Integer) )
					throw new CodeError( cr, "Invalid number for arithmetic Nil", "Only integer numbers are possible, but got: " + this.toString() );
				if( this instanceof JMo_Long || this instanceof JMo_BigInt )
					throw new CodeError( cr, "Invalid number for arithmetic Nil", "Long and BigInt are not allowed here: " + this.toString() );
				return Nil.arithmetic( cr, op, (Integer)this.getValue() );
			}

			return this.number_opStr( cr, op, para );
		}
		else {
			// Strict operators require an A_Number argument, so text and Bool are rejected here by
			// cr.args.
			final A_Number parn = (A_Number)cr.args( this, A_Number.class )[0];
			return this.numberCalc1( cr, op, parn );
		}
	}

	/**
	 * Fills the format from the right: '#' = digit or space, '0' = digit or zero,
	 * '?' = digit or nothing, '~' escapes the following char. Remaining digits are prepended.
	 */
	private Str mStyle( final CallRuntime cr ) {
		final Str o = (Str)cr.args( this, Str.class )[0];

		// Each '#', '?' or '0' slot takes one character of toString, which may be a sign or a
		// decimal point. For example, 42 with "0000" gives "0042", 7 with "###" gives "  7", and 7
		// with "??" gives "7".
		final String format = o.getValue();
		final String number = this.getValue().toString();
		String result = "";

		int nPos = number.length() - 1;
		for( int fPos = format.length() - 1; fPos >= 0; fPos-- ) {
			final char f = format.charAt( fPos );
			// A '~' before f makes f a literal. The extra decrement skips the '~' itself.
			if( fPos > 0 && format.charAt( fPos - 1 ) == '~' ) {
				result = f + result;
				fPos--;
				continue;
			}
			switch( f ) {
			case '#':
				if( nPos >= 0 ) result = number.charAt( nPos ) + result;
				else result = " " + result;
				nPos--;
				break;
			case '?':
				if( nPos >= 0 ) result = number.charAt( nPos ) + result;
				nPos--;
				break;
			case '0':
				if( nPos >= 0 ) result = number.charAt( nPos ) + result;
				else result = "0" + result;
				nPos--;
				break;
			default:
				// Characters that are not placeholders are copied literally.
				result = f + result;
			}
		}
		// Digits left over are kept in front. For example, 12345 with "##" fills "45" and then
		// prepends "123".
		if( nPos >= 0 ) result = number.substring( 0, nPos + 1 ) + result;
		return new Str( result );
	}

	private A_Number mLimit( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, A_Number.class, A_Number.class );
		final double min = Lib_Convert.getDoubleValue( cr, args[0] );
		final double max = Lib_Convert.getDoubleValue( cr, args[1] );
		// min equal to max is allowed and pins the result to that value.
		if( min > max )
			throw new ExecError( cr, "Min. is greater than max.!", "Min.: " + min + "  Max.: " + max );

		double d = ((Number)this.getValue()).doubleValue();
		// The value is clamped as a double and then converted back to this object's own type. For
		// example, 15 limited to 0..10 becomes Dec 10.0, which is then converted to this object's
		// type.
		if( d > max ) d = max;
		if( d < min ) d = min;
		return (A_Number)Lib_AtomConv.convert( cr, new Dec( d ), this.getEnum() );
	}

	private Str mWidth( final CallRuntime cr ) {
		final I_Object n = cr.args( this, A_IntNumber.class )[0];
		final int width = Lib_Convert.getIntValue( cr, n );
		// longValue drops any fractional part before the width formatting.
		final String form = FormNumber.right( width, ((Number)this.getValue()).longValue() );
		return new Str( form );
	}

	private Int mFloor( final CallRuntime cr ) {
		cr.argsNone();
		final double value = ((Number)this.getValue()).doubleValue();
		// The value is floored as a double and narrowed to int, so -2.5 gives -3. By Java's
		// narrowing, out-of-range values saturate at the int limits and NaN gives 0.
		return new Int( (int)Math.floor( value ) );
	}

	private Int mRoof( final CallRuntime cr ) {
		cr.argsNone();
		final double value = ((Number)this.getValue()).doubleValue();
		// The value is ceiled as a double and narrowed to int, so -2.5 gives -2.
		return new Int( (int)Math.ceil( value ) );
	}

	private I_AtomicValue mRound( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		final double value = ((Number)this.getValue()).doubleValue();
		switch( args.length ) {
		case 0:
			// Without an argument, Math.round rounds half toward positive infinity, so 2.5 gives 3
			// and -2.5 gives -2. The long result is then narrowed to int.
			return new Int( (int)Math.round( value ) );
		case 1: {
			// With one argument, the digit count must lie in 0 to 10. The result is a Dec produced
			// by Lib_Math.round.
			final int i = Lib_Convert.getIntValue( cr, args[0] );
			if( i < 0 || i > 10 )
				throw new CodeError( cr, "Invalid argument", "Got " + i + ", allowed = 0-10" );
			return new Dec( Lib_Math.round( value, i ) );
		}
		default:
			// Any argument count other than 0 or 1 ends in Err.impossible.
			throw Err.impossible();
		}
	}

}
