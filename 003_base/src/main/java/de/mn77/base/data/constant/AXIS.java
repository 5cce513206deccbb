package de.mn77.base.data.constant;

/**
 * X is horizontal, Y vertical and Z the depth.
 */
public enum AXIS {
	X,
	Y,
	Z
}
