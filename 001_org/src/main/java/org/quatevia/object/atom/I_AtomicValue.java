/*
 * Atomic objects exposing a raw Java value and conversion to other atomic types.
 */
package org.quatevia.object.atom;

import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.ATOMIC;

public interface I_AtomicValue extends I_Atomic {

	I_AtomicValue convertTo(CallRuntime cr, ATOMIC type);

	Object getValue();

}
