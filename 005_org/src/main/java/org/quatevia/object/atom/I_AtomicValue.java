/*
 * Atomic object that exposes its wrapped Java value and can be converted to another atomic kind
 * through Lib_AtomConv.
 */
package org.quatevia.object.atom;

import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.Lib_AtomConv;

public interface I_AtomicValue extends I_Atomic {
	public Object getValue();

	/**
	 * The value as the given atomic type.
	 */
	default I_AtomicValue convertTo( final CallRuntime cr, final ATOMIC type ) {
		return Lib_AtomConv.convert( cr, this, type );
	}
}
