package de.mn77.base.data.constant.position;

/**
 * A vertical position: TOP, CENTER (CENTER_2) or BOTTOM.
 */
public interface POSITION_V {

	POSITION	TOP			= POSITION.TOP;
	POSITION	CENTER		= POSITION.CENTER;
	POSITION	CENTER_2	= POSITION.CENTER_2;
	POSITION	BOTTOM		= POSITION.BOTTOM;

}
