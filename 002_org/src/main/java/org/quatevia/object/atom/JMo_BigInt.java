/*
 * Wraps an arbitrary-precision integer as an atomic script value and supplies its text form, its
 * bytes, its int value and its arithmetic. Unary operations that stay integral (sign, step,
 * square) return a new JMo_BigInt, while exp, both logarithms and the root return a JMo_BigDec
 * computed with JMo_BigDec.CONTEXT. Binary operations pick integer math when the argument is an
 * I_Integer and decimal math otherwise. mTimes runs the caller's block once per counter value,
 * handing each block run a fresh JMo_BigInt counter, and starts a lap on its LoopHandle before
 * each run.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.bigcalc.Lib_BigCalc;
import de.mn77.base.data.util.Lib_BigMath;
import de.mn77.base.data.util.Lib_E_Notation;
import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.LoopHandle;
import org.quatevia.object.pseudo.Return;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicMath;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;

public class JMo_BigInt extends A_IntNumber implements I_Integer, I_Atomic, I_BigNumber {

  private final BigInteger value;


  public JMo_BigInt( final BigInteger val ) { this.value = val; }


  @Override
  public ATOMIC getEnum() {
    return ATOMIC.BIGINT;
  }

  @Override
  public int getIntValue( final CallRuntime cr ) {
    return Lib_BigMath.convertToInt( this.value );
  }

  @Override
  public BigInteger getValue() {
    return this.value;
  }

  /**
   * E notation applies to every type except DESCRIBE, and only above 40 characters; the 'a' suffix
   * is added for IDENT and DESCRIBE. A 41-digit value under IDENT gets both, under DESCRIBE only
   * the suffix.
   */
  @Override
  public String toString( final CallRuntime cr, final STYPE type ) {
    String result = this.value + "";
    final boolean useNotationE = type != STYPE.DESCRIBE;
    final boolean addSuffix = type == STYPE.IDENT || type == STYPE.DESCRIBE;
    if( useNotationE && result.length() > 40 )
      result = Lib_E_Notation.toNotationE( result, 16 );
    if( addSuffix ) result += 'a';
    return result;
  }


  @Override
  protected ObjectCallResult call5( final CallRuntime cr, final String method ) { return null; }

  /**
   * Neither bound exists for this type, so both accessors throw the min/max error instead of
   * returning a value.
   */
  @Override
  protected A_Atomic getMaxValue( final CallRuntime cr ) { throw this.newErrorMinMaxValue( cr ); }

  @Override
  protected A_Atomic getMinValue( final CallRuntime cr ) { throw this.newErrorMinMaxValue( cr ); }

  @Override
  protected final ObjectCallResult mTimes( final CallRuntime crOld, final boolean reverse ) {
    crOld.argsNone();
    Lib_Exec.checkLoopWithout( crOld );
    final BigInteger value = this.getValue();
    final LoopHandle handle = new LoopHandle( this, reverse ? "timesDown" : "timesUp" );
    final CallRuntime crNew = crOld.copyLoop( handle );
    // The result starts as this object, so a count of zero or below runs no laps and returns the
    // receiver itself.
    I_Object result = this;

    // Down counts value, value-1, ... 1; up counts 1, 2, ... value, so a value of 3 yields 3,2,1
    // or 1,2,3.
    if( reverse )
      for( BigInteger i = value; i.compareTo( BigInteger.valueOf( 1L ) ) >= 0; i = i.subtract( BigInteger.valueOf( 1L ) ) ) {
        handle.startLap();
        result = Lib_Exec.execBlockStream( crNew, new JMo_BigInt( i ) );
        result = Lib_Exec.loopResult( result );
        // A Return produced by the block ends the loop at once and its loop result becomes the
        // call's result.
        if( result instanceof Return ) return ((Return)result).getLoopResult();
      }

    else
      for( BigInteger i = BigInteger.valueOf( 1L ); i.compareTo( value ) <= 0; i = i.add( BigInteger.valueOf( 1L ) ) ) {
        handle.startLap();
        result = Lib_Exec.execBlockStream( crNew, new JMo_BigInt( i ) );
        result = Lib_Exec.loopResult( result );
        if( result instanceof Return ) return ((Return)result).getLoopResult();
      }

    return new ObjectCallResult( result, true );
  }

  @Override
  protected A_Number numberCalc0( final CallRuntime cr, final NOP0 op ) {
    switch( op ) {
      case NEG:
        return new JMo_BigInt( this.value.negate() );
      case ABS:
        return new JMo_BigInt( this.value.abs() );
      case EXP:
        return new JMo_BigDec( Lib_BigCalc.exp( new BigDecimal( this.value ), JMo_BigDec.CONTEXT ) );

      case LOGN:
        // The natural logarithm is taken as a logarithm to the base EULER_256.
        return new JMo_BigDec( Lib_BigMath.log( new BigDecimal( this.value ), Lib_BigMath.EULER_256, JMo_BigDec.CONTEXT ) );

      case LOG10:
        return new JMo_BigDec( Lib_BigMath.log( new BigDecimal( this.value ), BigDecimal.valueOf( 10 ), JMo_BigDec.CONTEXT ) );

      case INC:
        return new JMo_BigInt( this.value.add( BigInteger.ONE ) );
      case DEC:
        return new JMo_BigInt( this.value.subtract( BigInteger.ONE ) );
      // POW squares the value, for example 12 gives 144, and stays exact because BigInteger never
      // overflows.
      case POW:
        return new JMo_BigInt( this.value.multiply( this.value ) );
      case ROOT:
        return new JMo_BigDec( new BigDecimal( this.value ).sqrt( JMo_BigDec.CONTEXT ) );
    }
    throw Err.invalid( op );
  }

  @Override
  protected A_Number numberCalc1( final CallRuntime cr, final NOP1 op, final A_Number arg ) {
    // Any integer argument keeps the calculation in BigInteger; every other number type widens
    // both sides to BigDecimal.
    if( arg instanceof I_Integer )
      return Lib_AtomicMath.calcBigInt( cr, op, this.value, Lib_Convert.getBigIntegerValue( cr, arg ) );

    return Lib_AtomicMath.calcBigDec( cr, op, new BigDecimal( this.value ), Lib_Convert.getBigDecimalValue( cr, arg ) );
  }

  @Override
  protected A_Number numberCalcSame( final CallRuntime cr, final A_Number num, final boolean inc ) {
    final BigInteger arg = Lib_Convert.getBigIntegerValue( cr, num );
    return new JMo_BigInt( inc ? this.value.add( arg ) : this.value.subtract( arg ) );
  }

  @Override
  protected JMo_ByteArray toByteArray( final CallRuntime cr ) {
    // BigInteger.toByteArray gives the minimal big-endian two's-complement form, so 255 becomes
    // the two bytes 0x00, 0xFF and -1 becomes one byte 0xFF.
    final byte[] bytes = this.value.toByteArray();
    return new JMo_ByteArray( bytes );
  }
}
