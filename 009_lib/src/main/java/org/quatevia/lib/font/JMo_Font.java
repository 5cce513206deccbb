/*
 * Holds a font description made of family name, size and bold and italic flags, which scripts can
 * change and Java code turns into an AWT Font through toAwtFont. Name and size come from optional
 * constructor argument calls that init evaluates; without them the defaults SansSerif and 16 stay.
 * The script methods bold, italic and plain change the flags on this same object and return it, so
 * calls can be chained. allFonts lists the font families installed on the local system.
 */
package org.quatevia.lib.font;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Integer;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Java;
import org.quatevia.util.Lib_Type;

public class JMo_Font extends A_ObjectSimple {

	/**
	 * Both buffers are null when the no-argument constructor is used, and init then leaves the
	 * defaults in place.
	 */
	private final ArgCallBuffer	par_name;
	private final ArgCallBuffer	par_size;

	private String				name	= "SansSerif";
	private int					size	= 16;
	private boolean				bold	= false;
	private boolean				italic	= false;


	public JMo_Font() {
		this.par_name = null;
		this.par_size = null;
	}

	public JMo_Font( final Call fontname, final Call size ) {
		// Argument positions 0 and 1: the name comes first, then the size.
		this.par_name = new ArgCallBuffer( 0, fontname );
		this.par_size = new ArgCallBuffer( 1, size );
	}


	public String getName() {
		return this.name;
	}

	public int getSize() {
		return this.size;
	}


	public void init( final CallRuntime cr ) {
		if( this.par_name != null )
			this.name = Lib_Convert.getStringValue( cr, this.par_name.init( cr, this, Str.class ) );

		if( this.par_size != null )
			this.size = Lib_Convert.getIntValue( cr, this.par_size.init( cr, this, I_Integer.class ) );
	}


	public boolean isBold() {
		return this.bold;
	}

	public boolean isItalic() {
		return this.italic;
	}

	public Font toAwtFont() {
		// The flags are OR-ed onto Font.PLAIN (0), so bold and italic together give BOLD|ITALIC.
		int style = 0;
		if( this.bold )
			style = style | Font.BOLD;
		if( this.italic )
			style = style | Font.ITALIC;
		return new Font( this.name, style, this.size );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		final StringBuilder sb = new StringBuilder();

		switch( type ) {
			case IDENT:
				return Lib_Type.getName( this );

			// Produces the type name followed by the values in brackets, for example
			// (SansSerif,16,bold); the default case below gives SansSerif:16:bold.
			case DESCRIBE:
				sb.append( Lib_Type.getName( this.getClass(), this ) );
				sb.append( "(" );
				sb.append( this.name );
				sb.append( ',' );
				sb.append( this.size );
				if( this.bold )
					sb.append( ",bold" );
				if( this.italic )
					sb.append( ",italic" );
				sb.append( ")" );
				return sb.toString();

			default:
				sb.append( this.name );
				sb.append( ':' );
				sb.append( this.size );
				if( this.bold )
					sb.append( ":bold" );
				if( this.italic )
					sb.append( ":italic" );
				return sb.toString();
		}
	}


	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {
		switch( method ) {

			case "bold":
				// bold and italic add to each other; only plain or regular clears both flags.
				cr.argsNone();
				this.bold = true;
				return this;

			case "italic":
				cr.argsNone();
				this.italic = true;
				return this;

			case "plain":
			case "regular":
				cr.argsNone();
				this.bold = false;
				this.italic = false;
				return this;

			case "allFonts":
				return this.mAllFonts( cr );
		}

		return null;
	}


	private JMo_List mAllFonts( final CallRuntime cr ) {
		cr.argsNone();
		// The local graphics environment is queried on every call, so the list shows the fonts
		// installed at that moment.
		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final String[] fontList = ge.getAvailableFontFamilyNames();
		return (JMo_List)Lib_Java.javaToJmo( fontList );
	}
}
