/*
 * Extends MImage with operations that edit the wrapped image: resizing, cropping, rotating,
 * flipping, lookup-table tone changes, per-pixel colour-space shifts, alpha keying, gradients and
 * overlay blending. Some operations build a new image, either by drawing into a fresh ARGB
 * BufferedImage or as a filter result, and pass it to iReplaceImage, which swaps it in for the
 * current one. The others (hsv, hsl, the alpha methods, dynamicGradient and add) write straight
 * into the current image's raster, so the same image object is changed in place. The only state of
 * its own is the isGrayscale flag. grayscale reads and sets it, and copy and the copy constructor
 * carry it to the new instance.
 */
package de.mn77.lib.graphic;

import de.mn77.base.data.Lib_Math;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.awt.image.ShortLookupTable;
import java.awt.image.WritableRaster;

public class MImageX extends MImage implements I_ImageX {


	/**
	 * Set by grayscale or passed in by the copy constructor; no method here clears it, so later
	 * colour operations leave it set.
	 */
	private boolean isGrayscale = false;


	public MImageX( final Object image ) throws Err_FileSys {
		super( image );
	}

	public MImageX( final Object image, final int dx, final int dy ) throws Err_FileSys {
		super( image, dx, dy );
	}

	/**
	 * Copy constructor used by copy. It takes the source's image and original colour bit depth,
	 * plus the grayscale flag.
	 */
	public MImageX( final I_Image copy, final boolean grayscale ) {
		super( copy.getImage(), copy.getColorBitsOriginal() );
		this.isGrayscale = grayscale;
	}

	/**
	 * Opaque solid-colour image; alpha is fixed at 255.
	 */
	public MImageX( final int dx, final int dy, final int red, final int green, final int blue ) {
		super( dx, dy, red, green, blue, 255 );
	}

	public MImageX( final int dx, final int dy, final int red, final int green, final int blue, final int alpha ) {
		super( dx, dy, red, green, blue, alpha );
	}


	// -----------------------------------------------------------------------------

	@Override
	public void scale( final int dx, final int dy ) {
		// Defaults to SCALE_SMOOTH.
		this.scale( dx, dy, false );
	}

	@Override
	public void scale( final int dx, final int dy, final boolean fast ) {
		// The requested size may be zero or negative here. Only the size that calcResize derives
		// from the current size and the request must lie between 1 and 4096 on each side.
		Err.ifOutOfBounds( -4096.0, 4096.0, dx );
		Err.ifOutOfBounds( -4096.0, 4096.0, dy );

		final int ox = this.image.getWidth( null );
		final int oy = this.image.getHeight( null );
		final Point n = Lib_Graphic.calcResize( ox, oy, dx, dy );
		Err.ifOutOfBounds( 1.0, 4096.0, n.x );
		Err.ifOutOfBounds( 1.0, 4096.0, n.y );

		// The scaled Image is rendered into an ARGB BufferedImage so that the raster-based methods
		// can keep working on the result.
		final BufferedImage neu = new BufferedImage(
			n.x, n.y, BufferedImage.TYPE_INT_ARGB );

		final Graphics2D g2d2 = neu.createGraphics();
		g2d2.drawImage( this.image.getScaledInstance(
			n.x,
			n.y,
			fast ? Image.SCALE_FAST : Image.SCALE_SMOOTH ),
			0, 0, null );
		g2d2.dispose();

		this.iReplaceImage( neu );
	}

	@Override
	public void distort( final int dx, final int dy ) {
		// Defaults to SCALE_SMOOTH.
		this.distort( dx, dy, false );
	}

	@Override
	public void distort( final int dx, final int dy, final boolean fast ) {
		// Unlike scale, the target size is used as given, so the aspect ratio is not kept: a
		// 200x100 image distorted to 50x50 is squeezed twice as much horizontally as vertically.
		Err.ifOutOfBounds( 1.0, 4096.0, dx );
		Err.ifOutOfBounds( 1.0, 4096.0, dy );

		final BufferedImage neu = new BufferedImage(
			dx, dy, BufferedImage.TYPE_INT_ARGB );

		final Graphics2D g2d2 = neu.createGraphics();
		g2d2.drawImage( this.image.getScaledInstance(
			dx,
			dy,
			fast ? Image.SCALE_FAST : Image.SCALE_SMOOTH ),
			0, 0, null );
		g2d2.dispose();

		this.iReplaceImage( neu );
	}

	@Override
	public void cut( final int dx, final int dy ) {
		// Passing the Color.BLACK constant means no fill happens, so uncovered areas stay
		// transparent rather than black.
		this.cut( dx, dy, POSITION.CENTER_2, Color.BLACK );
	}

	@Override
	public void cut( final int dx, final int dy, final POSITION position ) {
		this.cut( dx, dy, position, Color.BLACK );
	}

	@Override
	public void cut( final int dx, final int dy, final POSITION position, final Color background ) {
		this.cut( dx, dy, position, 0, 0, background );
	}

	/**
	 * The source is drawn at a negative offset chosen from position, so whatever falls outside the
	 * dx by dy frame is clipped. If the frame is larger than the source, the uncovered area shows
	 * the background. Positions that match none of the tests below leave x or y at 0, keeping the
	 * left or top edge.
	 */
	@Override
	public void cut( final int dx, final int dy, final POSITION position, final int offset_x, final int offset_y, final Color background ) {
		Err.ifOutOfBounds( 1.0, 4096.0, dx );
		Err.ifOutOfBounds( 1.0, 4096.0, dy );
		Err.ifNull( dx, dy, position );

		final BufferedImage neu = new BufferedImage( dx, dy, BufferedImage.TYPE_INT_ARGB );
		final Graphics2D g2d2 = neu.createGraphics();
		// This is a reference comparison. Only the Color.BLACK constant skips the fill, leaving
		// the new buffer's initial fully transparent pixels. Any other Color instance, even one
		// with black values, is painted first.
		if( background != Color.BLACK ) {
			g2d2.setColor( background );
			g2d2.fillRect( 0, 0, dx, dy );
		}
		int x = 0;
		int y = 0;
		if( true
			&& (position == POSITION.TOP || position == POSITION.CENTER_2 || position == POSITION.BOTTOM) )
			x = 0 - ( this.image.getWidth() - dx ) / 2;
		if( true
			&& (position == POSITION.TOP_RIGHT || position == POSITION.RIGHT || position == POSITION.BOTTOM_RIGHT) )
			x = 0 - ( this.image.getWidth() - dx );
		if( true
			&& (position == POSITION.LEFT || position == POSITION.CENTER_2 || position == POSITION.RIGHT) )
			y = 0 - ( this.image.getHeight() - dy ) / 2;
		if( true
			&& (position == POSITION.BOTTOM_LEFT || position == POSITION.BOTTOM || position == POSITION.BOTTOM_RIGHT) )
			y = 0 - ( this.image.getHeight() - dy );
		// The offsets move the window over the source: a positive offset_x shifts the source
		// further left, revealing more of its right side.
		x -= offset_x;
		y -= offset_y;
		g2d2.drawImage( this.image, x, y, null );
		g2d2.dispose();

		this.iReplaceImage( neu );
	}

	// -----------------------------------------------------------------------------

	@Override
	public void grayscale() {
		// Returns at once after a first conversion, or when the flag was inherited through copy.
		if( this.isGrayscale )
			return;
		this.isGrayscale = true;
		final BufferedImageOp op = new ColorConvertOp(
			java.awt.color.ColorSpace.getInstance( java.awt.color.ColorSpace.CS_GRAY ), null );
		final BufferedImage temp = op.filter( this.image, null );
		this.iReplaceImage( temp );
	}

	@Override
	public void brightness( final int percent ) {
		// A positive percent brightens toward 255, a negative one darkens toward 0.
		Err.ifOutOfBounds( 100, percent );

		final short[][] colors = new short[4][256];
		for( int i = 0; i < 256; i++ ) {
			short color;
			// A positive percent moves each level that share of its gap to 255: at 50, level 100
			// becomes 100 + 155*50/100 = 177. A negative percent scales the level: at -50, level
			// 100 becomes 100*50/100 = 50.
			if( percent > 0 )
				color = (short)(i + (255 - i) * percent / 100);
			else
				color = (short)((float)i * (percent + 100) / 100f);
			color = Lib_Math.limit( 0, 255, color ).shortValue();
			colors[0][i] = color;
			colors[1][i] = color;
			colors[2][i] = color;
			// The fourth table maps each value to itself, so a fourth band passes through
			// unchanged.
			colors[3][i] = (short)i;
		}
		// The same table is used for the first three bands. Offset 0 means sample values index the
		// tables directly.
		final BufferedImageOp op = new java.awt.image.LookupOp(
			new java.awt.image.ShortLookupTable( 0, colors ), null );
		final BufferedImage temp = op.filter( this.image, null );
		this.iReplaceImage( temp );
	}

	@Override
	public void contrast( final int percent ) {
		Err.ifOutOfBounds( 100, percent );

		final short[][] colors = new short[4][256];
		for( int i = 0; i < 256; i++ ) {
			short color;
			// Levels move away from 127 by percent of their distance from it. At 50, level 27
			// becomes 27 - 50 = -23, clamped to 0, and level 227 becomes 277, clamped to 255. A
			// negative percent pulls levels toward the middle instead.
			if( i < 128 )
				color = (short)(i + -((127 - i) * percent / 100));
			else
				color = (short)(i + (i - 127) * percent / 100);
			color = Lib_Math.limit( 0, 255, color ).shortValue();
			colors[0][i] = color;
			colors[1][i] = color;
			colors[2][i] = color;
			colors[3][i] = (short)i;
		}
		final BufferedImageOp op = new java.awt.image.LookupOp(
			new java.awt.image.ShortLookupTable( 0, colors ), null );
		final BufferedImage temp = op.filter( this.image, null );
		this.iReplaceImage( temp );
	}

	@Override
	public void negative() {
		// Each colour level i becomes 255 - i (30 becomes 225). The fourth band is mapped to
		// itself.
		final short[][] farben = new short[4][256];
		for( int i = 0; i < 256; i++ )
			farben[0][i] = (short)(255 - i);
		for( int i = 0; i < 256; i++ )
			farben[1][i] = (short)(255 - i);
		for( int i = 0; i < 256; i++ )
			farben[2][i] = (short)(255 - i);
		for( int i = 0; i < 256; i++ )
			farben[3][i] = (short)i;
		final LookupTable table = new ShortLookupTable( 0, farben );
		final LookupOp op = new LookupOp( table, null );
		final BufferedImage temp = op.filter( this.image, null );
		this.iReplaceImage( temp );
	}

	/**
	 * @param red Wertebereich 0 - 255
	 * @param green Wertebereich 0 - 255
	 * @param blue Wertebereich 0 - 255
	 */
	@Override
	public void rgb( final int red, final int green, final int blue ) {
		// A zero offset skips the bounds check. Each offset is added to every level of its channel
		// and the sum is clamped to 0..255: red 40 maps 100 to 140 and 230 to 255.
		if( red != 0 ) Err.ifOutOfBounds( 255, red );
		if( green != 0 ) Err.ifOutOfBounds( 255, green );
		if( blue != 0 ) Err.ifOutOfBounds( 255, blue );

		final short[][] farben = new short[4][256];
		for( int i = 0; i < 256; i++ )
			farben[0][i] = (short)Lib_Math.limit( 0, 255, i + red ).intValue();
		for( int i = 0; i < 256; i++ )
			farben[1][i] = (short)Lib_Math.limit( 0, 255, i + green ).intValue();
		for( int i = 0; i < 256; i++ )
			farben[2][i] = (short)Lib_Math.limit( 0, 255, i + blue ).intValue();
		for( int i = 0; i < 256; i++ )
			farben[3][i] = (short)i;
		final LookupTable table = new ShortLookupTable( 0, farben );
		final LookupOp op = new LookupOp( table, null );
		final BufferedImage temp = op.filter( this.image, null );
		this.iReplaceImage( temp );
	}

	/**
	 * @param hue in Degree 0 - 359
	 * @param saturation in Percent -100 - 100
	 * @param value in Percent -100 - 100
	 */
	@Override
	public void hsv( final int hue, final int saturation, final int value ) {
		// Works on the current raster in place. The first HSB component is treated as degrees: it
		// is shifted by hue and wrapped into 0..360, so 350 + 20 ends as 10. Saturation and value
		// are shifted by percent/100 and clamped to 0..1.
		if( hue != 0 ) Err.ifOutOfBounds( 359, hue );
		if( saturation != 0 ) Err.ifOutOfBounds( 100, saturation );
		if( value != 0 ) Err.ifOutOfBounds( 100, value );

		final WritableRaster raster = this.image.getRaster();
		final int[] rgb = new int[4];

		for( int y = 0; y < this.getHeight(); y++ )
			for( int x = 0; x < this.getWidth(); x++ ) {
				raster.getPixel( x, y, rgb );
				final float[] hsb = Lib_Graphic.RGBtoHSB( rgb[0], rgb[1], rgb[2] );
				hsb[0] += hue;
				while( hsb[0] >= 360 )
					hsb[0] -= 360;
				while( hsb[0] < 0 )
					hsb[0] += 360;
				hsb[1] += saturation / 100f;
				hsb[1] = Lib_Math.limit( 0, 1, hsb[1] ).floatValue();
				hsb[2] += value / 100f;
				hsb[2] = Lib_Math.limit( 0, 1, hsb[2] ).floatValue();
				final int[] ergb = Lib_Graphic.HSVtoRGB( hsb[0], hsb[1], hsb[2] );
				// The original fourth sample is written back, so alpha is kept.
				raster.setPixel( x, y, new int[]{ ergb[0], ergb[1], ergb[2], rgb[3] } );
			}
	}

	/**
	 * @param hue in Degree 0 - 359
	 * @param saturation in Percent -100 - 100
	 * @param lightness in Percent -100 - 100
	 */
	@Override
	public void hsl( final int hue, final int saturation, final int lightness ) {
		// Same steps as hsv, but through RGBtoHSL and HSLtoRGB. The array named hsb holds hue,
		// saturation and lightness here.
		if( hue != 0 ) Err.ifOutOfBounds( 359, hue );
		if( saturation != 0 ) Err.ifOutOfBounds( 100, saturation );
		if( lightness != 0 ) Err.ifOutOfBounds( 100, lightness );

		final WritableRaster raster = this.image.getRaster();
		final int[] rgb = new int[4];

		for( int y = 0; y < this.getHeight(); y++ )
			for( int x = 0; x < this.getWidth(); x++ ) {
				raster.getPixel( x, y, rgb );
				final float[] hsb = Lib_Graphic.RGBtoHSL( rgb[0], rgb[1], rgb[2] );
				hsb[0] += hue;
				while( hsb[0] >= 360 )
					hsb[0] -= 360;
				while( hsb[0] < 0 )
					hsb[0] += 360;
				hsb[1] += saturation / 100f;
				hsb[1] = Lib_Math.limit( 0, 1, hsb[1] ).floatValue();
				hsb[2] += lightness / 100f;
				hsb[2] = Lib_Math.limit( 0, 1, hsb[2] ).floatValue();
				final int[] ergb = Lib_Graphic.HSLtoRGB( hsb[0], hsb[1], hsb[2] );
				raster.setPixel( x, y, new int[]{ ergb[0], ergb[1], ergb[2], rgb[3] } );
			}
	}

	/**
	 * @param gamma 0 < value <= 255
	 */
	@Override
	public void gamma( double gamma ) {
		// Only the integer part is bounds-checked, so fractional values such as 0.5 pass. Anything
		// at or below 0 is raised to 0.01 to avoid dividing by zero in 1/gamma.
		Err.ifOutOfBounds( 0, 255, (int)gamma );
		if( gamma <= 0 ) gamma = 0.01;

		final short[][] colors = new short[4][256];
		for( int i = 0; i < 256; i++ ) {
			// Each level becomes 255*(i/255)^(1/gamma). Gamma above 1 brightens: at gamma 2, level
			// 64 becomes 255*sqrt(64/255), about 127.7, truncated to 127.
			short color = (short)(Math.pow( i / 255., 1. / gamma ) * 255.);
			color = Lib_Math.limit( 0, 255, color );
			colors[0][i] = color;
			colors[1][i] = color;
			colors[2][i] = color;
			colors[3][i] = (short)i;
		}
		final LookupTable table = new ShortLookupTable( 0, colors );
		final LookupOp op = new java.awt.image.LookupOp( table, null );
		final BufferedImage temp = op.filter( this.image, null );
		this.iReplaceImage( temp );
	}

	// -----------------------------------------------------------------------------

	@Override
	public void rotate( final double degree ) {
		// A null background leaves the corners transparent.
		this.rotate( degree, null );
	}

	@Override
	public void rotate( final double degree, Color background ) {
		// Normalises any angle into 0..360: -90 becomes 270 and 450 becomes 90.
		final double positiveDegrees = (degree % 360 + 360) % 360;
		final double degreesMod90 = positiveDegrees % 90;

		final double radians = Math.toRadians( positiveDegrees );
		final double radiansMod90 = Math.toRadians( degreesMod90 );

		// In this case no rotation is necessary.
		if( positiveDegrees == 0 ) return;

		// Calculate in which part of the unit circle the new angle lays.
		int square = 0;
		// Quadrant 1 to 4, by 90-degree range of the normalised angle.
		if( positiveDegrees < 90 )
			square = 1;
		else
		if( positiveDegrees >= 90 && positiveDegrees < 180 )
			square = 2;
		else
		if( positiveDegrees >= 180 && positiveDegrees < 270 )
			square = 3;
		else
		if( positiveDegrees >= 270 )
			square = 4;

		final int height = this.getHeight();
		final int width = this.getWidth();

		// Parallelogram from square to rect.
		final double side1 = Math.sin( radiansMod90 ) * height + Math.cos( radiansMod90 ) * width;
		// side1 and side2 are the bounding-box sides of the image turned by the angle within its
		// quadrant. For 100x50 at 30 degrees: side1 = 0.5*50 + 0.866*100, about 111.6, and side2 =
		// 0.866*50 + 0.5*100, about 93.3. An extra 90 degrees swaps width and height, hence the
		// swap for quadrants 2 and 4.
		final double side2 = Math.cos( radiansMod90 ) * height + Math.sin( radiansMod90 ) * width;
		double h = 0;

		int newWidth = 0;
		int newHeight = 0;
		if( square == 1 || square == 3 ) {
			h = Math.sin( radiansMod90 ) * height;
			newWidth = (int)side1;
			newHeight = (int)side2;
		}
		else {
			h = Math.sin( radiansMod90 ) * width;
			newWidth = (int)side2;
			newHeight = (int)side1;
		}

		// The shifts are in the coordinate system after g2d.rotate. For 100x50 at 30 degrees: h =
		// 25, the image is drawn at (21, -12), and after rotation its top-left corner lands at
		// about (24, 0), on the top edge. The width and height terms move the image back into the
		// box when the turn carries it across the origin.
		final int shiftX = (int)(Math.cos( radians ) * h) - (square == 3 || square == 4 ? width : 0);
		final int shiftY = (int)(Math.sin( radians ) * h) + (square == 2 || square == 3 ? height : 0);

		final BufferedImage newImage = new BufferedImage( newWidth, newHeight, BufferedImage.TYPE_INT_ARGB );
		final Graphics2D g2d = newImage.createGraphics();
		// The buffer is TYPE_INT_ARGB, whose colour model has alpha, so a null background leaves
		// uncovered corners transparent. A given colour is cleared over the whole box before
		// drawing.
		if( background == null && !newImage.getColorModel().hasAlpha() ) background = Color.black;
		if( background != null ) {
			g2d.setBackground( background );
			g2d.clearRect( 0, 0, newWidth, newHeight );
		}
		// Rotation is about the origin (0,0), which is why the shifts above are needed.
		g2d.rotate( radians );
		g2d.drawImage( this.image, shiftX, -shiftY, null );
		g2d.dispose();

		this.iReplaceImage( newImage );
	}

	// -----------------------------------------------------------------------------

	@Override
	public void flipX() {
		// Translating by the width after mirroring maps column x to width - x. With null hints,
		// AffineTransformOp uses nearest-neighbour interpolation.
		final AffineTransform at = AffineTransform.getTranslateInstance( this.getWidth(), 0.0 );
		at.scale( -1.0, 1.0 );
		final AffineTransformOp op = new AffineTransformOp( at, null );
		final BufferedImage temp = op.filter( this.image, null );
		this.iReplaceImage( temp );
	}

	@Override
	public void flipY() {
		// Same as flipX, vertically: row y maps to height - y.
		final AffineTransform at = AffineTransform.getTranslateInstance( 0.0, this.getHeight() );
		at.scale( 1.0, -1.0 );
		final AffineTransformOp op = new AffineTransformOp( at, null );
		final BufferedImage temp = op.filter( this.image, null );
		this.iReplaceImage( temp );
	}

	// -----------------------------------------------------------------------------

	@Override
	public void colorToAlpha( final int rot, final int gruen, final int blau ) {
		// Die Abweichung von der Farbe wird als Alpha-Wert gesetzt.

		Err.ifOutOfBounds( 0, 255, rot );
		Err.ifOutOfBounds( 0, 255, gruen );
		Err.ifOutOfBounds( 0, 255, blau );

		// Alpha becomes the absolute averaged difference from the key colour, so an exact match
		// turns fully transparent. Key (255,255,255) and pixel (200,210,220) give (55+45+35)/3 =
		// 45. The differences keep their signs before averaging, so key (100,100,100) and pixel
		// (90,110,100) also give 0.
		final WritableRaster raster = this.image.getRaster();
		final int[] rgba = new int[4];

		for( int y = 0; y < this.getHeight(); y++ )
			for( int x = 0; x < this.getWidth(); x++ ) {
				raster.getPixel( x, y, rgba );
				final int abw = Math.abs( ((rot - rgba[0]) + (gruen - rgba[1]) + (blau - rgba[2])) / 3 );
				rgba[3] = abw;
				raster.setPixel( x, y, rgba );
			}
	}

	@Override
	public void colorToAlpha( final int red, final int green, final int blue, final int variance, final boolean force ) {
		Err.ifOutOfBounds( 0, 255, red );
		Err.ifOutOfBounds( 0, 255, green );
		Err.ifOutOfBounds( 0, 255, blue );
		Err.ifOutOfBounds( 0, 255, variance );

		final WritableRaster raster = this.image.getRaster();
		final int[] rgba = new int[4];

		for( int y = 0; y < this.getHeight(); y++ )
			for( int x = 0; x < this.getWidth(); x++ ) {
				raster.getPixel( x, y, rgba );
				// An exact match becomes transparent. Other pixels within variance get alpha
				// abw*255/variance, or 0 when force is set or variance is 0. Pixels beyond
				// variance keep their alpha. With variance 60 and abw 30, alpha is 127.
				final int abw = Math.abs( ((red - rgba[0]) + (green - rgba[1]) + (blue - rgba[2])) / 3 );
				if( rgba[0] == red && rgba[1] == green && rgba[2] == blue )
					rgba[3] = 0;
				else
				if( abw <= variance )
					rgba[3] = force || variance == 0 ? 0 : abw * 255 / variance;
				raster.setPixel( x, y, rgba );
			}
	}

	@Override
	public void removeAlpha( final int red, final int green, final int blue ) {
		// Je näher der Ton an der Farbe liegt, desto deckender wird das Pixel.

		Err.ifOutOfBounds( 0, 255, red );
		Err.ifOutOfBounds( 0, 255, green );
		Err.ifOutOfBounds( 0, 255, blue );

		final WritableRaster raster = this.image.getRaster();
		final int[] rgba = new int[4];

		for( int y = 0; y < this.getHeight(); y++ )
			for( int x = 0; x < this.getWidth(); x++ ) {
				raster.getPixel( x, y, rgba );
				// The inverse of the first colorToAlpha: an exact match becomes opaque, and a
				// pixel 45 away gets alpha 210.
				final int abw = 255 - Math.abs( ((red - rgba[0]) + (green - rgba[1]) + (blue - rgba[2])) / 3 );
				rgba[3] = abw;
				raster.setPixel( x, y, rgba );
			}
	}

	@Override
	public void removeAlpha( final int red, final int green, final int blue, final int variance, final boolean force ) {
		Err.ifOutOfBounds( 0, 255, red );
		Err.ifOutOfBounds( 0, 255, green );
		Err.ifOutOfBounds( 0, 255, blue );
		Err.ifOutOfBounds( 0, 255, variance );

		final WritableRaster raster = this.image.getRaster();
		final int[] rgba = new int[4];

		for( int y = 0; y < this.getHeight(); y++ )
			for( int x = 0; x < this.getWidth(); x++ ) {
				raster.getPixel( x, y, rgba );
				// Mirrors the variance form of colorToAlpha. A match or force gives 255. With
				// variance 60 and abw 30, alpha is 255 - 127 = 128. Pixels beyond variance keep
				// their alpha.
				final int abw = Math.abs( ((red - rgba[0]) + (green - rgba[1]) + (blue - rgba[2])) / 3 );
				if( rgba[0] == red && rgba[1] == green && rgba[2] == blue )
					rgba[3] = 255;
				else
				if( abw <= variance )
					rgba[3] = force || variance == 0 ? 255 : 255 - abw * 255 / variance;
				raster.setPixel( x, y, rgba );
			}
	}

	@Override
	public void alphaToColor( final int red, final int green, final int blue ) {
		// Führt eine Alpha-Transparenz in ein Hintergrundfarben-Hinzufügemodus aus

		Err.ifOutOfBounds( 0, 255, red );
		Err.ifOutOfBounds( 0, 255, green );
		Err.ifOutOfBounds( 0, 255, blue );

		final WritableRaster raster = this.image.getRaster();
		final int[] rgba = new int[4];

		for( int y = 0; y < this.getHeight(); y++ )
			for( int x = 0; x < this.getWidth(); x++ ) {
				raster.getPixel( x, y, rgba );
				// Each channel gains the given colour, weighted by transparency (255 - alpha), and
				// is clamped; alpha itself is unchanged. Opaque pixels stay as they are. At alpha
				// 55, red 100 with key red 200 becomes 100 + 156 = 256, clamped to 255.
				rgba[0] = Lib_Math.limit( 0, 255, rgba[0] + (255 - rgba[3]) * red / 255 ).intValue();
				rgba[1] = Lib_Math.limit( 0, 255, rgba[1] + (255 - rgba[3]) * green / 255 ).intValue();
				rgba[2] = Lib_Math.limit( 0, 255, rgba[2] + (255 - rgba[3]) * blue / 255 ).intValue();
				raster.setPixel( x, y, rgba );
			}
	}

	// -----------------------------------------------------------------------------

	@Override
	public void dynamicGradient( final int x, final int y, final int breite, final int height ) {
		// Farbverlauf von der oberen zur unteren Zeile des Bereichs, inklusive Transparenz

		final WritableRaster raster = this.image.getRaster();
		final int[] rgba = new int[4];
		final int[] start = new int[4];
		final int[] ziel = new int[4];
		final int[] diff = new int[4];
		// For each column, all four bands are interpolated linearly between the region's first and
		// last row, overwriting every row. With height 5, a start of 0 and an end of 200, the rows
		// become 0, 50, 100, 150, 200. Math.max keeps height 1 from dividing by zero. The region
		// must lie inside the raster, or getPixel throws.
		for( int zx = 0; zx < breite; zx++ ) {
			final int ax = x + zx;
			raster.getPixel( ax, y + 0, start );
			raster.getPixel( ax, y + height - 1, ziel );
			for( int i = 0; i < 4; i++ )
				diff[i] = ziel[i] - start[i];
			for( int zy = 0; zy < height; zy++ ) {
				final int ay = y + zy;
				raster.getPixel( ax, ay, rgba );
				for( int i = 0; i < 4; i++ )
					rgba[i] = (start[i] + diff[i] * zy / Math.max( 1, height - 1 ));
				raster.setPixel( x + zx, y + zy, rgba );
			}
		}
	}

	// -----------------------------------------------------------------------------

	/**
	 * r(alpha) = (br(source)*(255-alpha)+br(mask)*alpha)/255
	 */
	@Override
	public void add( final I_Image image, final POSITION position ) {
		this.add( image, position, 0, 0 );
	}

	@Override
	public void add( final I_Image image, final POSITION position, final int offset_x, final int offset_y ) {
		final WritableRaster raster1 = this.image.getRaster();
		final WritableRaster raster2 = image.getImage().getRaster();

		final int[] rgba1 = new int[4];
		final int[] rgba2 = new int[4];

		// Lib_Graphic.position places the overlay inside this image by POSITION; the offsets then
		// shift it.
		final Point pia = Lib_Graphic.position( raster1.getWidth(), raster1.getHeight(), raster2.getWidth(), raster2.getHeight(), position );
		final Point p = new Point( pia.x + offset_x, pia.y + offset_y );
		for( int y = p.y; y < p.y + raster2.getHeight(); y++ )
			for( int x = p.x; x < p.x + raster2.getWidth(); x++ ) {
				// Overlay pixels that fall outside this image are skipped, so the overlay may hang
				// over any edge.
				if( x >= raster1.getWidth() || y >= raster1.getHeight() || x < 0 || y < 0 ) continue;
				raster1.getPixel( x, y, rgba1 );
				raster2.getPixel( x - p.x, y - p.y, rgba2 );
				final int alpha = rgba2[3];
				// Colour channels mix by the overlay's alpha: at alpha 128, a base of 200 under an
				// overlay of 0 becomes 200*127/255 = 99.
				rgba1[0] = (rgba1[0] * (255 - alpha) + rgba2[0] * alpha) / 255;
				rgba1[1] = (rgba1[1] * (255 - alpha) + rgba2[1] * alpha) / 255;
				rgba1[2] = (rgba1[2] * (255 - alpha) + rgba2[2] * alpha) / 255;
				// The overlay covers the pixel's alpha, so an opaque overlay or an opaque pixel stays
				// opaque.
				rgba1[3] = (rgba1[3] * (255 - alpha) + 255 * alpha) / 255;
				raster1.setPixel( x, y, rgba1 );
			}
	}

	// -----------------------------------------------------------------------------

	@Override
	public I_ImageX copy() {
		// Wraps the base class copy and carries over the grayscale flag.
		return new MImageX( super.copy(), this.isGrayscale );
	}

	// -----------------------------------------------------------------------------

	private void iReplaceImage( final BufferedImage neu ) {
		// dispose runs while the field still holds the old image; the field is then pointed at the
		// new one. Callers must finish building the new image from the current one before calling.
		this.dispose();
		this.image = neu;
	}
}
