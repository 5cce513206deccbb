/*
 * Maps script method calls on a scale control to abstract range and value accessors that a
 * concrete subclass implements. call matches the method name, checks argument count and types
 * through the CallRuntime, validates the numbers, then delegates. Setters return the receiver obj,
 * getters wrap results in new Int or Range objects, and an unrecognised name returns null.
 */
package org.quatevia.lib.gui.control;

import de.mn77.base.error.Err;

import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.object.JMo_Range;
import org.quatevia.object.atom.Int;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public abstract class A_JG_ScaleM implements I_JG_Methods {

	protected abstract void setRange(int min, int max);
	protected abstract void setValue(int value);
	protected abstract int getMinimum();
	protected abstract int getMaximum();
	protected abstract int getValue();


	@Override
	public final I_Object call(final CallRuntime cr, final String method, final I_Object obj) {

		switch (method) {

			case "getRange":
				cr.argsNone();
				return JMo_Range.createNew( cr, new Int( this.getMinimum() ), new Int( this.getMaximum() ) );

			case "setRange": {
				// Accepts either a single Range or two int-convertible values as min and max.
				final I_Object args[] = cr.argsFlex( obj, 1, 2 );
				int min = 0, max = 0;

				if( args.length == 1 ) {
					final JMo_Range range = cr.argType( args[0], JMo_Range.class );
					min = Lib_Convert.getIntValue( cr,range.getInternalValues().o1 );
					max = Lib_Convert.getIntValue( cr,range.getInternalValues().o2 );
				}
				else {
					min = Lib_Convert.getIntValue( cr,args[0] );
					max = Lib_Convert.getIntValue( cr,args[1] );
				}

				// min must be at least 0 and no greater than max - 1, so the range needs at least
				// two values: 0..10 passes, while 5..5 fails because 5 exceeds 4.
				Err.ifTooSmall( 0, min );
				Err.ifToBig( max - 1, min );
				this.setRange( min, max );
				return obj;
			}

			case "getMin":
				cr.argsNone();
				return new Int( this.getMinimum() );

			case "getMax":
				cr.argsNone();
				return new Int( this.getMaximum() );

			case "setValue": {
				final Int arg = cr.arg( obj, Int.class );
				final int value = arg.getIntValue( cr );
				// The value is checked against the bounds already set, so a value outside them
				// needs a prior setRange.
				Err.ifOutOfBounds( this.getMinimum(), this.getMaximum(), value );
				this.setValue( value );
				return obj;
			}

			case "getValue":
				cr.argsNone();
				return new Int( this.getValue() );

			default:
				return null;
		}
	}
}
