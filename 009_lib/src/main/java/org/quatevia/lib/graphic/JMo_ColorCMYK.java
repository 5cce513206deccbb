/*
 * Represents a CMYK color as a script object with four integer channels, each checked to lie
 * between 0 and 255, and derives an AWT RGB Color from them. An instance is built either from four
 * unevaluated argument calls or from plain ints. init evaluates the calls if there are any,
 * validates the channels and computes the cached RGB color, so getColor yields null until init has
 * run. Script methods arrive through call3, which reads channels directly, passes setters to mSet
 * and diff to iDiff; both return new instances and leave the receiver unchanged.
 */
package org.quatevia.lib.graphic;

import de.mn77.base.error.Err;
import de.mn77.lib.graphic.U_CMYK;

import java.awt.Color;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Integer;
import org.quatevia.object.atom.Int;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Type;

public class JMo_ColorCMYK extends JMo_Color {

	/**
	 * Buffers for the channel argument calls at positions 0 to 3; all are null for int-built
	 * instances, which is how init tells the two construction paths apart.
	 */
	private final ArgCallBuffer par1, par2, par3, par4;
	/**
	 * -1 marks a channel not yet set; call-built instances keep it until init assigns evaluated
	 * values.
	 */
	private int cyan = -1, magenta = -1, yellow = -1, black = -1;

	/**
	 * Cached RGB result, assigned only by init.
	 */
	private Color rgbColor = null;


	public JMo_ColorCMYK() {
		// Defaults to all four channels at 0.
		this( 0, 0, 0, 0 );
	}


	public JMo_ColorCMYK( final Call call1, final Call call2, final Call call3, final Call call4 ) {
		this.par1 = new ArgCallBuffer( 0, call1 );
		this.par2 = new ArgCallBuffer( 1, call2 );
		this.par3 = new ArgCallBuffer( 2, call3 );
		this.par4 = new ArgCallBuffer( 3, call4 );
	}


	public JMo_ColorCMYK( final int c, final int m, final int y, final int k ) {
		this.par1 = null;
		this.par2 = null;
		this.par3 = null;
		this.par4 = null;

		this.cyan = c;
		this.magenta = m;
		this.yellow = y;
		this.black = k;
	}


	@Override
	public Color getColor() {
		return this.rgbColor;
	}


	public void init( final CallRuntime cr ) {
		final int pi1, pi2, pi3, pi4;

		if( this.par1 != null && this.par2 != null && this.par3 != null && this.par4 != null ) {
			final I_Integer po1 = this.par1.init( cr, this, I_Integer.class );
			final I_Integer po2 = this.par2.init( cr, this, I_Integer.class );
			final I_Integer po3 = this.par3.init( cr, this, I_Integer.class );
			final I_Integer po4 = this.par4.init( cr, this, I_Integer.class );

			pi1 = Lib_Convert.getIntValue( cr, po1 );
			pi2 = Lib_Convert.getIntValue( cr, po2 );
			pi3 = Lib_Convert.getIntValue( cr, po3 );
			pi4 = Lib_Convert.getIntValue( cr, po4 );
			// All four values are checked before any field is assigned.
			this.iCheckBounds( cr, pi1, pi2, pi3, pi4 );

			this.cyan = pi1;
			this.magenta = pi2;
			this.yellow = pi3;
			this.black = pi4;
		}
		else this.iCheckBounds( cr, this.cyan, this.magenta, this.yellow, this.black );

		// Conversion runs on both paths, so the cached color matches the channels as they stand at
		// init.
		final int[] rgb = U_CMYK.cmyk_to_rgb_poor( this.cyan, this.magenta, this.yellow, this.black );
		this.rgbColor = new Color( rgb[0], rgb[1], rgb[2] );
	}


	public String toString( final CallRuntime cr, final STYPE type ) {

		switch( type ) {
			case NESTED:
				return Lib_Type.getName( this );
			case DESCRIBE:
				// DESCRIBE tags each channel with i, e.g. (10i,20i,30i,40i), while the default
				// form gives (10,20,30,40); NESTED prints only the type name.
				return Lib_Type.getName( this ) + "(" + this.cyan + "i," + this.magenta + "i," + this.yellow + "i," + this.black + "i)";
			default:
				return Lib_Type.getName( this ) + "(" + this.cyan + "," + this.magenta + "," + this.yellow + "," + this.black + ")";
		}
	}


	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {

		switch( method ) {
			// Model Methods ---------------------------------------------------
			case "getCyan":
				cr.argsNone();
				return new Int( this.cyan );
			case "setCyan":
				return this.mSet( cr, CMYK.CYAN );
			case "getMagenta":
				cr.argsNone();
				return new Int( this.magenta );
			case "setMagenta":
				return this.mSet( cr, CMYK.MAGENTA );
			case "getYellow":
				cr.argsNone();
				return new Int( this.yellow );
			case "setYellow":
				return this.mSet( cr, CMYK.YELLOW );
			case "getBlack":
				cr.argsNone();
				return new Int( this.black );
			case "setBlack":
				return this.mSet( cr, CMYK.BLACK );
			// Special CMYK Methods --------------------------------------------
			case "diff":
				return this.iDiff( cr );
			default:
				// Any other method name yields null.
				return null;
		}
	}


	/**
	 * Reads the first argument as an integer, checks it against 0..255 and returns a copy with
	 * only the chosen channel replaced; e.g. setMagenta(200) on (10,20,30,40) yields
	 * (10,200,30,40). The copy comes from the int constructor, so its RGB color exists only after
	 * init runs on it.
	 */
	private JMo_ColorCMYK mSet( final CallRuntime cr, final CMYK cmyk ) {
		final I_Integer arg = (I_Integer)cr.args( this, I_Integer.class )[0];
		final int argi = Lib_Convert.getIntValue( cr, arg );

		switch( cmyk ) {
			case CYAN:
				Lib_Error.ifNotBetween( cr, 0, 255, argi, "Value for cyan" );
				return new JMo_ColorCMYK( argi, this.magenta, this.yellow, this.black );
			case MAGENTA:
				Lib_Error.ifNotBetween( cr, 0, 255, argi, "Value for magenta" );
				return new JMo_ColorCMYK( this.cyan, argi, this.yellow, this.black );
			case YELLOW:
				Lib_Error.ifNotBetween( cr, 0, 255, argi, "Value for yellow" );
				return new JMo_ColorCMYK( this.cyan, this.magenta, argi, this.black );
			case BLACK:
				Lib_Error.ifNotBetween( cr, 0, 255, argi, "Value for black" );
				return new JMo_ColorCMYK( this.cyan, this.magenta, this.yellow, argi );
			default:
				// Unreachable while the enum holds just the four handled constants.
				throw Err.invalid( cmyk );
		}
	}


	private void iCheckBounds( final CallRuntime cr, final int c, final int m, final int y, final int k ) {
		Lib_Error.ifNotBetween( cr, 0, 255, c, "Value for cyan" );
		Lib_Error.ifNotBetween( cr, 0, 255, m, "Value for magenta" );
		Lib_Error.ifNotBetween( cr, 0, 255, y, "Value for yellow" );
		Lib_Error.ifNotBetween( cr, 0, 255, k, "Value for black" );
	}


	private I_Object iDiff( final CallRuntime cr ) {
		// The argument must be another CMYK color; each channel pair goes through
		// Util_Color.diffValue and the four results form a new instance.
		final JMo_ColorCMYK arg = (JMo_ColorCMYK)cr.args( this, JMo_ColorCMYK.class )[0];
		final int c = Util_Color.diffValue( this.cyan, arg.cyan );
		final int m = Util_Color.diffValue( this.magenta, arg.magenta );
		final int y = Util_Color.diffValue( this.yellow, arg.yellow );
		final int k = Util_Color.diffValue( this.black, arg.black );
		return new JMo_ColorCMYK( c, m, y, k );
	}


	/**
	 * Selects which channel mSet replaces.
	 */
	private enum CMYK {
		CYAN, MAGENTA, YELLOW, BLACK
	}

}
