/*
 * Marker with no members; Dec checks for it to switch binary arithmetic to BigDecimal.
 */
package org.quatevia.object.atom;

public interface I_BigNumber extends I_AtomicValue {
}
