package de.mn77.base.data.constant.position;

/**
 * A vertical position: TOP, CENTER (CENTER_2) or BOTTOM.
 */
public interface POSITION_V {
}
