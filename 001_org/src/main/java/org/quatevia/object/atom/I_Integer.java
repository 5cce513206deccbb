package org.quatevia.object.atom;

import org.quatevia.runtime.CallRuntime;

/**
 * Ganzzahlen (incl negative Zahlen und Zero) sind
 * <b>subsets of Rationals and Reals</b>
 * im Gegensatz zu Computerzahlen
 */
public interface I_Integer extends I_AtomicValue {

	/**
	 * Gives the value as a Java int. Int returns its field unchanged.
	 */
	int getIntValue(CallRuntime cr);

}
