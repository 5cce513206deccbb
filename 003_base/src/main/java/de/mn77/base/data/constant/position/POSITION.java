package de.mn77.base.data.constant.position;

/**
 * Nine places on a plane. CENTER_2 is the middle on both axes, and Lib_Position reads CENTER as
 * the middle too.
 * Every POSITION is also a POSITION_H and a POSITION_V, so a horizontal or vertical part (see
 * Lib_Position) stays a POSITION and can be compared with these constants.
 */
public enum POSITION implements POSITION_H, POSITION_V {
	TOP_LEFT,
	TOP,
	TOP_RIGHT,
	LEFT,
	CENTER,
	CENTER_2,
	RIGHT,
	BOTTOM_LEFT,
	BOTTOM,
	BOTTOM_RIGHT
}
