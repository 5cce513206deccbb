package org.quatevia.util.help;

/**
 * How a search is matched: DEFAULT and STARTS at the start, CONTAINS anywhere, ENDS at the end,
 * COMPLEX as a whole with '*' for any text.
 */
public enum SEARCHALIGN {
	DEFAULT,
	STARTS,
	CONTAINS,
	ENDS,
	COMPLEX
}
