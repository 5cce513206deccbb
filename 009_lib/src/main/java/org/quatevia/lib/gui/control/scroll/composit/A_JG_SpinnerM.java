/*
 * Maps spinner script calls to abstract int hooks. Values and bounds arrive as script objects and
 * are unwrapped to int. setMinMax and setRange both go through iSetMinMax, so their conversion and
 * check are shared. Getters wrap the hook's int in a new Int, setters return the receiver, and
 * unknown names give null.
 */
package org.quatevia.lib.gui.control.scroll.composit;

import de.mn77.base.data.group.Group2;

import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.object.JMo_Range;
import org.quatevia.object.atom.Int;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;

public abstract class A_JG_SpinnerM implements I_JG_Methods {

	@Override
	public final I_Object call( final CallRuntime cr, final String method, final I_Object obj ) {

		switch( method ) {

			case "set":
			case "setValue": {
				final Int arg = cr.arg( obj, Int.class );
				final int value = arg.getIntValue( cr );
				// The value is checked against the current bounds read from the hooks, so a wider
				// range must be set before a value outside the old one. With bounds 1..10, set(20)
				// is rejected.
				Lib_Error.ifNotBetween( cr, this.getMin(), this.getMax(), value, "Value" );
				this.setValue( value );
				return obj;
			}
			case "get":
			case "getValue":
				cr.argsNone();
				return new Int( this.getValue() );


			case "setMinMax": {
				final I_Object[] mmArgs = cr.args( obj, Int.class, Int.class );
				this.iSetMinMax( cr, mmArgs[0], mmArgs[1] );
				return obj;
			}

			case "setRange": {
				final JMo_Range range = cr.arg( obj, JMo_Range.class );
				// The range's two ends become min and max. They are not type-checked here;
				// iSetMinMax converts them with Lib_Convert.getIntValue.
				final Group2<I_Object,I_Object> rangeValues = range.getInternalValues();
				this.iSetMinMax( cr, rangeValues.o1, rangeValues.o2 );
				return obj;
			}

			case "getMin":
			case "getMinimum":
				cr.argsNone();
				return new Int( this.getMin() );
			case "getMax":
			case "getMaximum":
				cr.argsNone();
				return new Int( this.getMax() );
		}
		return null;
	}

	protected abstract int getValue();
	protected abstract int getMin();
	protected abstract int getMax();

	protected abstract void setValue( int value );
	protected abstract void setMinMax( int min, int max );

	private void iSetMinMax( final CallRuntime cr, final I_Object min, final I_Object max ) {
		final int iMin = Lib_Convert.getIntValue( cr, min );
		final int iMax = Lib_Convert.getIntValue( cr, max );
		// Both bounds are converted before this check, so a non-integer argument fails before
		// setMinMax is reached.
		Lib_Error.ifTooSmall( cr, iMin, iMax );
		this.setMinMax( iMin, iMax );
	}
}
