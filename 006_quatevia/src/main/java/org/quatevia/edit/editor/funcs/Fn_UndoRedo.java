/*
 * Keeps up to MAX text snapshots of a JTextPane for the undo and redo logic of A_History, each
 * stored with the caret offset at the time it was taken. init adds a caret listener that tracks
 * the dot and a key listener on key release. That listener routes Ctrl+Z to undo, Ctrl+Shift+Z and
 * Ctrl+Y to redo, and adds a snapshot after any other key that yields a character. It then records
 * the starting text. The internal* methods read and change the snapshot table.
 */
package org.quatevia.edit.editor.funcs;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.table.type.TypeTable2;
import de.mn77.lib.ui.A_History;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextPane;

public class Fn_UndoRedo extends A_History {

	private static final int   MAX           = 30;
	private TypeTable2<String, Integer> history;
	private JTextPane                   tp;
	private final int[]                 caretPosition = new int[1];


	public void init( final JTextPane editor ) {
		this.tp = editor;

		// The latest dot, stored with the next snapshot.
		editor.addCaretListener( e -> this.caretPosition[0] = e.getDot() );

		editor.addKeyListener( new KeyListener() {

			@Override
			public void keyTyped( final KeyEvent e ) {}

			@Override
			public void keyPressed( final KeyEvent e ) {}

			@Override
			public void keyReleased( final KeyEvent e ) {
				final int mod = e.getModifiersEx();
				final int kc = e.getKeyCode();
				if( kc == KeyEvent.VK_Z && mod == KeyEvent.CTRL_DOWN_MASK ) Fn_UndoRedo.this.undo();
				else if( kc == KeyEvent.VK_Z && mod == KeyEvent.CTRL_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK ) Fn_UndoRedo.this.redo();
				else if( kc == KeyEvent.VK_Y && mod == KeyEvent.CTRL_DOWN_MASK ) Fn_UndoRedo.this.redo();
				else if( e.getKeyChar() != KeyEvent.CHAR_UNDEFINED ) Fn_UndoRedo.this.add();
			}
		} );

		this.add();
	}


	@Override
	protected void internalClear() {
		this.history = new TypeTable2<>( String.class, Integer.class );
		// Without a pane there is no text to record, so the reset table stays empty until init.
		if( this.tp != null ) this.add();
	}


	// ---------- Internals ----------

	protected void internalRemoveLast() {
		this.history.removeLast();
	}


	protected boolean internalAdd() {
		final String text = this.tp.getText();
		final int hSize = this.history.size();
		// Rows are used 1-based here: get(size) is the newest snapshot. A text equal to it is not
		// stored again, so keys that change nothing add no entry.
		if( hSize > 0 && this.history.get( hSize ).o1.equals( text ) ) return false;
		this.history.add( text, this.caretPosition[0] );
		return true;
	}


	protected void internalSet( final int pos ) {
		final Group2<String, Integer> g = this.history.get( pos );
		this.tp.setText( g.o1 );
		this.tp.setCaretPosition( g.o2 );
	}


	protected int internalGetSize() {
		return this.history.size();
	}


	protected int internalGetMax() {
		return Fn_UndoRedo.MAX;
	}


	protected void internalRemoveFirst() {
		// Row 1 is the oldest snapshot.
		this.history.remove( 1 );
	}
}
