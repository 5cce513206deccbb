package org.quatevia.edit.refactor;

/**
 * What a name under the caret is, for renaming and occurrence marks.
 */
public enum REFACTOR {
	UNKNOWN,
	TYPE,
	FUNCTION,
	VARIABLE,
	CONSTANT
}
