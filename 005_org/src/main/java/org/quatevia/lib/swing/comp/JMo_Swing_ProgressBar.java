/*
 * Exposes a Swing JProgressBar to scripts, with an optional minimum and maximum given at
 * construction. Both bounds are buffered as unevaluated calls and resolved to ints only in init.
 * init must run before any method call, because callMethod4 works on the bar created there.
 * Scripts can later change the bounds and the current value, and the bar accepts no events.
 */
package org.quatevia.lib.swing.comp;

import java.awt.Component;

import javax.swing.JProgressBar;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Swing_ProgressBar extends A_Swing_JComponent {

	/**
	 * Both buffers are either null together or set together, so init only needs to test initMin.
	 */
	private final ArgCallBuffer	initMin;
	private final ArgCallBuffer	initMax;
	private JProgressBar		bar;


	public JMo_Swing_ProgressBar() {
		this.initMin = null;
		this.initMax = null;
	}


	public JMo_Swing_ProgressBar( final Call min, final Call max ) {
		this.initMin = new ArgCallBuffer( 0, min );
		this.initMax = new ArgCallBuffer( 1, max );
	}


	@Override
	public Component getSwing() {
		return this.bar;
	}


	@Override
	public void init( final CallRuntime cr ) {
		// Without constructor arguments the bar keeps Swing's default range.
		if( this.initMin == null )
			this.bar = new JProgressBar();
		else {
			// The bounds are evaluated in order, min first and then max, and each must be an
			// integer number.
			final int min = Lib_Convert.getIntValue( cr, this.initMin.init( cr, this, A_IntNumber.class ) );
			final int max = Lib_Convert.getIntValue( cr, this.initMax.init( cr, this, A_IntNumber.class ) );
			this.bar = new JProgressBar( min, max );
		}
	}


	@Override
	public boolean validateEvent( final CallRuntime cr, final String event ) {
		return false;
	}


	@SuppressWarnings( "unused" )
	@Override
	public I_Object callMethod4( final CallRuntime cr, final String method ) {
		int min, max;

		// Each setter returns this so calls can be chained, and method names not listed fall
		// through to null.
		switch( method ) {
			case "setMax":
			case "setMaximum":
				max = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );
				this.bar.setMaximum( max );
				return this;
			case "setMin":
			case "setMinimum":
				min = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );
				this.bar.setMinimum( min );
				return this;
			case "setValue":
				final int value = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );
				this.bar.setValue( value );
				return this;
		}
		return null;
	}

}
