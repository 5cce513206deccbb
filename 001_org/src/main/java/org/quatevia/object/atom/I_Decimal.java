package org.quatevia.object.atom;

/**
 * Gleitkommazahlen gemäß IEEE 754
 * stellen folgende allgemeine Decimalzahlen dar:
 * Signed Zeros, Denormalized, Normalized und Infinity
 */
public interface I_Decimal extends I_AtomicValue {

}
