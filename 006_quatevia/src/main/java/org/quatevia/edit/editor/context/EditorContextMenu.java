/*
 * Right-click menu for a CodeEditor whose items forward fixed EVENTS values to a JayMo_Actions
 * instance. addTo creates the menu, installs it as the editor's popup and registers a listener
 * that calls update just before each showing. The enabled state of every item therefore reflects
 * the editor's selection, text and undo history, and the system clipboard, at that moment.
 */
package org.quatevia.edit.editor.context;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.quatevia.edit.action.EVENTS;
import org.quatevia.edit.action.JayMo_Actions;
import org.quatevia.edit.editor.CodeEditor;

public class EditorContextMenu extends JPopupMenu {

	private static final long			serialVersionUID	= -3044248699038465912L;

	/**
	 * The system clipboard, checked in update for string content to decide whether Paste is
	 * enabled.
	 */
	private final Clipboard				clipboard			= Toolkit.getDefaultToolkit().getSystemClipboard();
	private final CodeEditor			editor;
	private final JayMo_Actions			actions;

	private final JMenuItem				undo;
	private final JMenuItem				redo;
	private final JMenuItem				cut;
	private final JMenuItem				copy;
	private final JMenuItem				paste;
	private final JMenuItem				selectAll;
	private final JMenuItem				selectNone;
	private final JMenuItem				refactoring;

	/**
	 * The constructor is private, so menus are only made through addTo, which also attaches the
	 * listener that calls update.
	 */
	private EditorContextMenu( final CodeEditor editor, final JayMo_Actions actions ) {
		this.editor = editor;
		this.actions = actions;

		this.undo = this.addItem( "Undo", EVENTS.UNDO, KeyEvent.VK_Z, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		this.redo = this.addItem( "Redo", EVENTS.REDO, KeyEvent.VK_Y, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		this.add( new JSeparator() );
		this.cut = this.addItem( "Cut", EVENTS.CUT, KeyEvent.VK_X, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		this.copy = this.addItem( "Copy", EVENTS.COPY, KeyEvent.VK_C, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		this.paste = this.addItem( "Paste", EVENTS.PASTE, KeyEvent.VK_V, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		this.add( new JSeparator() );
		this.selectAll = this.addItem( "Select All", EVENTS.SELECT_ALL, KeyEvent.VK_A, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
		// This shortcut uses the same letter as Select All and is told apart by adding the Shift
		// mask to the platform's menu shortcut mask.
		this.selectNone = this.addItem( "Select None", EVENTS.SELECT_NONE, KeyEvent.VK_A,
			java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() + KeyEvent.SHIFT_DOWN_MASK );
		this.add( new JSeparator() );
		this.refactoring = this.addItem( "Refactoring", EVENTS.REFACTORING, KeyEvent.VK_R, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() );
	}

	public static void addTo( final CodeEditor textComponent, final JayMo_Actions actions ) {
		final EditorContextMenu m = new EditorContextMenu( textComponent, actions );
		textComponent.setComponentPopupMenu( m );
		textComponent.setInheritsPopupMenu( true );
		m.addPopupMenuListener( new PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeVisible( final PopupMenuEvent e ) {
				m.update();
			}

			@Override
			public void popupMenuWillBecomeInvisible( final PopupMenuEvent e ) {}

			@Override
			public void popupMenuCanceled( final PopupMenuEvent e ) {}
		} );
	}

	private JMenuItem addItem( final String title, final EVENTS event, final int key, final int keyMask ) {
		final JMenuItem item = new JMenuItem( title );
		// Items start disabled and are only enabled by update when the menu is about to show.
		item.setEnabled( false );
		item.setAccelerator( KeyStroke.getKeyStroke( key, keyMask ) );
		// Choosing the item passes its event to actions.perform.
		item.addActionListener( ev -> this.actions.perform( event ) );
		return this.add( item );
	}

	private void update() {
		// Focus is pulled to the editor before its state is read.
		this.editor.requestFocus();
		final String selectedText = this.editor.getSelectedText(), text = this.editor.getText();
		// Cut/Copy is only enabled if something is selected
		final boolean enableCopyCut = selectedText != null && selectedText.length() > 0;
		// Paste is only enabled if there is something *stringy* in the Clipboard and the editor is enabled
		final boolean enablePaste = this.clipboard.isDataFlavorAvailable( DataFlavor.stringFlavor ) && this.editor.isEnabled();

		final boolean textAvailable = text != null && text.length() > 0;
		// Select None is enabled and shown only when the selection spans at least one character;
		// otherwise it stays hidden.
		final boolean hasSelection = this.editor.getSelectionStart() != this.editor.getSelectionEnd();

		this.cut.setEnabled( enableCopyCut );
		this.copy.setEnabled( enableCopyCut );
		this.paste.setEnabled( enablePaste );
		this.selectAll.setEnabled( textAvailable );
		this.selectNone.setEnabled( hasSelection );
		this.selectNone.setVisible( hasSelection );
		// Refactoring, like Select All, needs non-empty text, while Undo and Redo follow the
		// editor's history.
		this.refactoring.setEnabled( textAvailable );
		this.undo.setEnabled( this.editor.getHistory().canUndo() );
		this.redo.setEnabled( this.editor.getHistory().canRedo() );
	}
}
