/*
 * Extends I_Image with operations that change the image itself instead of returning a new one.
 * They cover colour, alpha and brightness adjustments, geometry changes such as cut, scale, rotate
 * and flip, and pasting another image at a POSITION. Several operations come in overloads that
 * take more or fewer parameters.
 */
package de.mn77.lib.graphic;

import de.mn77.base.data.constant.position.POSITION;

import java.awt.Color;

/**
 * An image that is changed in place.
 */
public interface I_ImageX extends I_Image {

	void add( I_Image image, POSITION position );

	void add( I_Image image, POSITION position, int offset_x, int offset_y );

	void alphaToColor( int red, int green, int blue );

	void brightness( int percent );

	void colorToAlpha( int red, int green, int blue );

	void colorToAlpha( int red, int green, int blue, int variance, boolean force );

	void contrast( int percent );

	/**
	 * The narrower return type lets a copy be edited further without a cast.
	 */
	I_ImageX copy();

	void cut( int dx, int dy );

	void cut( int dx, int dy, POSITION position );

	void cut( int dx, int dy, POSITION position, Color background );

	void cut( int dx, int dy, POSITION position, int offset_x, int offset_y, Color background );

	void distort( int dx, int dy );

	void distort( int dx, int dy, boolean fast );

	void dynamicGradient( int x, int y, int width, int height );

	void flipX();

	void flipY();

	void gamma( double gamma );

	void grayscale();

	void hsl( int hue, int saturation, int lightness );

	void hsv( int hue, int saturation, int value );

	void negative();

	void removeAlpha( int red, int green, int blue );

	void removeAlpha( int red, int green, int blue, int variance, boolean force );

	void rgb( int red, int green, int blue );

	void rotate( double degree );

	void rotate( double degree, Color background );

	void scale( int dx, int dy );

	void scale( int dx, int dy, boolean fast );
}
