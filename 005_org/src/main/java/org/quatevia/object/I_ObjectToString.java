package org.quatevia.object;

import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Anything that has a script text form: every object, and parsed calls.
 */
public interface I_ObjectToString {

	String toString( CallRuntime cr, STYPE type );

}
