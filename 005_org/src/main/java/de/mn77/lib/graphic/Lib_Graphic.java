/*
 * Collects static graphics helpers: placing an image inside a canvas, converting colours between
 * RGB, HSB/HSV and HSL, blending two images through a mask, computing resize targets and aspect
 * ratios, and taking a screenshot. The colour converters pass hue in degrees (0 to 360) and the
 * other components as fractions (0 to 1) or bytes (0 to 255). The helpers share no state. MImage
 * calls calcResize when it scales images on load.
 */
package de.mn77.lib.graphic;

import de.mn77.base.MN;
import de.mn77.base.data.Lib_Math;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.error.Err;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class Lib_Graphic {

	/**
	 * Gets the top-left offset that places an image inside a canvas. Example: canvas 100 wide,
	 * image 40 wide, CENTER_2 gives x = 60 / 2 = 30. A position in none of the listed groups
	 * leaves 0. A larger image gives negative offsets.
	 */
	public static Point position(final int canvas_dx, final int canvas_dy, final int image_dx, final int image_dy, final POSITION position) {
		final int diff_x = canvas_dx - image_dx;
		final int diff_y = canvas_dy - image_dy;
		int result_x = 0, result_y = 0;

		if(MN.or(position, POSITION.LEFT, POSITION.TOP_LEFT, POSITION.BOTTOM_LEFT))
			result_x = 0;
		if(MN.or(position, POSITION.TOP, POSITION.CENTER_2, POSITION.BOTTOM))
			result_x = diff_x / 2;
		if(MN.or(position, POSITION.RIGHT, POSITION.TOP_RIGHT, POSITION.BOTTOM_RIGHT))
			result_x = diff_x;

		if(MN.or(position, POSITION.TOP_LEFT, POSITION.TOP, POSITION.TOP_RIGHT))
			result_y = 0;
		if(MN.or(position, POSITION.LEFT, POSITION.CENTER_2, POSITION.RIGHT))
			result_y = diff_y / 2;
		if(MN.or(position, POSITION.BOTTOM_LEFT, POSITION.BOTTOM, POSITION.BOTTOM_RIGHT))
			result_y = diff_y;

		return new Point(result_x, result_y);
	}


	public static int[] HSBtoRGB(final float hue, final float saturation, final float value) {
		return HSVtoRGB(hue, saturation, value);
	}


	/**
	 * Color works with hue as a fraction, so degrees are divided by 360. Example: hue 120,
	 * saturation 1, value 1 gives {0, 255, 0}.
	 */
	public static int[] HSVtoRGB(final float hue, final float saturation, final float value) {
		Err.ifOutOfBounds(0, 360, hue);
		Err.ifOutOfBounds(0, 1, saturation);
		Err.ifOutOfBounds(0, 1, value);
		final Color c = Color.getHSBColor(hue / 360, saturation, value);
		return new int[]{c.getRed(), c.getGreen(), c.getBlue()};
	}


	public static float[] RGBtoHSB(final int r, final int g, final int b) {
		return RGBtoHSV(r, g, b);
	}


	/**
	 * Color returns hue as a fraction, and it is scaled back to degrees. The other two entries
	 * stay in the 0 to 1 range.
	 */
	public static float[] RGBtoHSV(final int r, final int g, final int b) {
		Err.ifOutOfBounds(0, 255, r);
		Err.ifOutOfBounds(0, 255, g);
		Err.ifOutOfBounds(0, 255, b);
		final float[] f = Color.RGBtoHSB(r, g, b, null);
		f[0] *= 360;
		return f;
	}


	/**
	 * Returns the RGB colour for a given HSL colour.
	 * 
	 * @param h The hue from 0 to 360
	 * @param s The saturation from 0 to 1
	 * @param l The lightness from 0 to 1
	 * @return The RGB values in the array of the form {r, g, b} each from 0 to 255
	 */
	public static int[] HSLtoRGB(float h, float s, float l) {
		Err.ifOutOfBounds(0, 360, h);
		Err.ifOutOfBounds(0, 1, s);
		Err.ifOutOfBounds(0, 1, l);

		// Normalise h to between 0 and 1
		h /= 360;

		// m2 and m1 are the upper and lower bounds of the channel ramp that hueToRGB interpolates
		// between.
		final float m2 = l <= 0.5 ? l * (s + 1) : l + s - l * s;
		final float m1 = l * 2 - m2;

		// Get the RGB components and multiply by 255
		final int r = Math.round(hueToRGB(m1, m2, h + 1 / 3f) * 255);
		final int g = Math.round(hueToRGB(m1, m2, h) * 255);
		final int b = Math.round(hueToRGB(m1, m2, h - 1 / 3f) * 255);

		return new int[]{ r, g, b };
	}

	/**
	 * Wraps h once into 0..1, then evaluates a trapezoid: a rising ramp below 1/6, m2 up to 1/2, a
	 * falling ramp up to 2/3 and m1 after that.
	 */
	private static float hueToRGB(final float m1, final float m2, float h) {
		if(h < 0) h += 1;
		if(h > 1) h -= 1;
		if(h * 6 < 1)
			return m1 + (m2 - m1) * h * 6;
		else if(h * 2 < 1)
			return m2;
		else if(h * 3 < 2)
			return m1 + (m2 - m1) * (0.66666666f - h) * 6;
		else
			return m1;
	}


	public static float[] RGBtoHSL(final int r, final int g, final int b) {
		final float ir = (float)r / 255f;
		final float ig = (float)g / 255f;
		final float ib = (float)b / 255f;

		final float min = Lib_Math.min(ir, ig, ib);
		final float max = Lib_Math.max(ir, ig, ib);
		final float maxmin = max - min;
		float h = 0;
		float s = 0;
		final float l = (max + min) / 2;

		// When all channels are equal the colour is grey, and hue and saturation stay 0. Example:
		// r=255, g=b=0 gives l=0.5, s=1/(2-1)=1, dg=db=2/3, so h=db-dg=0, and the result is {0, 1,
		// 0.5}.
		if(maxmin != 0) {
			s = l < 0.5
				? maxmin / (max + min)
				: maxmin / (2 - max - min);
			final float dr = ((max - ir) / 6 + maxmin / 2) / maxmin;
			final float dg = ((max - ig) / 6 + maxmin / 2) / maxmin;
			final float db = ((max - ib) / 6 + maxmin / 2) / maxmin;
			if(ir == max)
				h = db - dg;
			else if(ig == max)
				h = (float)1 / 3 + dr - db;
			else if(ib == max)
				h = (float)2 / 3 + dg - dr;
			// The red case can go below 0 when blue dominates green, so h is wrapped back into
			// 0..1 before it is scaled to degrees.
			if(h < 0) h += 1;
			if(h > 1) h -= 1;
		}
		return new float[]{ 360f * h, s, l };
	}


	/**
	 * Mischt Image1 und Image2 pixelweise zu einem neuen Bild.
	 * Jeder Kanal der Maske bestimmt den Anteil von Image1 (255 = nur Image1, 0 = nur Image2).
	 * Alle drei Bilder müssen gleich groß sein.
	 */
	public static I_Image mask(final I_Image image1, final I_Image image2, final I_Image maske) {
		// All three images must match image1's size, since every raster is read at the same x and
		// y.
		final int breite = image1.getWidth();
		final int hoehe = image1.getHeight();
		Err.ifNot(breite, image2.getWidth());
		Err.ifNot(hoehe, image2.getHeight());
		Err.ifNot(breite, maske.getWidth());
		Err.ifNot(hoehe, maske.getHeight());

		// Pixel der Bilder und der Maske einlesen
		final WritableRaster raster1 = image1.getImage().getRaster();
		final WritableRaster raster2 = image2.getImage().getRaster();
		final WritableRaster raster3 = maske.getImage().getRaster();

		// Ergebnisbild
		final BufferedImage ergbuffi = new BufferedImage(breite, hoehe, BufferedImage.TYPE_INT_RGB);
		final WritableRaster raster4 = ergbuffi.getRaster();

		final int pixel1rgb[] = new int[4];
		final int pixel2rgb[] = new int[4];
		final int pixel3rgb[] = new int[4];
		final int pixel4rgb[] = new int[4];
		double anteil_r, anteil_g, anteil_b, anteil_a;
		for(int y = 0; y < hoehe; y++)
			for(int x = 0; x < breite; x++) {
				raster1.getPixel(x, y, pixel1rgb);
				raster2.getPixel(x, y, pixel2rgb);
				raster3.getPixel(x, y, pixel3rgb);

				// Each mask channel becomes a weight from 0 to 1 for the same channel of image1.
				// Example: mask 128, image1 200, image2 0 gives (int)(200 * 0.502) = 100, because
				// the cast truncates.
				anteil_r = pixel3rgb[0] / 255.0;
				anteil_g = pixel3rgb[1] / 255.0;
				anteil_b = pixel3rgb[2] / 255.0;
				anteil_a = pixel3rgb[3] / 255.0;

				pixel4rgb[0] = (int)(pixel1rgb[0] * anteil_r + pixel2rgb[0] * (1 - anteil_r));
				pixel4rgb[1] = (int)(pixel1rgb[1] * anteil_g + pixel2rgb[1] * (1 - anteil_g));
				pixel4rgb[2] = (int)(pixel1rgb[2] * anteil_b + pixel2rgb[2] * (1 - anteil_b));
				pixel4rgb[3] = (int)(pixel1rgb[3] * anteil_a + pixel2rgb[3] * (1 - anteil_a));

				raster4.setPixel(x, y, pixel4rgb);
			}
		return new MImage(ergbuffi);
	}


	/**
	 * A positive target bounds the result from above on that side and a negative one from below.
	 * Zero on both sides returns the source size. Example: 400x300 into 200x100 first scales by
	 * width to 200x150, then the height check fits it to 133x100.
	 */
	public static Point calcResize(final int source_dx, final int source_dy, final int dest_dx, final int dest_dy) {
		if(dest_dx == 0 && dest_dy == 0) return new Point(source_dx, source_dy); // Nichts tun
		int nx, ny; // Neue Grösse des Bildes
		if(dest_dx == 0 || (dest_dx < 0 && dest_dy > 0)) { // Nach Höhe skalieren
			ny = Math.abs(dest_dy);
			nx = Math.round((float)source_dx * ny / source_dy);
		}
		else { // Nach Breite skalieren
			nx = Math.abs(dest_dx);
			ny = Math.round((float)source_dy * nx / source_dx);
		}
		// The height limit is applied again when both targets are positive and the height is too
		// big, or when the width target is not positive, the height target is negative and the
		// result is too short.
		if((dest_dx <= 0 && dest_dy < 0 && ny < Math.abs(dest_dy)) || (dest_dx > 0 && dest_dy > 0 && ny > Math.abs(dest_dy))) { // Höhe als Grenze anwenden
			ny = Math.abs(dest_dy);
			nx = Math.round((float)source_dx * ny / source_dy);
		}
		return new Point(nx, ny);
	}


	/**
	 * Liefert für das Paar max_x,max_y das angelehnte Verhältnis wie_x,wie_y
	 */
	public static Point verhaeltnis(int max_x, int max_y, final int wie_x, final int wie_y) {
		Err.ifTooSmall(1, max_x);
		Err.ifTooSmall(1, max_y);
		Err.ifTooSmall(1, wie_x);
		Err.ifTooSmall(1, wie_y);
		// Works with the reduced ratio so that fewer widths need testing. The loop lowers max_x
		// until the width divides evenly and the matching height fits max_y. Example: 1000x500
		// with 16:9 ends at 880x495. If it runs down to 0, the result is (0, 0).
		final Point v = calcRatio(wie_x, wie_y);
		while(true) {
			if(max_x <= 0) break;
			if(max_x % v.x != 0) {
				max_x--;
				continue;
			}
			if((max_x * v.y) % v.x != 0) {
				max_x--;
				continue;
			}
			final int y = (max_x * v.y) / v.x;
			if(y > max_y) {
				max_x--;
				continue;
			}
			else break;
		}
		return new Point(max_x, (max_x * v.y) / v.x);
	}


	public static Point calcRatio(final int width, final int height) {
		Err.ifTooSmall(1, width);
		Err.ifTooSmall(1, height);
		final int max = Lib_Math.max(width, height);
		// Counts down from the larger side, so the first divisor shared by both is their greatest
		// common divisor. Example: 1920x1080 stops at 120 and gives 16x9. With no common divisor
		// above 1, the inputs come back unchanged.
		for(int i = max; i > 1; i--) {
			if(width % i != 0 || height % i != 0) continue;
			return new Point(width / i, height / i);
		}
		return new Point(width, height);
	}


	public static I_Image screenshot() {
		BufferedImage bi = null;
		try {
			// Captures a rectangle of the default toolkit's screen size, starting at the origin.
			// Both failure types are passed to Err.wrap.
			bi = new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		}
		catch(final HeadlessException e) {
			Err.wrap(e);
		}
		catch(final AWTException e) {
			Err.wrap(e);
		}
		return new MImage(bi);
	}


	// -------------------------------------------------------------------------


	@Deprecated
	public static int rgb2int(final int r, final int g, final int b) {
		// Packs r into the lowest byte and b into the highest. Example: (1, 2, 3) gives 1 + 512 +
		// 196608 = 197121.
		return r + 256 * g + 65536 * b;
	}


	@Deprecated
	public static int[] int2rgb(int rgb) {
		// Reverses rgb2int by peeling off the high byte first. Example: 197121 gives b=3, then 513
		// leaves g=2 and r=1.
		final int b = rgb / 256 / 256;
		rgb -= b * 256 * 256;
		final int g = rgb / 256;
		rgb -= g * 256;
		final int r = rgb;
		return new int[]{r, g, b};
	}
}
