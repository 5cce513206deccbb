/*
 * Object whose atomic kind is reported as an ATOMIC constant by getEnum.
 */
package org.quatevia.object.atom;

import org.quatevia.object.I_Object;
import org.quatevia.util.ATOMIC;

public interface I_Atomic extends I_Object {
	public ATOMIC getEnum();
}
