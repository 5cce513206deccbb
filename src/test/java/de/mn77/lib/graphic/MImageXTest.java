/*
 * Tests image editing with MImageX and the helpers in Lib_Graphic: overlays, flips, rotations,
 * negatives, scaling, cutting with placement, PNG and JPEG output, and colour-space conversion.
 * Images are built from solid colours, so each check can read single pixels and know which colour
 * must be there after a transformation. rgb() strips the alpha byte from pixel values, and the
 * JPEG checks use thresholds because that format is lossy.
 */
package de.mn77.lib.graphic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.error.Err_Runtime;
import de.mn77.base.sys.file.I_File;
import de.mn77.base.sys.file.MDir;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MImageXTest {

	private static final int	RED		= 0xFF0000;
	private static final int	BLUE	= 0x0000FF;
	private static final int	CYAN	= 0x00FFFF;
	private static final int	YELLOW	= 0xFFFF00;
	private static final int	WHITE	= 0xFFFFFF;


	private static int rgb( final I_Image img, final int x, final int y ) {
		// The mask keeps the 24 colour bits, so pixels compare with the constants above whatever
		// their alpha.
		return img.getImage().getRGB( x, y ) & 0xFFFFFF;
	}

	/** Red on the left half, blue on the right half. */
	private static MImageX iRedBlue( final int dx, final int dy ) {
		// The added half is drawn over the right half; the size stays dx by dy.
		final MImageX img = new MImageX( dx, dy, 255, 0, 0 );
		img.add( new MImage( dx / 2, dy, 0, 0, 255 ), POSITION.RIGHT );
		return img;
	}

	@Test
	void editAndWritePngAndJpg( @TempDir final Path dir ) throws Exception {
		final MImageX img = new MImageX( 40, 20, 255, 0, 0 );
		// Adding does not grow the image: it stays 40 by 20 with x 0 to 9 blue, as the sizes after
		// rotating show.
		img.add( new MImage( 10, 20, 0, 0, 255 ), POSITION.LEFT );
		img.flipX(); // blue now on the right: x 30..39
		img.rotate( 90 ); // clockwise: the right edge goes to the bottom
		// negative turns red into cyan and blue into yellow, the colours checked below.
		img.negative();
		assertEquals( 20, img.getWidth() );
		assertEquals( 40, img.getHeight() );

		// The extension is added to the given name.
		final I_File png = img.save( new MDir( dir.toFile() ), "pic", IMAGE_FORMAT.PNG, true );
		assertEquals( "pic.png", png.getFile().getName() );
		final MImage back = new MImage( png );
		assertEquals( 20, back.getWidth() );
		assertEquals( 40, back.getHeight() );
		assertEquals( CYAN, rgb( back, 10, 5 ) );
		assertEquals( CYAN, rgb( back, 0, 29 ) );
		assertEquals( YELLOW, rgb( back, 10, 30 ) );
		assertEquals( YELLOW, rgb( back, 19, 39 ) );

		// The path has no extension; ".jpg" is added, as the file opened next shows.
		img.saveJPEG( dir.resolve( "pic" ).toString(), 90, true );
		final MImage jpg = new MImage( new File( dir.toFile(), "pic.jpg" ) );
		assertEquals( 20, jpg.getWidth() );
		assertEquals( 40, jpg.getHeight() );
		final Color c1 = new Color( rgb( jpg, 10, 10 ) );
		final Color c2 = new Color( rgb( jpg, 10, 36 ) );
		// The bounds are loose because JPEG shifts pixel values slightly; c1 lies in the cyan
		// part, c2 in the yellow part.
		assertTrue( c1.getRed() < 40 && c1.getGreen() > 215 && c1.getBlue() > 215, c1.toString() );
		assertTrue( c2.getRed() > 215 && c2.getGreen() > 215 && c2.getBlue() < 40, c2.toString() );
	}

	@Test
	void sizesPositionsAndCuts() throws Exception {
		// Loading with a limit shrinks to fit, keeping the ratio
		final MImageX big = new MImageX( new MImage( 400, 200, 0, 255, 0 ).getBytesPNG(), 100, 100 );
		// 400 by 200 into a 100 by 100 box: the width limits at factor 1/4, giving 100 by 50.
		assertEquals( 100, big.getWidth() );
		assertEquals( 50, big.getHeight() );
		// A 0 leaves that side free, so only the width counts: 50 by 25.
		big.scale( 50, 0 );
		assertEquals( new Point( 50, 25 ), new Point( big.getWidth(), big.getHeight() ) );
		// To cover 100 by 100 the smaller side must reach 100; 25 to 100 is factor 4, giving 200
		// by 100.
		big.scale( -100, -100 ); // negative: cover the box
		assertEquals( new Point( 200, 100 ), new Point( big.getWidth(), big.getHeight() ) );
		assertEquals( new Point( 100, 50 ), Lib_Graphic.calcResize( 400, 200, 100, 100 ) );
		assertEquals( new Point( 50, 100 ), Lib_Graphic.calcResize( 400, 800, 0, 100 ) );
		// A target this large is refused.
		assertThrows( Err_Runtime.class, () -> big.scale( 5000, 0 ) );

		// CENTER_2 puts the 40 by 20 part at ((100-40)/2, (50-20)/2) = (30, 15).
		assertEquals( new Point( 30, 15 ), Lib_Graphic.position( 100, 50, 40, 20, POSITION.CENTER_2 ) );
		assertEquals( new Point( 60, 30 ), Lib_Graphic.position( 100, 50, 40, 20, POSITION.BOTTOM_RIGHT ) );
		// LEFT keeps the part centred vertically.
		assertEquals( new Point( 0, 15 ), Lib_Graphic.position( 100, 50, 40, 20, POSITION.LEFT ) );

		final MImageX right = iRedBlue( 20, 10 );
		// Keeping the right 10 by 10 leaves only the blue half.
		right.cut( 10, 10, POSITION.RIGHT );
		assertEquals( BLUE, rgb( right, 0, 0 ) );
		assertEquals( BLUE, rgb( right, 9, 9 ) );
		final MImageX left = iRedBlue( 20, 10 );
		left.cut( 10, 10, POSITION.TOP_LEFT );
		assertEquals( RED, rgb( left, 9, 9 ) );
		final MImageX wide = iRedBlue( 20, 10 );
		wide.cut( 30, 10, POSITION.CENTER_2, Color.WHITE ); // image drawn at x = 5
		// The target is wider than the image, so white fills x 0 to 4 and 25 to 29 around the 20
		// drawn pixels.
		assertEquals( WHITE, rgb( wide, 4, 5 ) );
		assertEquals( RED, rgb( wide, 5, 5 ) );
		assertEquals( BLUE, rgb( wide, 24, 5 ) );
		assertEquals( WHITE, rgb( wide, 25, 5 ) );

		final MImageX flip = iRedBlue( 20, 10 );
		flip.flipX();
		assertEquals( BLUE, rgb( flip, 0, 0 ) );
		final MImageX turn = iRedBlue( 20, 10 );
		// A clockwise quarter turn moves the left edge to the top, so red ends at the top and blue
		// at the bottom.
		turn.rotate( -270 ); // same as 90
		assertEquals( new Point( 10, 20 ), new Point( turn.getWidth(), turn.getHeight() ) );
		assertEquals( RED, rgb( turn, 5, 0 ) );
		assertEquals( BLUE, rgb( turn, 5, 19 ) );
		turn.rotate( 180 );
		assertEquals( BLUE, rgb( turn, 5, 0 ) );
		assertEquals( RED, rgb( turn, 5, 19 ) );
	}

	@Test
	void colourConversions() {
		final int[][] colours = { { 255, 0, 0 }, { 0, 128, 0 }, { 30, 144, 200 }, { 250, 240, 10 }, { 90, 90, 90 } };
		for( final int[] c : colours ) {
			final float[] hsl = Lib_Graphic.RGBtoHSL( c[0], c[1], c[2] );
			// Each sample must come back unchanged after converting RGB to HSL and back, and
			// likewise for HSV, so a rounding slip in either direction fails.
			assertArrayEquals( c, Lib_Graphic.HSLtoRGB( hsl[0], hsl[1], hsl[2] ), () -> "HSL " + c[0] + "," + c[1] + "," + c[2] );
			final float[] hsv = Lib_Graphic.RGBtoHSV( c[0], c[1], c[2] );
			assertArrayEquals( c, Lib_Graphic.HSVtoRGB( hsv[0], hsv[1], hsv[2] ) );
		}
		// Hue is in degrees; saturation and lightness are fractions from 0 to 1.
		assertArrayEquals( new float[]{ 120f, 1f, 0.5f }, Lib_Graphic.RGBtoHSL( 0, 255, 0 ), 0.001f );
		assertArrayEquals( new int[]{ 0, 0, 255 }, Lib_Graphic.HSLtoRGB( 240, 1, 0.5f ) );
		assertArrayEquals( new int[]{ 0, 255, 0 }, Lib_Graphic.HSVtoRGB( 120, 1, 1 ) );
		// A hue over 360 and a channel over 255 are refused.
		assertThrows( Err_Runtime.class, () -> Lib_Graphic.HSLtoRGB( 361, 1, 0.5f ) );
		assertThrows( Err_Runtime.class, () -> Lib_Graphic.RGBtoHSV( 256, 0, 0 ) );

		// The sixth argument is the alpha, 200.
		final MImageX img = new MImageX( 4, 4, 255, 0, 0, 200 );
		// The hue moves by 120 from red to green and the alpha is kept: 0xC8 is 200.
		img.hsl( 120, 0, 0 );
		assertEquals( 0xC800FF00, img.getImage().getRGB( 1, 1 ) );
		// Another 120 turns green into blue, and -50 halves the brightness, so 255 becomes 128.
		img.hsv( 120, 0, -50 );
		final Color c = new Color( img.getImage().getRGB( 2, 2 ), true );
		assertEquals( new Color( 0, 0, 128, 200 ), c );
	}

}
