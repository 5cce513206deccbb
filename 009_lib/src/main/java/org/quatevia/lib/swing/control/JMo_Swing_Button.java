/*
 * Wraps a Swing JButton as a script object. Script method calls go to a shared button method
 * handler, which calls back here to read and change the button's text and icon. A shared init
 * handler applies the optional first constructor argument as text or image and wires the select
 * event. init2 must create the button before either handler runs, because every callback uses it.
 */
package org.quatevia.lib.swing.control;

import de.mn77.base.error.Err;

import javax.swing.Icon;
import javax.swing.JButton;

import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.gui.control.A_JG_ButtonI;
import org.quatevia.lib.gui.control.A_JG_ButtonM;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public class JMo_Swing_Button extends A_Swing_JComponent {

	private JButton			button;
	/**
	 * Stays null when the button is created without an argument.
	 */
	private ArgCallBuffer	arg0	= null;


	public JMo_Swing_Button( ) {
	}

	public JMo_Swing_Button( final Call arg ) {
		this.arg0 = new ArgCallBuffer( 0, arg );
	}

	@Override
	public I_Object callMethod2( final CallRuntime cr, final String method ) {
		return this.methods.call( cr, method, this );
	}

	private final A_JG_ButtonM methods = new A_JG_ButtonM() {

		@Override
		public I_Object getImage() {
			throw Err.todo();
		}

		@Override
		public String getText() {
			return JMo_Swing_Button.this.button.getText();
		}

		@Override
		public void setImage( final JMo_Image image ) {
			// A null image clears the icon.
			final Icon icon = image == null ? null : image.internalGet().getIcon();
			JMo_Swing_Button.this.button.setIcon( icon );
		}

		@Override
		public void setText( final String text ) {
			JMo_Swing_Button.this.button.setText( text );
		}

	};

	@Override
	public JButton getSwing() {
		return this.button;
	}

	@Override
	public void init2( final CallRuntime cr ) {
		this.button = new JButton();
		// The button is created first because the init hooks below set its text or icon and attach
		// listeners to it.
		this.inits.init( cr, this, this.arg0 );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		switch( type ) {
		case IDENT:
		case NESTED:
			return this.getTypeName();
		default:
			// Before init2 the button is null, so the description shows empty quotes instead of
			// failing.
			final String text = this.button == null ? "" : this.button.getText();
			return this.toString() + "(\"" + text + "\")";
		}
	}

	@Override
	public boolean validateEvent2( final String event ) {
		return this.inits.validateEvent( event );
	}

	private final A_JG_ButtonI inits = new A_JG_ButtonI() {

		@Override
		protected void atSelect( final CallRuntime cr, final String ev ) {
			// Each action on the button fires the event with this script object as its argument,
			// using the runtime that was captured when the event was wired.
			JMo_Swing_Button.this.button.addActionListener( e -> JMo_Swing_Button.this.eventRun( cr, ev, JMo_Swing_Button.this ) );
		}

		@Override
		protected void arg0str( final JMo_Str s ) {
			JMo_Swing_Button.this.button.setText( s.rawString() );
		}

		@Override
		protected void arg0image( final JMo_Image s ) {
			final Icon icon = s.internalGet().getIcon();
			JMo_Swing_Button.this.button.setIcon( icon );
		}

	};

}
