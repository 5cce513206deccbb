package org.quatevia.object.atom;

/**
 * Numeric operations without operand. POW is the square, ROOT the square root.
 */
public enum NOP0 {
	NEG, ABS, EXP, LOGN, LOG10, INC, DEC, POW, ROOT
}
