package org.quatevia.parser;

/**
 * Strict levels of the parser, from OPEN (default) to INSANE. Higher levels include the lower ones.
 */
public enum PARSER_LEVEL {
	OPEN,
	LOW,
	MEDIUM,
	HIGH,
	INSANE
}
