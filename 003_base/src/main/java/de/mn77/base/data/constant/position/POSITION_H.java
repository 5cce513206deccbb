package de.mn77.base.data.constant.position;

/**
 * A horizontal position: LEFT, CENTER (CENTER_2) or RIGHT.
 */
public interface POSITION_H {

	POSITION	LEFT		= POSITION.LEFT;
	POSITION	CENTER_2	= POSITION.CENTER_2;
	POSITION	RIGHT		= POSITION.RIGHT;

}
