package org.quatevia.object.atom;

/**
 * Numeric operations with one operand.
 */
public enum NOP1 {
	ADD, SUB, MUL, DIV, MOD, LOG, POW, ROOT
}
