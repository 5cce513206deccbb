/*
 * Script object that builds a plain AWT Font from a name and a size for Swing components; it adds
 * no script methods of its own.
 */
package org.quatevia.lib.swing.tools;

import java.awt.Font;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

/**
 * Plain font for Swing components (setFont): name and size, evaluated in init.
 */
public class JMo_Swing_Font extends A_ObjectSimple {

	private final ArgCallBuffer	par_name;
	private final ArgCallBuffer	par_size;
	/**
	 * Null until init runs, so getFont returns null before that.
	 */
	private Font				font	= null;


	public JMo_Swing_Font( final Call name, final Call size ) {
		this.par_name = new ArgCallBuffer( 0, name );
		this.par_size = new ArgCallBuffer( 1, size );
	}


	@Override
	public void init( final CallRuntime cr ) {
		// The name must be a Str and the size an integer number; both are evaluated only here,
		// once per init.
		final String name = Lib_Convert.getStringValue( cr, this.par_name.init( cr, this, Str.class ) );
		final int size = Lib_Convert.getIntValue( cr, this.par_size.init( cr, this, A_IntNumber.class ) );
		// The style is fixed to PLAIN and the size is used as given, with no bound checked.
		this.font = new Font( name, Font.PLAIN, size );
	}

	public Font getFont() {
		return this.font;
	}

	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {
		return null;
	}

}
