package de.mn77.lib.graphic;

/**
 * CMYK helpers, every channel from 0 to 255.
 */
public class U_CMYK {

	/**
	 * Plain conversion without a colour profile: each colour channel is dimmed by its ink and by
	 * black. For example, 0, 255, 255, 0 gives {255, 0, 0}.
	 */
	public static int[] cmyk_to_rgb_poor( final int c, final int m, final int y, final int k ) {
		final int r = Math.round( (255 - c) * (255 - k) / 255f );
		final int g = Math.round( (255 - m) * (255 - k) / 255f );
		final int b = Math.round( (255 - y) * (255 - k) / 255f );
		return new int[]{ r, g, b };
	}
}
