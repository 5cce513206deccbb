/*
 * Numeric atoms share this base. call3 maps method names and operator symbols to arithmetic,
 * rounding, trigonometry, formatting and clamping, and passes any name it does not match to the
 * subclass's call4. Arithmetic goes through mArithm or mArithmSame, which check arguments on the
 * CallRuntime and then defer to the abstract numberCalc0, numberCalc1 and numberCalcSame, so each
 * subclass decides its result type. Comparisons, trigonometry and limit work on the value narrowed
 * to double. Rounding methods return integer numbers, and a JMo_BigDec is rounded with its own
 * MathContext constants.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.form.FormNumber;
import de.mn77.base.data.util.Lib_String;
import de.mn77.base.error.Err;

import org.quatevia.error.CodeError;
import org.quatevia.error.RuntimeError;
import org.quatevia.model.COMPARE;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomConv;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_NumberStyle;
import org.quatevia.util.Lib_Type;

public abstract class A_Number extends A_Atomic {


	@Override
	public final Boolean isGreater3( final I_Atomic o ) {
		// Returning null rather than false tells the caller that a non-number is not comparable
		// here at all.
		if( !(o instanceof A_Number) )
			return null;
		// Double.compareTo is used, not ">". NaN counts as greater than every value, and 0.0 is
		// greater than -0.0.
		Double val1 = ((Number)this.getValue()).doubleValue();
		// No CallRuntime is available here, so null is passed to the conversion.
		double val2 = Lib_Convert.getDoubleValue( null, o );
		if( val1.compareTo( val2 ) > 0 )
			return true;
		else
			return false;
	}


	@Override
	protected final ObjectCallResult call3( final CallRuntime cr, final String method ) {
		return switch( method ) {
			// Only add and mul pass strPossible true, which lets them accept Nil, Bool, Str or
			// Char arguments. The other binary operators require a number.
			case "+", "add" -> A_Object.stdResult( this.mArithm( cr, NOP1.ADD, true ) );
			case "-", "sub" -> A_Object.stdResult( this.mArithm( cr, NOP1.SUB, false ) );
			case "*", "mul" -> A_Object.stdResult( this.mArithm( cr, NOP1.MUL, true ) );
			case "/", "div" -> A_Object.stdResult( this.mArithm( cr, NOP1.DIV, false ) );

			case "abs" -> A_Object.stdResult( this.mArithm( cr, NOP0.ABS ) );
			case "neg" -> A_Object.stdResult( this.mArithm( cr, NOP0.NEG ) );

			case "inc", "++" -> A_Object.stdResult( this.mArithmSame( cr, true ) );
			case "dec", "--" -> A_Object.stdResult( this.mArithmSame( cr, false ) );

			case "exp" -> A_Object.stdResult( this.mArithm( cr, NOP0.EXP ) );
			case "log" -> A_Object.stdResult( this.mArithm( cr, NOP1.LOG, false ) );
			case "ln", "logn" -> A_Object.stdResult( this.mArithm( cr, NOP0.LOGN ) );
			case "log10" -> A_Object.stdResult( this.mArithm( cr, NOP0.LOG10 ) );

			// With an argument, pow uses the binary operator with that argument. Without one, it
			// uses the unary NOP0 form, whose meaning numberCalc0 decides.
			case "pow", "**" -> A_Object.stdResult( cr.hasArguments() ? this.mArithm( cr, NOP1.POW, false ) : this.mArithm( cr, NOP0.POW ) );
			case "sqrt" -> {
				// mArithm checks for no arguments again, so this call only makes the rule explicit
				// for sqrt.
				cr.argsNone();
				yield A_Object.stdResult( this.mArithm( cr, NOP0.ROOT ) );
			}
			case "root", "//" -> A_Object.stdResult( cr.hasArguments() ? this.mArithm( cr, NOP1.ROOT, false ) : this.mArithm( cr, NOP0.ROOT ) );

			case "sin" -> {
				cr.argsNone();
				// The big-number check runs before the value is narrowed to double for Math.sin.
				Lib_Error.ifBigNumber( cr, this );
				// iCircularUseDec picks the result type: Long, Double and Float receivers get a
				// JMo_Double, and every other number gets a JMo_Dec.
				yield this.iCircularUseDec() ? A_Object.stdResult( JMo_Dec.valueOf( cr, Math.sin( ((Number)this.getValue()).doubleValue() ) ) ) : A_Object.stdResult( new JMo_Double( Math.sin( ((Number)this.getValue()).doubleValue() ) ) );
			}
			case "cos" -> {
				cr.argsNone();
				Lib_Error.ifBigNumber( cr, this );
				yield this.iCircularUseDec() ? A_Object.stdResult( JMo_Dec.valueOf( cr, Math.cos( ((Number)this.getValue()).doubleValue() ) ) ) : A_Object.stdResult( new JMo_Double( Math.cos( ((Number)this.getValue()).doubleValue() ) ) );
			}
			case "tan" -> {
				cr.argsNone();
				Lib_Error.ifBigNumber( cr, this );
				yield this.iCircularUseDec() ? A_Object.stdResult( JMo_Dec.valueOf( cr, Math.tan( ((Number)this.getValue()).doubleValue() ) ) ) : A_Object.stdResult( new JMo_Double( Math.tan( ((Number)this.getValue()).doubleValue() ) ) );
			}

			case "asin" -> {
				cr.argsNone();
				Lib_Error.ifBigNumber( cr, this );
				yield this.iCircularUseDec() ? A_Object.stdResult( JMo_Dec.valueOf( cr, Math.asin( ((Number)this.getValue()).doubleValue() ) ) ) : A_Object.stdResult( new JMo_Double( Math.asin( ((Number)this.getValue()).doubleValue() ) ) );
			}
			case "acos" -> {
				cr.argsNone();
				Lib_Error.ifBigNumber( cr, this );
				yield this.iCircularUseDec() ? A_Object.stdResult( JMo_Dec.valueOf( cr, Math.acos( ((Number)this.getValue()).doubleValue() ) ) ) : A_Object.stdResult( new JMo_Double( Math.acos( ((Number)this.getValue()).doubleValue() ) ) );
			}
			case "atan" -> {
				cr.argsNone();
				Lib_Error.ifBigNumber( cr, this );
				yield this.iCircularUseDec() ? A_Object.stdResult( JMo_Dec.valueOf( cr, Math.atan( ((Number)this.getValue()).doubleValue() ) ) ) : A_Object.stdResult( new JMo_Double( Math.atan( ((Number)this.getValue()).doubleValue() ) ) );
			}

			// ceil/roof and roundUp share mRoof, and floor and roundDown share mFloor, so each
			// pair behaves the same way.
			case "ceil", "roof" -> A_Object.stdResult( this.mRoof( cr ) );
			case "floor" -> A_Object.stdResult( this.mFloor( cr ) );
			case "round" -> A_Object.stdResult( this.mRound( cr ) );

			case "width" -> A_Object.stdResult( this.mWidth( cr ) );
			case "style" -> A_Object.stdResult( this.mStyle( cr ) );

			case "mod", "%" -> A_Object.stdResult( this.mArithm( cr, NOP1.MOD, false ) );
			case "roundDown", "~" -> A_Object.stdResult( this.mFloor( cr ) );
			case "roundUp" -> A_Object.stdResult( this.mRoof( cr ) );
			case "floorDiv", "divFloor", "/~" -> A_Object.stdResult( this.mDivFloor( cr ) );
			case "limit" -> A_Object.stdResult( this.mLimit( cr ) );

			// Any name not matched above is handed to the subclass.
			default -> this.call4( cr, method );
		};
	}


	protected abstract ObjectCallResult call4( CallRuntime cr, String method );


	@Override
	protected final Bool mComparsion( final CallRuntime cr, final COMPARE m ) {
		// A Bool argument is also accepted, and Lib_Convert turns it into a double for the
		// comparison.
		final I_Object paro = cr.argsExt( this, new Class<?>[][]{ { Bool.class, A_Number.class } } )[0];
		final double t = ((Number)this.getValue()).doubleValue();
		final double o = Lib_Convert.getDoubleValue( cr, paro );
		return switch( m ) {
			case G -> Bool.getObject( t > o );
			case L -> Bool.getObject( t < o );
			case GE -> Bool.getObject( t >= o );
			case LE -> Bool.getObject( t <= o );
			// Only G, L, GE and LE are handled. Any other COMPARE value throws.
			default -> throw Err.impossible( m );
		};
	}


	protected abstract A_Number numberCalc0( CallRuntime cr, NOP0 operator );


	protected abstract A_Number numberCalc1( CallRuntime cr, NOP1 operator, A_Number number );


	protected abstract A_Number numberCalcSame( CallRuntime cr, A_Number number, boolean doIncrement );


	private boolean iCircularUseDec() {
		return !(this instanceof JMo_Long) && !(this instanceof JMo_Double) && !(this instanceof JMo_Float);
	}


	// --- FUNCTIONS ---

	private I_Atomic mArithm( final CallRuntime cr, final NOP0 operator ) {
		// Unary operators reject every argument before delegating.
		cr.argsNone();
		return this.numberCalc0( cr, operator );
	}


	private I_Object mArithm( final CallRuntime cr, final NOP1 operator, final boolean strPossible ) {
		// Exactly one argument is required.
		final I_Object arg = cr.argsFlex(this,1, 1)[0];

		if( strPossible ) {
			// Nil is handed off to Nil.arithmetic before the type check, so it never reaches
			// argType.
			if( arg == Nil.NIL )
				return Nil.arithmetic( cr, operator, this );

			// A Bool is turned into an Int and calculated as a number. Strings and chars go to
			// number_opStr.
			final A_Atomic argAtomic = (A_Atomic)cr.argType( arg, A_Atomic.class );

			if( argAtomic instanceof A_Number )
				return this.numberCalc1( cr, operator, (A_Number)argAtomic );
			else if( argAtomic instanceof Bool )
				return this.numberCalc1( cr, operator, new Int( Lib_Convert.getIntValue( cr, argAtomic ) ) );
			else // String, char
				return this.number_opStr( cr, operator, argAtomic );

		}
		else {
			// Here any non-number argument fails in argType.
			final A_Number argNumber = (A_Number)cr.argType( arg, A_Number.class );
			return this.numberCalc1( cr, operator, argNumber );
		}
	}


	/**
	 * Increments / decrements the value by 1, or by the given number, and returns the result.
	 */
	private I_Atomic mArithmSame( final CallRuntime cr, final boolean inc ) {

		// With an argument, numberCalcSame steps by that number. Without one, the unary INC or DEC
		// operator steps by one.
		if( cr.hasArguments() ) {
			final A_Number num = (A_Number)cr.args( this, A_Number.class )[0];
			return this.numberCalcSame( cr, num, inc );
		}

		return this.numberCalc0( cr, inc ? NOP0.INC : NOP0.DEC );
	}


	private I_Object mDivFloor( final CallRuntime cr ) {
		// Example: 7 / 2 gives 3.5, the Int conversion gives 3, and since 3.5 >= 3 the result
		// stays 3. For -7 / 2 = -3.5, a conversion to -3 would be lowered to -4.
		I_Atomic val = (I_Atomic)this.mArithm( cr, NOP1.DIV, false );
		final double quotient = Lib_Convert.getDoubleValue( cr, val );
		val = Lib_AtomConv.convert( cr, val, ATOMIC.INT );
		// The cast relies on the conversion to ATOMIC.INT yielding an Int.
		final int i = ((Int)val).getValue();
		// Results that are not below the quotient are kept as they are. Otherwise they are lowered by one.
		return quotient >= i ? val : new Int( i - 1 );
	}


	private A_IntNumber mFloor( final CallRuntime cr ) {
		cr.argsNone();
		// Integer numbers are already whole, so the receiver itself is returned.
		if( this instanceof A_IntNumber )
			return (A_IntNumber)this;
		else {
			// A big decimal is rounded with CONTEXT_DOWN and turned into a JMo_BigInt, which keeps
			// precision beyond the long range.
			if( this instanceof JMo_BigDec )
				return new JMo_BigInt( ((JMo_BigDec)this).getValue().round( JMo_BigDec.CONTEXT_DOWN ).toBigInteger() );
			final double value = ((Number)this.getValue()).doubleValue();
			// The (long) cast saturates at Long.MIN_VALUE or Long.MAX_VALUE for out-of-range
			// doubles and turns NaN into 0.
			return new JMo_Long( (long)Math.floor( value ) );
		}
	}


	private A_Number mLimit( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, A_Number.class, A_Number.class );
		Lib_Error.ifBigNumber( cr, args[0] );
		Lib_Error.ifBigNumber( cr, args[1] );
		final double min = Lib_Convert.getDoubleValue( cr, args[0] );
		final double max = Lib_Convert.getDoubleValue( cr, args[1] );

		// Equal bounds are allowed and clamp every value to that bound.
		if( min > max )
			throw new RuntimeError( cr, "Min. is greater than max.!", "Min.: " + min + "  Max.: " + max );

		// Example: 15 with limit(0, 10) is capped to 10.0, and the conversion below gives it back
		// the receiver's own number type.
		double d = ((Number)this.getValue()).doubleValue();
		if( d > max )
			d = max;
		if( d < min )
			d = min;
		return (A_Number)Lib_AtomConv.convert( cr, new JMo_Double( d ), this.getEnum() );
	}


	private A_IntNumber mRoof( final CallRuntime cr ) {
		cr.argsNone();
		if( this instanceof A_IntNumber )
			return (A_IntNumber)this;
		else {
			if( this instanceof JMo_BigDec )
				return new JMo_BigInt( ((JMo_BigDec)this).getValue().round( JMo_BigDec.CONTEXT_UP ).toBigInteger() );
			final double value = ((Number)this.getValue()).doubleValue();
			return new JMo_Long( (long)Math.ceil( value ) );
		}
	}


	private A_IntNumber mRound( final CallRuntime cr ) {
		cr.argsNone();
		if( this instanceof A_IntNumber )
			return (A_IntNumber)this;
		else {
			if( this instanceof JMo_BigDec )
				return new JMo_BigInt( ((JMo_BigDec)this).getValue().round( JMo_BigDec.CONTEXT ).toBigInteger() );
			final double value = ((Number)this.getValue()).doubleValue();
			// Math.round rounds halves upward: 2.5 becomes 3 and -2.5 becomes -2.
			return new JMo_Long( Math.round( value ) );
		}
	}


	private Str mStyle( final CallRuntime cr ) {
		final Str format = (Str)cr.args( this, Str.class )[0];
		// Lib_NumberStyle interprets the format text against this number.
		final String ret = Lib_NumberStyle.style( cr, this, format.getValue() );
		return new Str( ret );
	}


	private Str mWidth( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int width = Lib_Convert.getIntValue( cr, arg );
		final Number raw = (Number)this.getValue();
		// longValue drops any fraction first, so 3.7 is formatted as 3.
		final String value = FormNumber.right( width, raw.longValue() );
		return new Str( value );
	}


	// --- HELPER-FUNCTIONS ---


	private final A_Chars number_opStr( final CallRuntime cr, final NOP1 operator, final A_Atomic other ) {
		// The other operand is used only as text from here on.
		final String arg = Lib_Convert.getStringValue( cr, other );

		if( operator == NOP1.ADD )
			return new Str( this.getValue() + arg );

		if( operator == NOP1.MUL ) {
			// Only integer numbers may multiply text, since the count must be whole.
			if( this instanceof A_DecNumber )
				throw new CodeError( cr, "Invalid type to multiply a <Char> or <Str>", "Got " + Lib_Type.getTypeString( this ) + ", please use <Int>" );
			// The text and the receiver's long value are passed to Lib_String.sequence to build
			// the result.
			final String s = Lib_String.sequence( arg, ((Number)this.getValue()).longValue() );
			return new Str( s );
		}

		throw new CodeError( cr, "Unknown type or function", this.getValue() + " " + operator + " " + Lib_Type.getName( other ) );
	}

}
