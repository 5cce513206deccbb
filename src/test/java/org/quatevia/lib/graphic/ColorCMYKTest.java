/*
 * Checks CMYK colours, where each channel runs from 0 to 255. The checks cover conversion to RGB
 * and HSL, equality with an RGB colour, setters, per-channel diff, and range and type errors.
 */
package org.quatevia.lib.graphic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

class ColorCMYKTest {

	@Test
	void cmyk() throws Exception {
		// a CMYK colour is one of the Color types: conversions and equality come from Color
		final String out = ScriptRun.output( """
			c = ColorCMYK(0, 255, 255, 0)
			c.print
			[c.getCyan, c.getMagenta, c.getYellow, c.getBlack].print
			c.toRgb.print
			c.toHsl.print
			(c == ColorRGB(255, 0, 0)).print
			c.setBlack(255).toRgb.print
			c.setCyan(10).print
			c.print
			c.diff(ColorCMYK(50, 55, 255, 10)).describe
			ColorCMYK(10, 20, 30, 40).toRgb.print
			""" );
		assertEquals( """
			ColorCMYK(0,255,255,0)
			[0,255,255,0]
			ColorRGB(255,0,0)
			ColorHSL(0,1.0,0.5)
			true
			ColorRGB(0,0,0)
			ColorCMYK(10,255,255,0)
			ColorCMYK(0,255,255,0)
			ColorCMYK(50i,200i,0i,10i)
			ColorRGB(207,198,190)
			""", out );
	}

	@Test
	void channelRange() throws Exception {
		// Yellow, the third argument, is the channel out of range here. diff accepts only another
		// ColorCMYK.
		final String out = ScriptRun.output( """
			Try
				ColorCMYK(0, 0, 256, 0)
			.catch
				it.message.print
			Try
				ColorCMYK().setMagenta(-1)
			.catch
				it.message.print
			Try
				ColorCMYK().diff(ColorRGB(1, 2, 3))
			.catch
				it.message.print
			""" );
		assertEquals( """
			Value out of bounds: The Value for yellow must be between 0 and 255, but got: 256
			Value out of bounds: The Value for magenta must be between 0 and 255, but got: -1
			Invalid type of argument: Got <ColorRGB> ColorRGB(1,2,3) for '.diff', expected: <ColorCMYK>
			""", out );
	}

}
