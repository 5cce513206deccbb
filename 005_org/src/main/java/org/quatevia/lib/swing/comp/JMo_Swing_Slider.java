/*
 * Exposes a Swing JSlider with its default range to scripts. init creates the slider and ties
 * every change of its value to the @change event. Scripts may set the minimum, maximum and value
 * and read the value back as an Int, and the setters return this for chaining.
 */
package org.quatevia.lib.swing.comp;

import java.awt.Component;

import javax.swing.JSlider;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Int;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Swing_Slider extends A_Swing_JComponent {

	private JSlider slider;


	@Override
	public Component getSwing() {
		return this.slider;
	}


	@Override
	public void init( final CallRuntime cr ) {
		this.slider = new JSlider();
		// Changes to the slider's model made through the script setters also reach this listener,
		// so they run @change as well.
		this.slider.addChangeListener( e -> this.eventRun( cr, "@change", this ) );
	}


	@Override
	public boolean validateEvent( final CallRuntime cr, final String event ) {
		switch( event ) {
			case "@change":
				return true;
			default:
				return false;
		}
	}


	@SuppressWarnings( "unused" )
	@Override
	public I_Object callMethod4( final CallRuntime cr, final String method ) {
		int min, max;

		switch( method ) {
			case "setMax":
			case "setMaximum":
				max = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );
				this.slider.setMaximum( max );
				return this;
			case "setMin":
			case "setMinimum":
				min = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );
				this.slider.setMinimum( min );
				return this;
			case "setValue":
				final int value = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );
				this.slider.setValue( value );
				return this;
			case "getValue":
				cr.argsNone();
				// Swing keeps this position within the current minimum and maximum.
				final int val = this.slider.getValue();
				return new Int( val );
		}
		return null;
	}

}
