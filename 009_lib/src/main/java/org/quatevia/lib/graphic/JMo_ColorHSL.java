/*
 * Represents an HSL color as a script object with an integer hue checked against 0..360 and
 * decimal saturation and lightness checked against 0..1, converting to and from AWT RGB Color
 * through Lib_Graphic. Instances come from three unevaluated argument calls, from an RGB Color or
 * from plain values. init evaluates and range-checks the calls when they are present and otherwise
 * leaves the fields as given. getColor recomputes the RGB color from the fields on every call, and
 * the setters reached through call3 return new instances.
 */
package org.quatevia.lib.graphic;

import de.mn77.base.data.util.Lib_Math;
import de.mn77.base.error.Err;
import de.mn77.lib.graphic.Lib_Graphic;

import java.awt.Color;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_IntNumber;
import org.quatevia.object.atom.I_Number;
import org.quatevia.object.atom.JMo_Dec;
import org.quatevia.object.atom.JMo_Int;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Type;

public class JMo_ColorHSL extends A_ColorModel {

	/**
	 * Null for instances built from a Color or from values, which makes init skip evaluation.
	 */
	private final ArgCallBuffer par1, par2, par3;
	/**
	 * -1 marks fields not yet set; call-built instances keep them until init.
	 */
	private int hue = -1;
	private double saturation = -1, lightness = -1;


	public JMo_ColorHSL() {
		// Defaults to black, converted from RGB like any other Color.
		this( Color.black );
	}


	public JMo_ColorHSL( final Call call1, final Call call2, final Call call3 ) {
		this.par1 = new ArgCallBuffer( 0, call1 );
		this.par2 = new ArgCallBuffer( 1, call2 );
		this.par3 = new ArgCallBuffer( 2, call3 );
	}


	public JMo_ColorHSL( final Color c ) {
		this.par1 = null;
		this.par2 = null;
		this.par3 = null;

		// The array holds hue, saturation and lightness in that order; hue is rounded to the
		// nearest int, e.g. 210.6 becomes 211.
		final float[] hsv = Lib_Graphic.convertRGBtoHSL( c.getRed(), c.getGreen(), c.getBlue() );
		this.hue = Math.round( hsv[0] );
		this.saturation = hsv[1];
		this.lightness = hsv[2];
	}


	public JMo_ColorHSL( final int h, final double s, final double l ) {
		this.par1 = null;
		this.par2 = null;
		this.par3 = null;
		this.hue = h;
		this.saturation = s;
		this.lightness = l;
	}


	@Override
	public Color getColor() {
		final int[] rgb = Lib_Graphic.convertHSLtoRGB( this.hue, (float)this.saturation, (float)this.lightness );
		return new Color( rgb[0], rgb[1], rgb[2] );
	}


	public void init( final CallRuntime cr ) {

		if( this.par1 != null && this.par2 != null && this.par3 != null ) {
			// Hue must be an integer-type number, but all three are converted to double so they
			// share the double range checks.
			final I_IntNumber po1 = (I_IntNumber)this.par1.init( cr, this, I_IntNumber.class );
			final I_Number po2 = (I_Number)this.par2.init( cr, this, I_Number.class );
			final I_Number po3 = (I_Number)this.par3.init( cr, this, I_Number.class );

			final double pi1 = Lib_Convert.toDouble( cr, po1 );
			final double pi2 = Lib_Convert.toDouble( cr, po2 );
			final double pi3 = Lib_Convert.toDouble( cr, po3 );
			Lib_Error.ifNotBetween( cr, 0.0, 360.0, pi1, "Value for hue" );
			Lib_Error.ifNotBetween( cr, 0.0, 1.0, pi2, "Value for saturation" );
			Lib_Error.ifNotBetween( cr, 0.0, 1.0, pi3, "Value for lightness" );

			// Rounding after the check keeps the stored hue inside the checked range.
			this.hue = Lib_Math.roundToInt( pi1 );
			this.saturation = pi2;
			this.lightness = pi3;
		}
	}


	public String toString( final STYPE type ) {

		switch( type ) {
			case NESTED:
				return Lib_Type.getName( this );
			case DESCRIBE:
				// DESCRIBE tags hue with i and the two fractions with d; both full forms pass
				// saturation and lightness through Lib_Math.round with 5.
				return Lib_Type.getName( this ) + "(" + this.hue + "i," + Lib_Math.round( this.saturation, 5 ) + "d," + Lib_Math.round( this.lightness, 5 ) + "d)";
			default:
				return Lib_Type.getName( this ) + "(" + this.hue + "," + Lib_Math.round( this.saturation, 5 ) + "," + Lib_Math.round( this.lightness, 5 ) + ")";
		}
	}


	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {

		switch( method ) {
			// Model Methods ---------------------------------------------------
			case "getHue":
				cr.argsNone();
				return new JMo_Int( this.hue );
			case "setHue":
				return this.mSet( cr, HSL.HUE );
			case "getSaturation":
				cr.argsNone();
				return JMo_Dec.valueOf( cr, this.saturation );
			case "setSaturation":
				return this.mSet( cr, HSL.SATURATION );
			case "getLightness":
				cr.argsNone();
				return JMo_Dec.valueOf( cr, this.lightness );
			case "setLightness":
				return this.mSet( cr, HSL.LIGHTNESS );
			default:
				// Any other method name yields null.
				return null;
		}
	}


	private JMo_ColorHSL mSet( final CallRuntime cr, final HSL hsl ) {
		// Setters accept any number type, so a hue may be given as a decimal.
		final I_Number arg = (I_Number)cr.arg( this, I_Number.class );
		final double argd = Lib_Convert.toDouble( cr, arg );

		switch( hsl ) {
			case HUE:
				Lib_Error.ifNotBetween( cr, 0.0, 360.0, argd, "Value for hue" );
				// Hue is range-checked before rounding; e.g. 120.5 passes and Math.round turns it
				// into 121.
				return new JMo_ColorHSL( (int)Math.round( argd ), this.saturation, this.lightness );
			case SATURATION:
				Lib_Error.ifNotBetween( cr, 0.0, 1.0, argd, "Value for saturation" );
				return new JMo_ColorHSL( this.hue, argd, this.lightness );
			case LIGHTNESS:
				Lib_Error.ifNotBetween( cr, 0.0, 1.0, argd, "Value for lightness" );
				return new JMo_ColorHSL( this.hue, this.saturation, argd );
			default:
				// Unreachable while the enum holds just the three handled constants.
				throw Err.invalid( hsl );
		}
	}


	/**
	 * Selects which component mSet replaces.
	 */
	private enum HSL {
		HUE, SATURATION, LIGHTNESS
	}

}
