/*
 * Wraps a mutable image as a script object. The constructors only buffer argument calls, and init
 * evaluates them. Two integers give a blank image of that size. One argument is a path string, a
 * file or a byte array to load from. call3 then maps method names to image operations. Most
 * operations change the held image in place and return this, so calls can be chained. fill and
 * clear instead replace the held image with a new one of the same size. The image field stays null
 * until init runs, unless the object was built from an existing I_ImageX.
 */
package org.quatevia.lib.graphic;

import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.lib.graphic.IMAGE_FORMAT;
import de.mn77.lib.graphic.I_ImageX;
import de.mn77.lib.graphic.MImageX;

import java.awt.Color;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExtError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.A_Number;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.object.filesys.JMo_File;
import org.quatevia.object.magic.con.MagicPosition;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Image extends A_ObjectSimple {

	/**
	 * Buffered first argument at index 0: the width in the two-argument form, the image source in
	 * the one-argument form, and null when wrapping an existing image.
	 */
	private final ArgCallBuffer	par1;
	private final ArgCallBuffer	par2;
	/**
	 * Assigned by init or the third constructor, and reassigned by fill and clear, so any
	 * reference taken earlier through internalGet keeps pointing at the old image.
	 */
	private I_ImageX			image	= null;


	/**
	 * One-argument form; init later requires the argument to be a Str, JMo_File or JMo_ByteArray.
	 */
	public JMo_Image( final Call image ) {
		this.par1 = new ArgCallBuffer( 0, image );
		this.par2 = null;
	}

	/**
	 * Two-argument form; both arguments must evaluate to integers in init.
	 */
	public JMo_Image( final Call dx, final Call dy ) {
		this.par1 = new ArgCallBuffer( 0, dx );
		this.par2 = new ArgCallBuffer( 1, dy );
	}

	/**
	 * Wraps an image that already exists; init then does nothing because neither buffer is set.
	 */
	public JMo_Image( final I_ImageX init ) {
		this.image = init;
		this.par1 = null;
		this.par2 = null;
	}


	@Override
	public void init( final CallRuntime cr ) {
		// The branch is chosen by which buffers exist. For example, Image(100, 50) takes this
		// branch and creates a 100 by 50 MImageX.
		if(this.par1 != null && this.par2 != null) {
			final A_IntNumber odx = this.par1.init( cr, this, A_IntNumber.class );
			final A_IntNumber ody = this.par2.init( cr, this, A_IntNumber.class );
			final int dx = Lib_Convert.getIntValue( cr, odx );
			final int dy = Lib_Convert.getIntValue( cr, ody );
			this.image = new MImageX( dx, dy, 0, 0, 0, 0 );
		} else if(this.par1 != null && this.par2 == null) {
			final I_Object o1 = this.par1.initExt( cr, this, Str.class, JMo_File.class, JMo_ByteArray.class );
			Object o2 = null;
			// Each accepted type is reduced to the plain value MImageX is built from: a path
			// string, the internal file or the raw bytes.
			if(o1 instanceof Str)
				o2 = Lib_Convert.getStringValue( cr, o1 );
			else if(o1 instanceof JMo_File)
				o2 = ((JMo_File)Lib_Convert.getValue( cr, o1 )).getInternalFile();
			else if(o1 instanceof JMo_ByteArray)
				o2 = ((JMo_ByteArray)Lib_Convert.getValue( cr, o1 )).getValue();
			else
				Err.impossible( o2 );
			// Any failure while loading, including a null source from Err.ifNull, is shown and
			// then rethrown as an ExtError with the cause's message.
			try {
				Err.ifNull( o2 );
				this.image = new MImageX( o2 );
			} catch(final Exception e) {
				Err.show( e );
				throw new ExtError( cr, "Opening Image failed", e.getMessage() );
			}
		}
	}


	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {
		// Names not listed here return null instead of raising an error.
		switch(method) {
			case "getWidth":
				cr.argsNone();
				return new Int( this.image.getWidth() );
			case "getHeight":
				cr.argsNone();
				return new Int( this.image.getHeight() );
			case "getBytes":
			case "toByteArray":
				return new JMo_ByteArray( this.image.getBytesPNG() );
			case "copy":
				cr.argsNone();
				// Only copy returns a different object: it wraps the result of the image's own
				// copy in a new JMo_Image.
				return new JMo_Image( this.image.copy() );
			case "writePng":
			case "writePNG": {
				final String dest = ((Str)cr.args( this, Str.class )[0]).getValue();
				try {
					this.image.save( dest, IMAGE_FORMAT.PNG, false );
				} catch(final Err_FileSys e) {
					throw new ExtError( cr, "Write-Error", e.getMessage() );
				}
				return this;
			}
			case "writeJpg":
			case "writeJPG": {
				// Takes one or two arguments: the destination path, then an optional integer
				// quality that selects the saveJPEG overload taking a quality.
				final I_Object[] args = cr.argsFlex( this, 1, 2 );
				final String dest = cr.argType( args[0], Str.class ).getValue();
				try {
					if(args.length == 2) {
						final int quality = Lib_Convert.getIntValue( cr, cr.argType( args[1], A_IntNumber.class ) );
						this.image.saveJPEG( dest, quality, false );
					} else
						this.image.saveJPEG( dest, false );
				} catch(final Err_FileSys e) {
					throw new ExtError( cr, "Write-Error", e.getMessage() );
				}
				return this;
			}
			case "fill":
				this.iFill( cr );
				return this;
			case "clear":
				cr.argsNone();
				this.iFillRGBA( 0, 0, 0, null );
				return this;
			case "add": {
				// argsFlex allows two to four arguments, but only two (image, gravity) or four
				// (plus x and y offsets) make sense. A count of three is rejected explicitly
				// below.
				final I_Object[] adds = cr.argsFlex( this, 2, 4 );
				final JMo_Image other = cr.argType( adds[0], JMo_Image.class );
				final POSITION gravity = cr.argType( adds[1], MagicPosition.class ).get();
				if(adds.length == 3)
					throw new CodeError( cr, "Invalid count of parameters", "Need 2 or 4, got " + adds.length );
				else if(adds.length == 2)
					this.image.add( other.image, gravity );
				else {
					final int ox = Lib_Convert.getIntValue( cr, cr.argType( adds[2], A_IntNumber.class ) );
					final int oy = Lib_Convert.getIntValue( cr, cr.argType( adds[3], A_IntNumber.class ) );
					this.image.add( other.image, gravity, ox, oy );
				}
				return this;
			}
			case "cut": {
				// Takes width, height and gravity, with optional x and y offsets. As with add, the
				// in-between count of four is refused.
				final I_Object[] cuts = cr.argsFlex( this, 3, 5 );
				final int cdx = Lib_Convert.getIntValue( cr, cr.argType( cuts[0], A_IntNumber.class ) );
				final int cdy = Lib_Convert.getIntValue( cr, cr.argType( cuts[1], A_IntNumber.class ) );
				final POSITION gravity = cr.argType( cuts[2], MagicPosition.class ).get();
				if(cuts.length == 4)
					throw new CodeError( cr, "Invalid count of parameters", "Need 3 or 5, got " + cuts.length );
				else if(cuts.length == 3)
					this.image.cut( cdx, cdy, gravity );
				else {
					final int ox = Lib_Convert.getIntValue( cr, cr.argType( cuts[3], A_IntNumber.class ) );
					final int oy = Lib_Convert.getIntValue( cr, cr.argType( cuts[4], A_IntNumber.class ) );
					// The offset form also passes Color.BLACK as the colour argument of cut.
					this.image.cut( cdx, cdy, gravity, ox, oy, Color.BLACK );
				}
				return this;
			}
			case "rotate": {
				final I_Object[] rotate = cr.argsFlex( this, 1, 2 );
				final I_Object angleObj = cr.argType( rotate[0], A_Number.class );
				final double angle = Lib_Convert.getDoubleValue( cr, angleObj );
				// An optional second argument must be a JMo_ColorRGB, whose colour is passed to
				// rotate together with the angle.
				if(rotate.length == 1)
					this.image.rotate( angle );
				else {
					final JMo_ColorRGB col = cr.argType( rotate[1], JMo_ColorRGB.class );
					this.image.rotate( angle, col.getColor() );
				}
				return this;
			}
			case "contrast": {
				final I_Object[] contrast = cr.args( this, A_IntNumber.class );
				final int ic = Lib_Convert.getIntValue( cr, contrast[0] );
				this.image.contrast( ic );
				return this;
			}
			case "gamma": {
				final I_Object[] gamma = cr.args( this, A_Number.class );
				final double vgamma = Lib_Convert.getDoubleValue( cr, gamma[0] );
				this.image.gamma( vgamma );
				return this;
			}
			case "scale": {
				// Both target sizes are required and converted to int before scaling.
				final I_Object[] sca = cr.args( this, A_IntNumber.class, A_IntNumber.class );
				final int sx = Lib_Convert.getIntValue( cr, sca[0] );
				final int sy = Lib_Convert.getIntValue( cr, sca[1] );
				this.image.scale( sx, sy );
				return this;
			}
			case "distort": {
				final I_Object[] args = cr.args( this, A_IntNumber.class, A_IntNumber.class );
				final int dx = Lib_Convert.getIntValue( cr, args[0] );
				final int dy = Lib_Convert.getIntValue( cr, args[1] );
				this.image.distort( dx, dy );
				return this;
			}
			case "negative":
			case "invert":
				// negative and invert are two names for the same operation and take no arguments.
				cr.argsNone();
				this.image.negative();
				return this;
			case "brightness": {
				final I_Object[] brightness = cr.args( this, A_IntNumber.class );
				final int ibrightness = Lib_Convert.getIntValue( cr, brightness[0] );
				this.image.brightness( ibrightness );
				return this;
			}
			case "fade": {
				final I_Object[] fade = cr.args( this, A_IntNumber.class );
				final int ifade = Lib_Convert.getIntValue( cr, fade[0] );
				this.image.brightness( ifade );
				return this;
			}
			case "flipX":
				cr.argsNone();
				this.image.flipX();
				return this;
			case "flipY":
				cr.argsNone();
				this.image.flipY();
				return this;
			default:
				return null;
		}
	}


	/**
	 * Parses the fill arguments into channel values and hands them to iFillRGBA, passing null for
	 * alpha when none is given.
	 */
	private void iFill( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 1, 4 );
		final int len = args.length;
		int r = 0, g = 0, b = 0;
		// 1 or 2 args: color [, alpha]; 3 or 4 args: red, green, blue [, alpha]
		if(len == 1 || len == 2) {
			final Color col = cr.argType( args[0], JMo_Color.class ).getColor();
			r = col.getRed();
			g = col.getGreen();
			b = col.getBlue();
		} else {
			r = Lib_Convert.getIntValue( cr, cr.argType( args[0], A_IntNumber.class ) );
			g = Lib_Convert.getIntValue( cr, cr.argType( args[1], A_IntNumber.class ) );
			b = Lib_Convert.getIntValue( cr, cr.argType( args[2], A_IntNumber.class ) );
		}
		// Alpha is always the last argument, so args[len - 1] is index 1 for two arguments and
		// index 3 for four. For example, fill(255, 0, 0, 128) gives r=255, g=0, b=0 and a=128.
		if(len == 2 || len == 4) {
			final int a = Lib_Convert.getIntValue( cr, cr.argType( args[len - 1], A_IntNumber.class ) );
			this.iFillRGBA( r, g, b, a );
		} else
			this.iFillRGBA( r, g, b, null );
	}


	/**
	 * Checks each channel against 0..255 before building anything. It then swaps in a new image of
	 * the current width and height, so the old pixels are discarded. A null alpha selects the
	 * MImageX constructor without an alpha value.
	 */
	private void iFillRGBA( final int r, final int g, final int b, final Integer a ) {
		Err.ifOutOfBounds( 0, 255, r );
		Err.ifOutOfBounds( 0, 255, g );
		Err.ifOutOfBounds( 0, 255, b );
		final int dx = this.image.getWidth();
		final int dy = this.image.getHeight();
		if(a != null) {
			Err.ifOutOfBounds( 0, 255, a.intValue() );
			this.image = new MImageX( dx, dy, r, g, b, a.intValue() );
		} else
			this.image = new MImageX( dx, dy, r, g, b );
	}


	/**
	 * Gives other Java code the image held right now; after fill or clear this is the new
	 * instance.
	 */
	public I_ImageX internalGet() {
		return this.image;
	}

}
