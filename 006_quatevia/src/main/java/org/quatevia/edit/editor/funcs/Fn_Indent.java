/*
 * Binds Tab to indenting and Shift+Tab to outdenting through Lib_IndentOutdent, adding a history
 * snapshot after each change.
 */
package org.quatevia.edit.editor.funcs;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.quatevia.edit.editor.CodeEditor;

public class Fn_Indent {

	public void init( final CodeEditor editor ) {
		editor.addKeyListener( new KeyListener() {

			@Override
			public void keyTyped( final KeyEvent e ) {}

			@Override
			public void keyPressed( final KeyEvent e ) {
				if( e.getKeyCode() == KeyEvent.VK_TAB ) {
					final int mod = e.getModifiersEx();
					if( mod == 0 ) {
						// Consumed only when indent changed something; otherwise the plain Tab is
						// left for further handling.
						if( iIndent( editor ) ) e.consume();
					}
					else if( mod == KeyEvent.SHIFT_DOWN_MASK ) {
						// Shift+Tab is always consumed, even when outdent finds no tab to remove.
						e.consume();
						iOutdent( editor );
					}
				}
			}

			@Override
			public void keyReleased( final KeyEvent e ) {}
		} );
	}


	protected boolean iIndent( final CodeEditor editor ) {
		final boolean b = Lib_IndentOutdent.indent( editor, false );
		if( b ) editor.getHistory().add();
		return b;
	}


	protected void iOutdent( final CodeEditor editor ) {
		final boolean b = Lib_IndentOutdent.outdent( editor );
		if( b ) editor.getHistory().add();
	}
}
