/*
 * Exposes a Swing JSpinner with its default model to scripts, reading and writing its value as an
 * integer. init builds the spinner and maps each value change to the @change event. get and
 * getValue are aliases, as are set and setValue.
 */
package org.quatevia.lib.swing.comp;

import java.awt.Component;

import javax.swing.JSpinner;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Int;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Swing_Spinner extends A_Swing_JComponent {

	private JSpinner spinner;


	@Override
	public Component getSwing() {
		return this.spinner;
	}


	@Override
	public void init( final CallRuntime cr ) {
		this.spinner = new JSpinner();
		this.spinner.addChangeListener( e -> this.eventRun( cr, "@change", this ) );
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
		switch( method ) {
			case "get":
			case "getValue": {
				cr.argsNone();
				// The default spinner model holds Integer values, so the value is unboxed
				// directly.
				final int val = (Integer)this.spinner.getValue();
				return new Int( val );
			}
			case "set":
			case "setValue": {
				final int value = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );
				// The int is boxed to Integer, which matches the model's value type; a changed
				// value runs the listener and thus @change.
				this.spinner.setValue( value );
				return this;
			}
		}
		return null;
	}

}
