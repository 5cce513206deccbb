package de.mn77.base.debug;

/**
 * Ordered from quiet to verbose; callers compare the ordinals.
 */
public enum DEBUG_LEVEL {
	NO,
	MINIMAL,
	DETAIL,
	PARANOID
}
