/*
 * Caches SWT colors in a static map keyed by device and RGB values, so a repeated request returns
 * the same Color object. Every getColor overload funnels into iColor, which reuses a live cached
 * color or creates and stores a new one.
 */
package org.quatevia.ext.swt.utils;

import java.util.HashMap;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;

public class SWT_ColorManager {

	private static HashMap<String, Color> stock = new HashMap<>();


	public static Color getColor(final Device d, int red, int green, int blue) {
		return SWT_ColorManager.iColor(d, red, green, blue);
	}

	public static Color getColor(final Device d, RGB rgb) {
		return SWT_ColorManager.iColor(d, rgb.red, rgb.green, rgb.blue);
	}

	public static Color getColor(final int... rgb) {
		// Needs at least three values; any values after the third are ignored.
		return SWT_ColorManager.getColor(null, rgb[0], rgb[1], rgb[2]);
	}

	public static Color getColor(final RGB rgb) {
		return SWT_ColorManager.getColor(null, rgb);
	}


	private static Color iColor(final Device d, int red, int green, int blue) {
		String key = SWT_ColorManager.iKey(d, red, green, blue);

		if(SWT_ColorManager.stock.keySet().contains(key)) {
			Color color = SWT_ColorManager.stock.get(key);

			// A disposed color can't be used again, so it is dropped and a fresh one is created
			// and stored under the same key.
			if(color.isDisposed()) {
				SWT_ColorManager.stock.remove(key);
				color = SWT_ColorManager.iNew(key, d, red, green, blue);
			}

			return color;
		}
		else
			return SWT_ColorManager.iNew(key, d, red, green, blue);
	}

	private static String iKey(final Device d, int red, int green, int blue) {
		// A null device yields the text "null" in the key, e.g. "null,255,0,0" for pure red.
		String dev = d == null ? null : d.toString();
		return dev + ',' + red + ',' + green + ',' + blue;
	}

	private static Color iNew(String key, final Device d, int red, int green, int blue) {
		Color color = new Color(d, red, green, blue);
		SWT_ColorManager.stock.put(key, color);
		return color;
	}
}
