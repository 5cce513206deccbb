/*
 * Exposes a single-line Swing JTextField to scripts, with optional initial text and horizontal
 * alignment. init creates the field and evaluates the initial-text call if one was given. It then
 * installs a key listener that turns released keys into events: Enter without modifiers runs
 * @exec, and other keys that carry a character run @change with that character. setAlign accepts
 * only horizontal positions and rejects others with an error.
 */
package org.quatevia.lib.swing.comp;

import de.mn77.base.data.constant.position.Lib_Position;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import org.quatevia.error.ExecError;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Char;
import org.quatevia.object.magic.con.MagicPosition;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Swing_Text extends A_Swing_JTextComponent {

	private JTextField	item;
	/**
	 * The initial text is kept as a raw call and evaluated in init, with this object as its
	 * context.
	 */
	private Call		initText;


	public JMo_Swing_Text() {}


	public JMo_Swing_Text( final Call initText ) {
		this.initText = initText;
	}


	@Override
	public JTextField getSwing() {
		return this.item;
	}


	@Override
	public void init( final CallRuntime cr ) {
		this.item = new JTextField();

		if( this.initText != null ) {
			final I_Object o = cr.execInit( this.initText, this );
			final String s = Lib_Convert.getStringValue( cr.copyCall( this.initText, false ), o );
			this.item.setText( s );
		}

		this.item.addKeyListener( new KeyListener() {

			@Override
			public void keyTyped( final KeyEvent e ) {}


			@Override
			public void keyPressed( final KeyEvent e ) {}


			@Override
			public void keyReleased( final KeyEvent e ) {
				// getModifiersEx is 0 only when no modifier key or mouse button is held, so
				// Shift+Enter or Ctrl+Enter fall through to the checks below.
				if( e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiersEx() == 0 ) {
					JMo_Swing_Text.this.eventRun( cr, "@exec", new Char( e.getKeyChar() ) );
					return;
				}

				// Keys that carry no character, such as arrows or a lone Shift, run no event.
				if( e.getKeyChar() == KeyEvent.CHAR_UNDEFINED )
					return;

				JMo_Swing_Text.this.eventRun( cr, "@change", new Char( e.getKeyChar() ) );
			}
		} );
	}


	@SuppressWarnings( "unused" )
	@Override
	public I_Object callMethod5( final CallRuntime cr, final String method ) {

		switch( method ) {
			case "setAlign":
				this.iAlign( cr );
				return this;
		}

		return null;
	}


	private void iAlign( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, MagicPosition.class )[0];
		final MagicPosition pos1 = (MagicPosition)Lib_Convert.getValue( cr, arg );
		final POSITION pos2 = pos1.get();

		// Only horizontal positions pass; anything else raises an ExecError that names the given
		// value.
		final boolean valid = Lib_Position.isHorizontal( pos2 );

		if( !valid )
			throw new ExecError( cr, "Invalid position", "Only left,center and right are alowed. Got: " + pos1 );

		// LEFT maps to left, CENTER_2 to center, and every other horizontal position, right
		// included, maps to right.
		final int alignment = pos2 == POSITION_H.LEFT
			? JTextField.LEFT
			: pos2 == POSITION_H.CENTER_2
				? JTextField.CENTER
				: JTextField.RIGHT;

		this.item.setHorizontalAlignment( alignment );
	}


	@Override
	public boolean validateEvent( final CallRuntime cr, final String event ) {
		switch( event ) {
			case "@exec":
			case "@change":
				return true;
			default:
				return false;
		}
	}

}
