/*
 * Dispatches progress-bar calls. Range and value setters check their integers before forwarding to
 * abstract hooks, and getters wrap the hook values as Int or Range objects. inc/next step the
 * value by one without passing the maximum. setValue, hasNext and inc read the minimum, maximum
 * and value back through the getter hooks, so a subclass must report the state its setters stored.
 */
package org.quatevia.lib.gui.control;

import de.mn77.base.error.Err;

import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.object.JMo_Range;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Int;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public abstract class A_JG_ProgressBarM implements I_JG_Methods {

	protected abstract void setRange(int min, int max);

	protected abstract void setValue(int value);

	protected abstract int getMinimum();

	protected abstract int getMaximum();

	protected abstract int getValue();


	@Override
	public final I_Object call(final CallRuntime cr, final String method, final I_Object that) {

		switch(method) {

			case "setRange" -> { // setRange(min, max) | setRange(range)
				// One argument is taken as a Range whose two ends become min and max; two
				// arguments are taken as min and max directly. For example, setRange(0, 100) and a
				// range from 0 to 100 produce the same hook call.
				final I_Object[] args = cr.argsFlex(that, 1, 2);
				int min = 0;
				int max = 0;
				if(args.length == 1) { // Range
					final JMo_Range range = cr.argType(args[0], JMo_Range.class);
					min = Lib_Convert.getIntValue(cr, range.getInternalValues().o1);
					max = Lib_Convert.getIntValue(cr, range.getInternalValues().o2);
				}
				else { // from 2 numbers
					min = Lib_Convert.getIntValue(cr, args[0]);
					max = Lib_Convert.getIntValue(cr, args[1]);
				}
				// min is bounded by 0 from below and by max - 1 from above, so with max 10 the
				// largest min that passes is 9.
				Err.ifTooSmall(0, min);
				Err.ifToBig(max - 1, min);
				this.setRange(min, max);
				return that;
			}
			case "getRange" -> { // getRange()
				cr.argsNone();
				// Builds a new Range from the current minimum and maximum hooks.
				return JMo_Range.createNew(cr, new Int(this.getMinimum()), new Int(this.getMaximum()));
			}
			case "getMin" -> { // getMin()
				cr.argsNone();
				return new Int(this.getMinimum());
			}
			case "getMax" -> { // getMax()
				cr.argsNone();
				return new Int(this.getMaximum());
			}

			case "setValue" -> { // setValue(value)
				final Int arg = cr.arg(that, Int.class);
				final int value = arg.getIntValue(cr);
				// The value is checked against the current minimum and maximum before it reaches
				// the hook.
				Err.ifOutOfBounds(this.getMinimum(), this.getMaximum(), value);
				this.setValue(value);
				return that;
			}
			case "getValue" -> { // getValue()
				cr.argsNone();
				return new Int(this.getValue());
			}
			case "hasNext" -> { // hasNext()
				cr.argsNone();
				// True while the value is below the maximum; at the maximum it becomes false.
				return Bool.getObject(this.getValue() < this.getMaximum());
			}
			case "inc", "next" -> { // inc() | next()
				cr.argsNone();
				final int maximum = this.getMaximum();
				final int newValue = this.getValue() + 1;
				// Example with maximum 10: at value 9 this sets and returns 10; at value 10
				// nothing is set and 10 is returned.
				if(newValue <= maximum) {
					this.setValue(newValue);
					return new Int(newValue);
				}
				else return new Int(maximum);
			}

			// Null signals that the name is not a progress-bar method.
			default -> {
				return null;
			}

		}

	}

}
