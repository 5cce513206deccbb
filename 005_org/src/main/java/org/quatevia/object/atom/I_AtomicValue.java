package org.quatevia.object.atom;

public interface I_AtomicValue extends I_Atomic {
	/**
	 * Object return type, so implementers can narrow it.
	 */
	public Object getValue();
}
