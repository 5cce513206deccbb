/*
 * Static helpers for modal Swing dialogs. File open and save share one chooser routine that passes
 * the chosen file to a callback, while the confirm, notice and input dialogs wrap JOptionPane
 * calls.
 */
package de.mn77.lib.swing;

import de.mn77.base.sys.Sys;

import java.awt.Component;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class Lib_SwingDialog {

	public static void open( final Component parent, final String startDir, final FileFilter filter, final Consumer<File> action ) {
		Lib_SwingDialog.iFileDialog( parent, startDir, action, true, filter );
	}

	public static void save( final Component parent, final String startDir, final FileFilter filter, final Consumer<File> action ) {
		Lib_SwingDialog.iFileDialog( parent, startDir, action, false, filter );
	}


	/**
	 * open_save picks the open dialog (true) or the save dialog (false). A null startDir falls
	 * back to the home path, and only files, not directories, can be chosen.
	 */
	private static void iFileDialog( final Component parent, String startDir, final Consumer<File> action, final boolean open_save, final FileFilter filter ) {
		if( startDir == null ) startDir = Sys.getPathHome();
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory( new File( startDir ) );
		fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
		fileChooser.setFileFilter( filter );
		final int result = open_save ? fileChooser.showOpenDialog( parent ) : fileChooser.showSaveDialog( parent );

		// Cancelling or closing the chooser gives another result, so the action runs only on
		// approval and is otherwise never called.
		if( result == JFileChooser.APPROVE_OPTION ) {
			action.accept( fileChooser.getSelectedFile() );
		}
	}

	public static void yesOrNo( final Component parent, final DIALOG_TYPE type, final String title, final String message, final Consumer<Boolean> action ) {
		final int buttons = JOptionPane.YES_NO_OPTION;
		final int dialogResult = JOptionPane.showConfirmDialog( parent, message, title, buttons, type.type );
		// No and closing the window both give false.
		action.accept( dialogResult == JOptionPane.YES_OPTION );
	}

	public static void okay( final Component parent, final DIALOG_TYPE type, final String title, final String message ) {
		final int buttons = JOptionPane.DEFAULT_OPTION;
		// Shows a single default button and discards the result, so the call only blocks until the
		// dialog closes.
		JOptionPane.showConfirmDialog( parent, message, title, buttons, type.type );
	}

	public static String input( final Component parent, final String title, final String message, final String preset ) {
		// Returns the typed text, or null when the user cancels. preset fills the field at the
		// start.
		return (String)JOptionPane.showInputDialog( parent, message, title, JOptionPane.QUESTION_MESSAGE, null, null, preset );
	}

}
