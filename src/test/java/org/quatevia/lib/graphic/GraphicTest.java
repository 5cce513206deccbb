/*
 * Converts colours between RGB, HSL, HSV and HTML text, and checks each model's value ranges. It
 * also builds an image in a script, scales it, adds a half-transparent overlay, and writes it as
 * PNG. The PNG is read back with ImageIO to check size and pixels, and bad image arguments produce
 * the expected errors.
 */
package org.quatevia.lib.graphic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.quatevia.ScriptRun;

class GraphicTest {

	@Test
	void colorConversions() throws Exception {
		// The short form #abc expands each digit, giving 170, 187, 204. The HSL lightness 0.25098
		// equals 128/510, a brightness of 0.5 rounded to channel 128 and then halved.
		final String out = ScriptRun.output( """
			c = ColorRGB(255, 128, 0)
			c.toHtml.print
			c.toHSL.print
			c.toHSV.print
			c.toHSV.toRGB.print
			ColorRGB("#abc").describe
			ColorHSL(120, 1, 0.5).toRGB.print
			ColorHSV(240, 1, 0.5).toHSL.print
			ColorHSV(240, 1, 1).toRGB.toHtml.print
			(ColorHSL(0, 1, 0.5) == Color.RED).print
			""" );
		assertEquals( """
			#ff8000
			ColorHSL(30,1.0,0.5)
			ColorHSV(30,1.0,1.0)
			ColorRGB(255,128,0)
			ColorRGB(170i,187i,204i)
			ColorRGB(0,255,0)
			ColorHSL(240,1.0,0.25098)
			#0000ff
			true
			""", out );
	}

	/**
	 * Each channel reports its own name and range. HTML text without # is rejected.
	 */
	@Test
	void colorValueChecks() throws Exception {
		final String out = ScriptRun.output( """
			Try
				ColorRGB(256, 0, 0)
			.catch
				it.message.print
			Try
				ColorRGB(0, -1, 0)
			.catch
				it.message.print
			Try
				ColorHSL(361, 0.5, 0.5)
			.catch
				it.message.print
			Try
				ColorHSV(100, 0.5, 1.5)
			.catch
				it.message.print
			Try
				ColorRGB("fff")
			.catch
				it.message.print
			""" );
		assertEquals( """
			Value out of bounds: The Value for red must be between 0 and 255, but got: 256
			Value out of bounds: The Value for green must be between 0 and 255, but got: -1
			Value out of bounds: The Value for hue must be between 0 and 360, but got: 361
			Value out of bounds: The Value for brightness must be between 0 and 1, but got: 1.5
			Invalid html color: Need something like '#fff' or '#000000', but got: fff
			""", out );
	}

	@Test
	void imageCreateScaleWrite( @TempDir final Path dir ) throws Exception {
		final File png = dir.resolve( "out.png" ).toFile();
		// Rotating by -360 keeps the 20x10 size. The 5x5 overlay at the top right covers x 15 to
		// 19 and y 0 to 4. The file is read back by the script and then by the test.
		final String out = ScriptRun.output( """
			i = Image(40, 20)
			i.fill(ColorRGB(255, 0, 0))
			i.scale(20, 10)
			i.rotate(-360)
			o = Image(5, 5)
			o.fill(0, 0, 255, 128)
			i.add(o, __TOP_RIGHT)
			(i.getWidth + "x" + i.getHeight).print
			i.writePNG("%s")
			j = Image(File("%s"))
			(j.getWidth + "x" + j.getHeight).print
			""".formatted( png, png ) );
		assertEquals( "20x10\n20x10\n", out );
		final BufferedImage img = ImageIO.read( png );
		assertEquals( 20, img.getWidth() );
		assertEquals( 10, img.getHeight() );
		// (5,5) lies outside the overlay, so it stays opaque red.
		assertEquals( 0xFFFF0000, img.getRGB( 5, 5 ) );
		// A half-transparent overlay blends the colour and leaves an opaque pixel opaque
		assertEquals( 0xFF7F0080, img.getRGB( 17, 2 ) );
	}

	@Test
	void imageBadArgs( @TempDir final Path dir ) throws Exception {
		// The first path does not exist, and the second lies in a missing directory. cut gets 4
		// arguments where 3 or 5 are needed.
		final String out = ScriptRun.output( """
			i = Image(4, 2)
			Try
				Image("%s")
			.catch
				it.message.print
			Try
				i.writePNG("%s")
			.catch
				it.title.print
			Try
				i.cut(1, 1, __CENTER, 5)
			.catch
				it.message.print
			Try
				i.add(i, 5)
			.catch
				it.message.print
			""".formatted( dir.resolve( "missing.png" ), dir.resolve( "no/dir/x.png" ) ) );
		assertEquals( """
			Opening Image failed: Image unreadable: %s
			Write-Error
			Invalid count of parameters: Need 3 or 5, got 4
			Invalid type of argument: Got <Int> 5 for '.add', expected: <MagicPosition>
			""".formatted( dir.resolve( "missing.png" ) ), out );
	}
}
