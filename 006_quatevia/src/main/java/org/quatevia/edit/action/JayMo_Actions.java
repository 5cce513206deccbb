/*
 * Turns UI action commands into editor, file and execution operations, sending every one of them
 * through actionPerformed, which compares the command string with EVENTS names. setButtons and
 * setMain must be called before most commands run, because the buttons, the panel and the editor
 * stay null until then. The open, save and new flows share the editor's current file, changed
 * flag, undo history and recent list, and they ask before dropping unsaved work. Running code goes
 * to one shared ExecutionControl, and the button states are switched around it.
 */
package org.quatevia.edit.action;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.event.Procedure;
import de.mn77.base.sys.cmd.SysDefault;
import de.mn77.base.sys.file.Lib_TextFile;
import de.mn77.base.sys.file.MFile;
import de.mn77.lib.swing.DIALOG_TYPE;
import de.mn77.lib.swing.Lib_SwingDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.filechooser.FileFilter;

import org.quatevia.edit.Main_JayMo_Edit;
import org.quatevia.edit.defs.EditorMainPanel;
import org.quatevia.edit.defs.FileEditor;
import org.quatevia.edit.dialog.Dialog_About;
import org.quatevia.edit.editor.funcs.Lib_IndentOutdent;
import org.quatevia.edit.refactor.JayMo_Refactor;

/**
 * Provides all file and execution actions for the UI.
 * Editor events are dispatched in {@link #actionPerformed(ActionEvent)}.
 * The execution lifecycle is delegated to {@link ExecutionControl}.
 */
public class JayMo_Actions implements ActionListener {

	/**
	 * Parent component for every dialog shown here; it is also passed to the about dialog and to
	 * refactoring.
	 */
	private final Component base;
	private final Main_JayMo_Edit frame;
	/**
	 * Both stay null until setMain runs, so editor commands before that would fail.
	 */
	private EditorMainPanel main = null;
	private FileEditor editor = null;
	/**
	 * The exec button's enabled state also serves as the guard against starting a second run.
	 */
	private JButton execButton;
	private JButton terminateButton;
	private final ExecutionControl execControl;
	/**
	 * Directories are accepted so the user can move through folders; files pass only if their
	 * suffix, lowercased, is "jmo", so "Demo.JMO" is listed too.
	 */
	private final FileFilter jmoFilter = new FileFilter() {
		@Override
		public boolean accept(final File f) {
			if(f.isDirectory())
				return true;
			final MFile mf = new MFile(f);
			return mf.getSuffix().toLowerCase().equals("jmo");
		}

		@Override
		public String getDescription() {
			return "JayMo-Files (*.jmo)";
		}
	};


	public JayMo_Actions(final Main_JayMo_Edit frame, final Component base) {
		this.frame = frame;
		this.base = base;
		// A single ExecutionControl per instance, so EXEC and STOP always act on the same running
		// thread and app.
		this.execControl = new ExecutionControl();
	}


	/**
	 * Register buttons so we can enable/disable execution state consistently.
	 */
	public void setButtons(final JButton execButton, final JButton terminateButton) {
		this.execButton = execButton;
		this.terminateButton = terminateButton;
	}


	/**
	 * Attach main layout once created. The actions need access to editor/output components.
	 * Also installs a key listener on the editor for Ctrl+R refactoring.
	 */
	public void setMain(final EditorMainPanel main) {
		this.main = main;
		this.editor = main.getComponentEditor();
		this.editor.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(final KeyEvent e) {
			}


			@Override
			public void keyPressed(final KeyEvent e) {
			}


			@Override
			public void keyReleased(final KeyEvent e) {
				// The modifiers must equal exactly CTRL_DOWN_MASK, so Ctrl+Shift+R does not
				// trigger; the check runs when the key is released.
				if(e.getKeyCode() == KeyEvent.VK_R && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
					JayMo_Actions.this.perform(EVENTS.REFACTORING);
			}
		});
	}


	/**
	 * Initialize editor state from a file path.
	 */
	public void open(final File initFile) {
		this.iOpen(initFile);
	}


	/**
	 * Trigger a UI event programmatically.
	 */
	public void perform(final EVENTS event) {
		// The enum name becomes the action command, so programmatic events go through the same
		// dispatch as button events.
		this.actionPerformed(new ActionEvent(this, -1, event.name()));
	}


	@Override
	public void actionPerformed(final ActionEvent e) {
		// Most commands must match a name exactly; the last four use startsWith, so a command such
		// as LOAD can carry a filename after its name. Commands that match nothing are ignored.
		final String action = e.getActionCommand();

		if(action.equals(EVENTS.CHANGED.name()))
			this.frame.updateTitle(this.editor);
		else
			if(action.equals(EVENTS.EXEC.name())) {
				// Output is cleared before execute even when execute then returns early because a
				// run is active.
				this.main.clearOutput();
				this.execute();
			}
			else
				if(action.equals(EVENTS.STOP.name()))
					this.terminate();
				else
					if(action.equals(EVENTS.NEW.name()))
						this.iNew();
					else
						if(action.equals(EVENTS.CUT.name())) {
							// Cut and paste change the text, so both mark the editor changed and
							// record a history snapshot; copy does neither.
							this.editor.cut();
							this.editor.setChanged(true);
							this.editor.getHistory().add();
						}
						else
							if(action.equals(EVENTS.COPY.name()))
								this.editor.copy();
							else
								if(action.equals(EVENTS.PASTE.name())) {
									this.editor.paste();
									this.editor.setChanged(true);
									this.editor.getHistory().add();
								}
								else
									if(action.equals(EVENTS.SELECT_ALL.name()))
										this.editor.selectAll();
									else
										if(action.equals(EVENTS.SELECT_NONE.name())) {
											// Collapses the selection to an empty range at the
											// caret.
											final int pos = this.editor.getCaretPosition();
											this.editor.select(pos, pos);
										}
										else
											if(action.equals(EVENTS.INDENT.name())) {
												// indent reports whether it changed anything; a
												// history entry is added only then, but the changed
												// flag is set either way.
												final boolean b = Lib_IndentOutdent.indent(this.editor, true);
												if(b)
													this.editor.getHistory().add();
												this.editor.setChanged(true);
											}
											else
												if(action.equals(EVENTS.OUTDENT.name())) {
													final boolean b = Lib_IndentOutdent.outdent(this.editor);
													if(b)
														this.editor.getHistory().add();
													this.editor.setChanged(true);
												}
												else
													if(action.equals(EVENTS.OPEN.name()))
														this.iOpenDialog();
													else
														if(action.equals(EVENTS.SAVE.name()))
															this.iSave();
														else
															if(action.equals(EVENTS.SAVE_AS.name()))
																this.iSaveAsDialog();
															else
																if(action.equals(EVENTS.RECENT.name()))
																	this.editor.getRecent().show((JComponent)e.getSource());
																else
																	if(action.equals(EVENTS.UNDO.name())) {
																		// Undo and redo both count as edits for the changed
																		// flag.
																		this.editor.getHistory().undo();
																		this.editor.setChanged(true);
																	}
																	else
																		if(action.equals(EVENTS.REDO.name())) {
																			this.editor.getHistory().redo();
																			this.editor.setChanged(true);
																		}
																		else
																			if(action.equals(EVENTS.INFO.name()))
																				Dialog_About.show(this.base);
																			else
																				if(action.equals(EVENTS.WEB.name()))
																					try {
																						SysDefault.openBrowser(new URI("https://www.jaymo-lang.org"));
																					}
																					catch(final Exception ex) {
																						Err.show(ex);
																					}
																				else
																					if(action.equals(EVENTS.EXIT.name())) {
																						if(this.editor.hasUnsavedChanges()) {
																							// After the answer, the frame closes if the user
																							// declined or if the save left no unsaved changes;
																							// if the save did not happen, the frame stays open.
																							Lib_SwingDialog.yesOrNo(this.base, DIALOG_TYPE.WARNING, "Script changed", "Save your work?", (final Boolean save) -> {
																								if(save)
																									this.iSave();
																								if(save == false || this.editor.hasUnsavedChanges() == false)
																									this.frame.dispose();
																							});
																						}
																						else
																							this.frame.dispose();
																					}
																					else
																						if(action.startsWith(EVENTS.LOAD.name())) {
																							// Open recent file
																							final String filename = action.substring(EVENTS.LOAD.name().length() + 1);
																							// The command is the LOAD name, one separator
																							// character, then the path; for example
																							// "LOAD:/tmp/a.jmo" gives "/tmp/a.jmo".
																							final File f = new File(filename);
																							this.iOpen(f);
																						}
																						else
																							if(action.startsWith(EVENTS.REFACTORING.name())) {
																								// The caret is read before the text is replaced and
																								// set back afterwards. rename returns null when
																								// nothing is to change, and then the editor is left
																								// untouched.
																								final int caretPosition = this.editor.getCaretPosition();
																								final String text = JayMo_Refactor.rename(this.base, this.editor.getText(), caretPosition);
																								if(text != null) {
																									this.editor.setText(text);
																									this.editor.setCaretPosition(caretPosition);
																									this.editor.getHistory().add();
																									this.editor.setChanged(true);
																								}
																							}
																							else
																								if(action.startsWith(EVENTS.FIND.name())) {
																									// A null answer from the input dialog skips the
																									// search.
																									final String find = Lib_SwingDialog.input(this.base, "Find", "Search for", null);
																									if(find != null)
																										this.editor.find(find);
																								}
																								else
																									if(action.startsWith(EVENTS.SLIDER.name())) {
																										// Toggle between split location at min/max
																										final JSplitPane split = this.main.getSplit();
																										// Toggles the divider. For example, with min 10 a
																										// divider at 55 is within 50 of min and goes to the
																										// far end, while one at 300 goes back to min.
																										final int min = split.getMinimumDividerLocation();
																										final int cur = split.getDividerLocation();
																										split.setDividerLocation(cur <= min + 50 ? Integer.MAX_VALUE : min);
																									}
	}


	/**
	 * A disabled exec button means a run is in progress. The buttons are flipped before starting,
	 * and onFinish flips them back; ExecutionControl calls it when its thread finishes, or at once
	 * for blank code.
	 */
	private void execute() {
		if(this.execButton.isEnabled() == false)
			return;
		this.execButton.setEnabled(false);
		this.terminateButton.setEnabled(true);
		final Procedure onFinish = () -> {
			this.execButton.setEnabled(true);
			this.terminateButton.setEnabled(false);
		};
		this.execControl.execute(this.main.getCode(), this.frame, this.main, onFinish);
	}


	/**
	 * The exec button is re-enabled right away, without waiting for the stopped thread to report
	 * that it has finished.
	 */
	private void terminate() {
		this.execControl.reset();
		this.execButton.setEnabled(true);
		this.frame.setStatus("Terminated");
	}


	private void iNew() {
		if(this.editor.hasUnsavedChanges()) {
			// On "yes" the work is saved and iNew runs again from the start.
			Lib_SwingDialog.yesOrNo(this.base, DIALOG_TYPE.WARNING, "Script changed", "Save your work?", (final Boolean b) -> {
				if(b) {
					this.iSave();
					this.iNew();
				}
			});
		}
		// Resets to an empty, unnamed, unchanged script with an empty undo history.
		this.main.clearOutput();
		this.editor.setCode("");
		this.editor.setCurrentFile(null);
		this.editor.setChanged(false);
		this.editor.getHistory().clear();
		this.frame.setStatus("New script");
	}


	private void iOpenDialog() {
		final File current = this.editor.getCurrentFile();
		// The chooser starts from the current file's absolute path, or from null for a script that
		// has never been saved.
		final String startDir = current == null ? null : current.getAbsolutePath();
		Lib_SwingDialog.open(this.base, startDir, this.jmoFilter, (final File f) -> {
			// The suffix is checked again after the choice, and a file that doesn't exist is
			// reported here, whereas open(File) treats a missing path as a new file.
			if(new MFile(f).getSuffix().toLowerCase().equals("jmo")) {
				if(f.exists() == false)
					Lib_SwingDialog.okay(this.base, DIALOG_TYPE.ERROR, "File read error", "File doesn't exist: " + f.getAbsolutePath());
				else
					this.iOpen(f);
			}
			else
				Lib_SwingDialog.okay(this.base, DIALOG_TYPE.ERROR, "Invalid file type", "The selected file is not a JayMo-File.");
		});
	}


	private void iOpen(final File f) {
		if(this.editor.hasUnsavedChanges()) {
			Lib_SwingDialog.yesOrNo(this.base, DIALOG_TYPE.WARNING, "Script changed", "Save your work?", (final Boolean b) -> {
				if(b) {
					this.iSave();
					this.iOpen(f);
				}
			});
		}
		try {
			// A missing file opens as an empty new script. The read happens before any editor
			// state changes, so a read error leaves the editor as it was.
			final boolean createNew = f.exists() == false;
			final String code = createNew ? "" : Lib_TextFile.read(f, true);
			this.editor.setCode(code);
			this.editor.setCurrentFile(f);
			this.editor.setChanged(false);
			this.editor.getRecent().add(f);
			this.main.getComponentOutput().setText("");
			this.main.getComponentResult().setText("");
			final String taskMessage = createNew ? "New File: " : "File opened: ";
			this.frame.setStatus(taskMessage + f.getAbsolutePath());
			// History is cleared and then given one entry, so the loaded text is the first
			// snapshot undo can return to.
			this.editor.getHistory().clear();
			this.editor.getHistory().add();
		}
		catch(final Err_FileSys e) {
			Err.show(e);
			Lib_SwingDialog.okay(this.base, DIALOG_TYPE.ERROR, "File open error", e.getMessage());
		}
	}


	private void iSaveAsDialog() {
		final File current = this.editor.getCurrentFile();
		final String startDir = current == null ? null : current.getAbsolutePath();
		Lib_SwingDialog.save(this.base, startDir, this.jmoFilter, (final File f) -> {
			// The suffix is forced to "jmo" before the existence check, so the overwrite prompt
			// covers the name that will actually be written.
			final MFile mf = new MFile(f);
			if(mf.getSuffix().toLowerCase().equals("jmo") == false)
				mf.setSuffix("jmo");
			if(mf.exists()) {
				Lib_SwingDialog.yesOrNo(this.base, DIALOG_TYPE.WARNING, "File already exists", "Really overwrite '" + mf.getPathAbsolute() + "'?", (final Boolean b) -> {
					// Only an explicit yes overwrites; a null answer counts as no.
					if(b != null && b.booleanValue())
						this.iSave(mf.getFile());
				});
			}
			else
				this.iSave(mf.getFile());
		});
	}


	/**
	 * A script without a current file goes through the Save As dialog instead.
	 */
	private void iSave() {
		final File current = this.editor.getCurrentFile();
		if(current == null)
			this.iSaveAsDialog();
		else
			this.iSave(current);
	}


	private void iSave(final File f) {
		final String code = this.editor.getText();
		try {
			// The file, changed flag, recent list and status are updated only after a successful
			// write; on Err_FileSys the error is shown and the script stays marked as changed.
			Lib_TextFile.set(f, code, true);
			this.editor.setCurrentFile(f);
			this.editor.setChanged(false);
			this.editor.getRecent().add(f);
			this.frame.setStatus("File saved: " + f.getAbsolutePath());
		}
		catch(final Err_FileSys e) {
			Err.show(e);
		}
	}
}
