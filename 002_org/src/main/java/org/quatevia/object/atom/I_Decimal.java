package org.quatevia.object.atom;

/**
 * Numerische Typen zum Vergleichen und Rechnen.<br>
 */
public interface I_Decimal extends I_Atomic {}
