/*
 * Wraps a signed 8-bit value as an atomic script number. Arithmetic that keeps the type casts the
 * int result back to byte, so it wraps instead of failing, while exp, logarithms and root go
 * through JMo_Dec.valueOf and squaring returns an Int. Binary operations dispatch on the
 * argument's concrete type so the widest operand decides which Lib_AtomicMath routine runs.
 */
package org.quatevia.object.atom;

import de.mn77.base.error.Err;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicMath;
import org.quatevia.util.Lib_Convert;

public class JMo_Byte extends A_IntNumber implements I_Integer, I_Atomic {


  public static final short TOP_VALUE = 255;

  private final byte value;


  public JMo_Byte( final byte val ) { this.value = val; }

  @Override
  public ATOMIC getEnum() {
    return ATOMIC.BYTE;
  }

  @Override
  public int getIntValue( final CallRuntime cr ) {
    // The byte is sign-extended, so the byte 0xFF yields -1, not 255.
    return this.value;
  }

  @Override
  public Byte getValue() {
    return this.value;
  }

  @Override
  public String toString( final CallRuntime cr, final STYPE type ) {
    // Only REGULAR and NESTED print bare digits; every other type adds 'b', so -5 becomes "-5b".
    switch( type ) {
      case REGULAR:
      case NESTED:
        return this.value + "";
    }
    return this.value + "b";
  }


  @Override
  protected ObjectCallResult call5( final CallRuntime cr, final String method ) { return null; }

  @Override
  protected A_Atomic getMaxValue( final CallRuntime cr ) { return new JMo_Byte( Byte.MAX_VALUE ); }

  @Override
  protected A_Atomic getMinValue( final CallRuntime cr ) { return new JMo_Byte( Byte.MIN_VALUE ); }

  @Override
  protected A_Number numberCalc0( final CallRuntime cr, final NOP0 op ) {
    switch( op ) {
      case NEG:
        // The negation is done in int and cast back, so -(-128) gives 128, which wraps to -128.
        return new JMo_Byte( (byte)( -this.value ) );
      case ABS:
        return new JMo_Byte( (byte)Math.abs( this.value ) );
      case EXP:
        // JMo_Dec.valueOf turns NaN into zero and infinities into a runtime error, so log of 0
        // (negative infinity) throws and log of -1 (NaN) yields zero.
        return JMo_Dec.valueOf( cr, Math.exp( this.value ) );
      case LOGN:
        return JMo_Dec.valueOf( cr, Math.log( this.value ) );
      case LOG10:
        return JMo_Dec.valueOf( cr, Math.log10( this.value ) );

      case INC:
        // 127 plus one wraps to -128 through the byte cast.
        return new JMo_Byte( (byte)( this.value + 1 ) );
      case DEC:
        return new JMo_Byte( (byte)( this.value - 1 ) );
      case POW:
        // The square is kept as an int and returned as Int, so 100 gives 10000 rather than a
        // wrapped byte.
        return new Int( this.value * this.value );
      case ROOT:
        return JMo_Dec.valueOf( cr, Math.sqrt( this.value ) );
    }
    throw Err.invalid( cr, op );
  }

  @Override
  protected A_Number numberCalc1( final CallRuntime cr, final NOP1 op, final A_Number paro ) {
    // Integer arguments widen to BigInteger, long or int in that order of checks; decimal ones go
    // to BigDecimal, Dec, or double as the fallback.
    if( paro instanceof I_Integer ) {
      if( paro instanceof JMo_BigInt )
        return Lib_AtomicMath.calcBigInt( cr, op, BigInteger.valueOf( this.value ), ((JMo_BigInt)paro).getValue() );
      if( paro instanceof JMo_Long )
        return Lib_AtomicMath.calcLong( cr, op, this.value, ((JMo_Long)paro).getValue() );
      return Lib_AtomicMath.calcInt( cr, op, this.value, Lib_Convert.getIntValue( cr, paro ) );
    }
    if( paro instanceof JMo_BigDec )
      return Lib_AtomicMath.calcBigDec( cr, op, BigDecimal.valueOf( this.value ), ((JMo_BigDec)paro).getValue() );
    if( paro instanceof JMo_Dec )
      return Lib_AtomicMath.calcDec( cr, op, Dec.valueOf( this.value ), Lib_Convert.getDecValue( cr, paro ) );
    return Lib_AtomicMath.calcDouble( cr, op, this.value, Lib_Convert.getDoubleValue( cr, paro ) );
  }

  @Override
  protected A_Number numberCalcSame( final CallRuntime cr, final A_Number num, final boolean inc ) {
    final int arg = Lib_Convert.getIntValue( cr, num );
    // The sum is computed in int and cast, so 120 plus 10 gives 130, which wraps to -126.
    return new JMo_Byte( (byte)( inc ? this.value + arg : this.value - arg ) );
  }

  @Override
  protected JMo_ByteArray toByteArray( final CallRuntime cr ) { return new JMo_ByteArray( new byte[]{ this.value } ); }

}
