package org.quatevia.apix;

/**
 * The help files: type names, "Type§Parent" lines, constructors and "Type.function(...)" lines.
 */
public enum HELP_FILE {
	TYPES,
	EXTENDS,
	NEW,
	FUNCTIONS
}
