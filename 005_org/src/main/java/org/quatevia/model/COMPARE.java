package org.quatevia.model;

/**
 * Comparison operators: greater, greater-equal, less, less-equal.
 */
public enum COMPARE {
	G,
	GE,
	L,
	LE
}
