/*
 * Basic value types that report an ATOMIC kind and expose their underlying Java value.
 */
package org.quatevia.object.atom;

import org.quatevia.object.I_Object;
import org.quatevia.util.ATOMIC;

/**
 * Atomare Basistypen.
 */
public interface I_Atomic extends I_Object {

	public ATOMIC getEnum();

	public Object getValue();

}
