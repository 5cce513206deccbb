/*
 * Holds a colour directly as an AWT Color in RGB form. It can be built from ints, from a Color,
 * from three red/green/blue argument calls, or from one html string argument such as "#ff8800" or
 * "#f80". The argument forms leave the colour null until init resolves and validates it. The red,
 * green and blue getters, toHtml and toString all read that stored Color, so they expect init to
 * have run.
 */
package org.quatevia.lib.graphic;

import de.mn77.base.data.numsys.Hex;
import de.mn77.base.error.Err;

import java.awt.Color;

import org.quatevia.error.ExecError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Type;

public class JMo_ColorRGB extends JMo_Color {
	
	private final ArgCallBuffer par1;
	private final ArgCallBuffer par2;
	private final ArgCallBuffer par3;
	
	/**
	 * Null only on the argument-call paths before init; once set, init does nothing.
	 */
	private Color color = null;
	
	public JMo_ColorRGB() {
		this(0, 0, 0);
	}
	
	/**
	 * java.awt.Color throws IllegalArgumentException if any channel is outside 0 to 255.
	 */
	public JMo_ColorRGB(final int r, final int g, final int b) {
		this.par1 = this.par2 = this.par3 = null;
		this.color = new Color(r, g, b);
	}
	
	public JMo_ColorRGB(final Color c) {
		this.par1 = this.par2 = this.par3 = null;
		this.color = c;
	}
	
	public JMo_ColorRGB(final Call p1, final Call p2, final Call p3) {
		this.par1 = new ArgCallBuffer(0, p1);
		this.par2 = new ArgCallBuffer(1, p2);
		this.par3 = new ArgCallBuffer(2, p3);
	}
	
	/**
	 * Single-argument form for an html colour string; par2 and par3 stay null to select that
	 * branch in init.
	 */
	public JMo_ColorRGB(final Call p1) {
		this.par1 = new ArgCallBuffer(0, p1);
		this.par2 = null;
		this.par3 = null;
	}
	
	/**
	 * Which branch runs depends on which par fields are non-null: three for channels, one for a
	 * string.
	 */
	@Override
	public void init(final CallRuntime cr) {
		if(this.color != null) return;
		if(this.par1 != null && this.par2 != null && this.par3 != null) {
			final A_IntNumber po1 = this.par1.init(cr, this, A_IntNumber.class);
			final A_IntNumber po2 = this.par2.init(cr, this, A_IntNumber.class);
			final A_IntNumber po3 = this.par3.init(cr, this, A_IntNumber.class);
			final int pi1 = Lib_Convert.getIntValue(cr, po1);
			final int pi2 = Lib_Convert.getIntValue(cr, po2);
			final int pi3 = Lib_Convert.getIntValue(cr, po3);
			// Checks each channel against 0 to 255 before building the Color.
			Lib_Error.ifNotBetween(cr, 0, 255, pi1, "Value for red");
			Lib_Error.ifNotBetween(cr, 0, 255, pi2, "Value for green");
			Lib_Error.ifNotBetween(cr, 0, 255, pi3, "Value for blue");
			this.color = new Color(pi1, pi2, pi3);
		}
		else if(this.par1 != null && this.par2 == null && this.par3 == null) {
			final Str po1 = this.par1.init(cr, this, Str.class);
			final String ps = Lib_Convert.getStringValue(cr, po1);
			// Only '#' plus 3 or 6 hex digits is accepted. Any other character, including a
			// sign, is rejected here before Integer.parseInt runs.
			if((ps.length() != 7 && ps.length() != 4) || ps.charAt(0) != '#' || !ps.substring(1).matches("[0-9a-fA-F]+")) throw new ExecError(cr, "Invalid html color", "Need something like '#fff' or '#000000', but got: " + ps);
			// Long form "#1a2b3c" reads pairs: 0x1a=26, 0x2b=43, 0x3c=60.
			int r = 0, g = 0, b = 0;
			if(ps.length() == 7) {
				r = Integer.parseInt(ps.substring(1, 3), 16);
				g = Integer.parseInt(ps.substring(3, 5), 16);
				b = Integer.parseInt(ps.substring(5, 7), 16);
			}
			else {
				// Short form: each hex digit is doubled
				r = Integer.parseInt(ps.substring(1, 2), 16);
				// Doubling multiplies by 17, e.g. "#f80": f=15 gives 255, 8 gives 136, 0 stays 0.
				r = r * 16 + r;
				g = Integer.parseInt(ps.substring(2, 3), 16);
				g = g * 16 + g;
				b = Integer.parseInt(ps.substring(3, 4), 16);
				b = b * 16 + b;
			}
			this.color = new Color(r, g, b);
		}
		else
			Err.invalid(this.par1, this.par2, this.par3);
	}
	
	/**
	 * toHtml delegates to html, which checks for no arguments itself; unknown names return null.
	 */
	@Override
	protected I_Object call3(final CallRuntime cr, final String method) {
		switch (method) {
			case "toHtml": return this.html(cr);
			case "getRed": {
				cr.argsNone();
				return new Int(this.color.getRed());
			}
			case "getGreen": {
				cr.argsNone();
				return new Int(this.color.getGreen());
			}
			case "getBlue": {
				cr.argsNone();
				return new Int(this.color.getBlue());
			}
		}
		return null;
	}
	
	/**
	 * Joins the Hex.toHex output of each channel after a '#' and lowercases the result, whatever
	 * case Hex.toHex uses.
	 */
	public Str html(final CallRuntime cr) {
		cr.argsNone();
		final String hex = "#" + Hex.toHex(this.color.getRed()) + Hex.toHex(this.color.getGreen()) + Hex.toHex(this.color.getBlue());
		return new Str(hex.toLowerCase());
	}
	
	/**
	 * DESCRIBE adds an i suffix to each channel; the default form lists the bare numbers.
	 */
	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		switch (type) {
			case NESTED: return Lib_Type.getName(this);
			case DESCRIBE: return Lib_Type.getName(this) + "(" + this.color.getRed() + "i," + this.color.getGreen() + "i," + this.color.getBlue() + "i)";
			default: return Lib_Type.getName(this) + "(" + this.color.getRed() + "," + this.color.getGreen() + "," + this.color.getBlue() + ")";
		}
	}
	
	/**
	 * Returns the stored Color itself, not a copy.
	 */
	@Override
	public Color getColor() { return this.color; }
}
