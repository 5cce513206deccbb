/*
 * Adds file-level state to the code editor: the file being edited, a modified flag and a
 * recent-files list that is initialised with the same actions object. Any change of file, and any
 * flip of the modified flag, is reported by performing EVENTS.CHANGED on those actions.
 */
package org.quatevia.edit.defs;

import java.io.File;

import org.quatevia.edit.action.EVENTS;
import org.quatevia.edit.action.JayMo_Actions;
import org.quatevia.edit.editor.CodeEditor;
import org.quatevia.edit.editor.styler.Styler;
import org.quatevia.edit.lib.RecentFiles;

public class FileEditor extends CodeEditor {

	private static final long	serialVersionUID	= 7841170632314601549L;
	private File				currentFile			= null;
	private boolean				isChanged			= false;
	private final JayMo_Actions	actions;
	private final RecentFiles	recent;


	public FileEditor( final int font_char_width, final int font_line_hight, final JayMo_Actions actions ) {
		super( font_char_width, font_line_hight );
		this.setStyler( new Styler( this ) );
		this.actions = actions;
		this.recent = new RecentFiles();
		this.recent.init( actions );
	}

	public void setChanged( final boolean changed ) {
		// The XOR is true only when the new value differs from the stored one. CHANGED therefore
		// fires once per transition, not each time the flag is set again to the same value.
		final boolean updateNeeded = changed ^ this.isChanged;
		this.isChanged = changed;

		if( updateNeeded ) {
			this.actions.perform( EVENTS.CHANGED );
		}
	}

	public File getCurrentFile() {
		return this.currentFile;
	}

	public void setCurrentFile( final File file ) {
		this.currentFile = file;
		// CHANGED fires here unconditionally, even when the same file or null is set again.
		this.actions.perform( EVENTS.CHANGED );
	}

	// Nicht LeeresSkript und verändert
	public boolean hasUnsavedChanges() {
		// A modified buffer counts as unsaved only if a file backs it or it holds non-whitespace
		// text. Edits to a new, blank script are never reported.
		return this.isChanged && (this.currentFile != null || this.getText().trim().length() > 0);
	}

	public RecentFiles getRecent() {
		return this.recent;
	}

}
