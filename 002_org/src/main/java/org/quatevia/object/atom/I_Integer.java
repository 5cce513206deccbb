package org.quatevia.object.atom;

import org.quatevia.runtime.CallRuntime;

/**
 * Ganzzahlige Typen zum Vergleichen und Rechnen.<br>
 */
public interface I_Integer extends I_Atomic {

	/**
	 * Int returns its field directly and ignores the runtime.
	 */
	public int getIntValue( CallRuntime cr );
}
