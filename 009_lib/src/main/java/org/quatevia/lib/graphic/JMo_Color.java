/*
 * Script type for an RGB color stored as a java.awt.Color. It is built either directly from a
 * Color or three ints, or lazily from call arguments that init evaluates. Those arguments are
 * either three integers range-checked to 0..255 or one HTML color string. Once set, the color is
 * not changed: the set methods and diff return new objects, and the other operations only read the
 * stored Color.
 */
package org.quatevia.lib.graphic;

import de.mn77.base.error.Err;
import de.mn77.lib.graphic.Lib_Graphic;

import java.awt.Color;

import org.quatevia.error.RuntimeError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_IntNumber;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Type;

/**
 * JMo Type: Color
 *
 * At the moment only supports RGB
 */
public class JMo_Color extends A_ColorModel {

	/**
	 * Unevaluated constructor arguments; which of them are non-null decides how init builds the
	 * color, and all stay null when the color is given directly.
	 */
	private final ArgCallBuffer par1;
	private final ArgCallBuffer par2;
	private final ArgCallBuffer par3;

	/**
	 * Null until init resolves the buffered arguments, unless a direct constructor set it; the
	 * reading methods assume it is set.
	 */
	private Color color = null;


	/**
	 * Defaults to black through the int constructor.
	 */
	public JMo_Color() {
		this(0, 0, 0);
	}


	/**
	 * Single argument, resolved in init as an HTML color string.
	 */
	public JMo_Color(final Call arg1) {
		this.par1 = new ArgCallBuffer(0, arg1);
		this.par2 = null;
		this.par3 = null;
	}


	/**
	 * Three arguments at positions 0 to 2, resolved in init as red, green and blue.
	 */
	public JMo_Color(final Call arg1, final Call arg2, final Call arg3) {
		this.par1 = new ArgCallBuffer(0, arg1);
		this.par2 = new ArgCallBuffer(1, arg2);
		this.par3 = new ArgCallBuffer(2, arg3);
	}


	/**
	 * Wraps an existing Color, so init returns at once.
	 */
	public JMo_Color(final Color c) {
		this.par1 = null;
		this.par2 = null;
		this.par3 = null;
		this.color = c;
	}


	/**
	 * java.awt.Color throws IllegalArgumentException for a component outside 0..255, so this path
	 * gives no script-level message the way init does.
	 */
	public JMo_Color(final int r, final int g, final int b) {
		this.par1 = null;
		this.par2 = null;
		this.par3 = null;
		this.color = new Color(r, g, b);
	}


	@Override
	public Color getColor() {
		return this.color;
	}


	@Override
	public void init(final CallRuntime cr) {
		// Already built, by a direct constructor or an earlier init, so the buffered arguments are
		// not evaluated again.
		if(this.color != null) return;

		if(this.par1 != null && this.par2 != null && this.par3 != null) {
			final I_IntNumber po1 = (I_IntNumber)this.par1.init(cr, this, I_IntNumber.class);
			final I_IntNumber po2 = (I_IntNumber)this.par2.init(cr, this, I_IntNumber.class);
			final I_IntNumber po3 = (I_IntNumber)this.par3.init(cr, this, I_IntNumber.class);

			final int pi1 = Lib_Convert.toInt(cr, po1);
			final int pi2 = Lib_Convert.toInt(cr, po2);
			final int pi3 = Lib_Convert.toInt(cr, po3);
			// Checks run after conversion to int, so a green of 256 is reported as "Value for
			// green" instead of failing inside the Color constructor.
			Lib_Error.ifNotBetween(cr, 0, 255, pi1, "Value for red");
			Lib_Error.ifNotBetween(cr, 0, 255, pi2, "Value for green");
			Lib_Error.ifNotBetween(cr, 0, 255, pi3, "Value for blue");

			this.color = new Color(pi1, pi2, pi3);
		}
		else if(this.par1 != null && this.par2 == null && this.par3 == null) {
			final JMo_Str po1 = (JMo_Str)this.par1.init(cr, this, JMo_Str.class);
			final String ps = Lib_Convert.toStr(cr, po1).rawString();

			// Any RuntimeException from parsing or building the color becomes a script error that
			// quotes the input string.
			try {
				final int[] rgb = Lib_Graphic.convertHTMLtoRGB(ps);
				this.color = new Color(rgb[0], rgb[1], rgb[2]);
			}
			catch(final RuntimeException e) {
				throw new RuntimeError(cr, "Invalid html color", "Need something like '#fff' or '#000000', but got: "+ps);
			}
		}
		else Err.invalid(this.par1, this.par2, this.par3);
	}


	/**
	 * DESCRIBE adds an "i" to each component, so pure red gives the type name followed by
	 * (255i,0i,0i), and the default form gives (255,0,0); NESTED gives only the type name.
	 */
	public String toString(final STYPE type) {
		switch(type) {
			case NESTED:
				return Lib_Type.getName(this);
			case DESCRIBE:
				return Lib_Type.getName(this) + "(" + this.color.getRed() + "i," + this.color.getGreen() + "i," + this.color.getBlue() + "i)";
			default:
				return Lib_Type.getName(this) + "(" + this.color.getRed() + "," + this.color.getGreen() + "," + this.color.getBlue() + ")";
		}
	}


	@Override
	public final A_Immutable getConstant(final CallRuntime cr, final String name) {
		// Each lookup wraps the java.awt constant in a fresh object; an unknown name gives null.
		return switch(name) {
			case "RED" -> new JMo_Color(Color.RED);
			case "BLACK" -> new JMo_Color(Color.BLACK);
			case "BLUE" -> new JMo_Color(Color.BLUE);
			case "CYAN" -> new JMo_Color(Color.CYAN);
			case "DARK_GRAY" -> new JMo_Color(Color.DARK_GRAY);
			case "GRAY" -> new JMo_Color(Color.GRAY);
			case "GREEN" -> new JMo_Color(Color.GREEN);
			case "LIGHT_GRAY" -> new JMo_Color(Color.LIGHT_GRAY);
			case "MAGENTA" -> new JMo_Color(Color.MAGENTA);
			case "ORANGE" -> new JMo_Color(Color.ORANGE);
			case "PINK" -> new JMo_Color(Color.PINK);
			case "WHITE" -> new JMo_Color(Color.WHITE);
			case "YELLOW" -> new JMo_Color(Color.YELLOW);
			default -> null;
		};
	}


	@Override
	protected I_Object call3(final CallRuntime cr, final String method) {
		switch(method) {
			// Getters take no arguments and return one 0..255 channel as an Int.
			case "getBlue":
				cr.argsNone();
				return new JMo_Int(this.color.getBlue());
			case "getGreen":
				cr.argsNone();
				return new JMo_Int(this.color.getGreen());
			case "getRed":
				cr.argsNone();
				return new JMo_Int(this.color.getRed());

			// Setters return a new color with one channel replaced; this object keeps its value.
			case "setBlue":
				return this.mSet(cr, RGB.BLUE);
			case "setGreen":
				return this.mSet(cr, RGB.GREEN);
			case "setRed":
				return this.mSet(cr, RGB.RED);

			case "diff":
				return this.mDiff(cr);

			case "toHtml":
			case "toHTML":
				return this.mToHtml(cr);
		}

		// ++++++++++ Common ++++++++++
		return null;
	}


	/**
	 * Works channel by channel, pairing red with red and so on, through Util_Color.diffValue; the
	 * result is built with three components, so it is opaque.
	 */
	private I_Object mDiff(final CallRuntime cr) {
		final I_Object arg = cr.args(this, JMo_Color.class)[0];
		final Color cArg = ((JMo_Color)arg).getColor();
		final int r = Util_Color.diffValue(this.color.getRed(), cArg.getRed());
		final int g = Util_Color.diffValue(this.color.getGreen(), cArg.getGreen());
		final int b = Util_Color.diffValue(this.color.getBlue(), cArg.getBlue());
		final Color c = new Color(r, g, b);
		return new JMo_Color(c);
	}


	private JMo_Str mToHtml(final CallRuntime cr) {
		cr.argsNone();
		final String html = Lib_Graphic.convertRGBtoHTML(this.color.getRed(), this.color.getGreen(), this.color.getBlue());
		// Lower-cased, so the text is lower case whatever case the library returns.
		return new JMo_Str(html.toLowerCase());
	}


	private JMo_Color mSet(final CallRuntime cr, final RGB rgb) {
		// Exactly one integer argument, converted to int before the range check.
		final I_IntNumber arg = (I_IntNumber)cr.arg(this, I_IntNumber.class);
		final int argi = Lib_Convert.toInt(cr, arg);
		switch(rgb) {
			case RED:
				// The check comes before the new Color is built, so an out-of-range value becomes
				// a script error naming the channel.
				Lib_Error.ifNotBetween(cr, 0, 255, argi, "Value for red");
				return new JMo_Color(argi, this.color.getGreen(), this.color.getBlue());
			case GREEN:
				Lib_Error.ifNotBetween(cr, 0, 255, argi, "Value for green");
				return new JMo_Color(this.color.getRed(), argi, this.color.getBlue());
			case BLUE:
				Lib_Error.ifNotBetween(cr, 0, 255, argi, "Value for blue");
				return new JMo_Color(this.color.getRed(), this.color.getGreen(), argi);
			default:
				// Unreachable while RGB has only these three constants.
				throw Err.invalid(rgb);
		}
	}

	/**
	 * Selects which channel mSet replaces.
	 */
	private enum RGB {
		RED, GREEN, BLUE
	}

}
