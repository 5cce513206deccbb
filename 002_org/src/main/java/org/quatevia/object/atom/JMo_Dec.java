/*
 * Wraps a Dec value as an atomic script number, with its bounds taken from Dec.MAX_VALUE and
 * Dec.MIN_VALUE. valueOf is the bridge from double results of other number types: finite values
 * become a Dec, NaN becomes zero, and infinities raise a RuntimeError. Unary operations delegate
 * to the matching Dec method, and binary ones choose BigDecimal, double or Dec math depending on
 * the argument's type.
 */
package org.quatevia.object.atom;

import de.mn77.base.data.convert.ConvertSequence;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;

import java.math.BigDecimal;

import org.quatevia.error.RuntimeError;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomicMath;
import org.quatevia.util.Lib_Convert;

public class JMo_Dec extends A_DecNumber implements I_Decimal, I_Atomic {

  public static final BigDecimal TOP_VALUE = new BigDecimal( "18446744073.709551615" );


  public static JMo_Dec valueOf( final CallRuntime cr, final double d ) {
    // Only finite doubles reach Dec.valueOf; its Err_Runtime is rethrown as a RuntimeError
    // carrying the message and the details joined with ", ".
    if( Double.isFinite( d ) )
      try {
        return new JMo_Dec( Dec.valueOf( d ) );
      }
      catch( final Err_Runtime e ) {
        throw new RuntimeError( cr, e.getMessage(), ConvertSequence.toString( ", ", e.getDetails() ) );
      }
    if( Double.isNaN( d ) ) return new JMo_Dec( Dec.ZERO );
    // Reaching this line means the value is an infinity, since finite values and NaN have returned
    // above.
    throw new RuntimeError( cr, "Value out of bounds", "Got: " + (d == Double.POSITIVE_INFINITY ? "infinity" : "-infinity") );
  }

  private final Dec value;


  public JMo_Dec( final Dec val ) { this.value = val; }

  @Override
  public ATOMIC getEnum() {
    return ATOMIC.DEC;
  }

  @Override
  public Dec getValue() {
    return this.value;
  }

  @Override
  public String toString( final CallRuntime cr, final STYPE type ) {
    final String s = this.value.toString();
    // Only DESCRIBE adds the 'c' suffix; all other types print the Dec text unchanged.
    if( type == STYPE.DESCRIBE ) return s + 'c';
    return s;
  }


  @Override
  protected ObjectCallResult call5( final CallRuntime cr, final String method ) { return null; }

  @Override
  protected A_Atomic getMaxValue( final CallRuntime cr ) { return new JMo_Dec( Dec.MAX_VALUE ); }

  @Override
  protected A_Atomic getMinValue( final CallRuntime cr ) { return new JMo_Dec( Dec.MIN_VALUE ); }

  @Override
  protected A_Number numberCalc0( final CallRuntime cr, final NOP0 op ) {
    switch( op ) {
      case NEG:
        return new JMo_Dec( this.value.neg() );
      case ABS:
        return new JMo_Dec( this.value.abs() );
      case EXP:
        return new JMo_Dec( this.value.exp() );
      case LOGN:
        return new JMo_Dec( this.value.logN() );
      case LOG10:
        return new JMo_Dec( this.value.log10() );
      case INC:
        return new JMo_Dec( this.value.inc() );
      case DEC:
        return new JMo_Dec( this.value.dec() );
      case POW:
        return new JMo_Dec( this.value.pow() );
      case ROOT:
        return new JMo_Dec( this.value.root() );
    }
    // Every NOP0 case above returns, so this line is only reached by a constant the switch does
    // not list.
    throw Err.impossible( op );
  }

  @Override
  protected A_Number numberCalc1( final CallRuntime cr, final NOP1 op, final A_Number arg ) {
    // Against a big number this value is passed through double into BigDecimal; long, float and
    // double arguments use double math, and anything else stays in Dec.
    if( arg instanceof I_BigNumber )
      return Lib_AtomicMath.calcBigDec( cr, op, BigDecimal.valueOf( this.value.doubleValue() ), Lib_Convert.getBigDecimalValue( cr, arg ) );
    if( arg instanceof JMo_Long || arg instanceof JMo_Float || arg instanceof JMo_Double )
      return Lib_AtomicMath.calcDouble( cr, op, this.value.doubleValue(), Lib_Convert.getDoubleValue( cr, arg ) );
    return Lib_AtomicMath.calcDec( cr, op, this.value, Lib_Convert.getDecValue( cr, arg ) );
  }

  @Override
  protected A_Number numberCalcSame( final CallRuntime cr, final A_Number num, final boolean inc ) {
    // The argument is converted to Dec first, then added when inc is true and subtracted
    // otherwise.
    final Dec arg = Lib_Convert.getDecValue( cr, num );
    return new JMo_Dec( inc ? this.value.add( arg ) : this.value.sub( arg ) );
  }
}
