/*
 * Holds a colour as an integer hue, saturation and value (brightness). It is built either by
 * converting an AWT colour straight away or from three argument calls that init later resolves and
 * validates. The base class relies on getColor for conversion and equality; it rebuilds an RGB
 * colour from the three stored components.
 */
package org.quatevia.lib.graphic;

import de.mn77.base.data.Lib_Math;
import de.mn77.lib.graphic.Lib_Graphic;

import java.awt.Color;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.A_Number;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.Int;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Type;

public class JMo_ColorHSV extends JMo_Color {
	
	/**
	 * All three are null for the Color-based constructors, which makes init return at once.
	 */
	private final ArgCallBuffer par1;
	private final ArgCallBuffer par2;
	private final ArgCallBuffer par3;
	
	/**
	 * -1 marks components not yet set by init on the deferred path.
	 */
	private int hue = -1;
	private double saturation = -1;
	private double value = -1;// aka brightness
	
	public JMo_ColorHSV() {
		this(Color.black);
	}
	
	/**
	 * The hue from RGBtoHSV is rounded to an int, e.g. 119.5 becomes 120; saturation and value are
	 * kept unrounded.
	 */
	public JMo_ColorHSV(final Color c) {
		this.par1 = this.par2 = this.par3 = null;
		final float[] hsv = Lib_Graphic.RGBtoHSV(c.getRed(), c.getGreen(), c.getBlue());
		this.hue = Math.round(hsv[0]);
		this.saturation = hsv[1];
		this.value = hsv[2];
	}
	
	public JMo_ColorHSV(final Call p1, final Call p2, final Call p3) {
		this.par1 = new ArgCallBuffer(0, p1);
		this.par2 = new ArgCallBuffer(1, p2);
		this.par3 = new ArgCallBuffer(2, p3);
	}
	
	/**
	 * Hue must resolve to an integer number type; saturation and brightness accept any number. Hue
	 * is checked against 0 to 360 and the other two against 0 to 1, and the checks run before any
	 * field is assigned.
	 */
	@Override
	public void init(final CallRuntime cr) {
		if(this.par1 == null || this.par2 == null || this.par3 == null) return;
		
		final A_IntNumber po1 = this.par1.init(cr, this, A_IntNumber.class);
		final A_Number po2 = this.par2.init(cr, this, A_Number.class);
		final A_Number po3 = this.par3.init(cr, this, A_Number.class);
		final double pi1 = Lib_Convert.getDoubleValue(cr, po1);
		final double pi2 = Lib_Convert.getDoubleValue(cr, po2);
		final double pi3 = Lib_Convert.getDoubleValue(cr, po3);
		Lib_Error.ifNotBetween(cr, 0.0, 360.0, pi1, "Value for hue");
		Lib_Error.ifNotBetween(cr, 0.0, 1.0, pi2, "Value for saturation");
		Lib_Error.ifNotBetween(cr, 0.0, 1.0, pi3, "Value for brightness");
		this.hue = Lib_Math.roundToInt(pi1);
		this.saturation = pi2;
		this.value = pi3;
	}
	
	/**
	 * Both getValue and getBrightness read the same field. Any other name yields null, which the
	 * base class passes on unhandled.
	 */
	@Override
	protected I_Object call3(final CallRuntime cr, final String method) {
		switch (method) {
			case "getHue": {
				cr.argsNone();
				return new Int(this.hue);
			}
			case "getSaturation": {
				cr.argsNone();
				return new Dec(this.saturation);
			}
			case "getValue":
			case "getBrightness": {
				cr.argsNone();
				return new Dec(this.value);
			}
			default:
				return null;
		}
	}
	
	/**
	 * NESTED shows only the type name; the other forms show hue first and round the two fractions
	 * to five decimals.
	 */
	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		switch (type) {
			case NESTED: return Lib_Type.getName(this);
			case DESCRIBE: return Lib_Type.getName(this) + "(" + this.hue + "i," + Lib_Math.round(this.saturation, 5) + "d," + Lib_Math.round(this.value, 5) + "d)";
			default: return Lib_Type.getName(this) + "(" + this.hue + "," + Lib_Math.round(this.saturation, 5) + "," + Lib_Math.round(this.value, 5) + ")";
		}
	}
	
	/**
	 * Converts back to RGB each time it is called, casting the stored doubles to float.
	 */
	@Override
	public Color getColor() {
		final int[] rgb = Lib_Graphic.HSVtoRGB(this.hue, (float)this.saturation, (float)this.value);
		return new Color(rgb[0], rgb[1], rgb[2]);
	}
}
