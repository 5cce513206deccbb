/*
 * Entry point of the editor. main checks command-line options through args: --version prints the
 * version and stops, any other option throws. It then builds the editor on the Swing thread with
 * at most one file to open. The constructor wires the frame, JayMo_Actions and ToolbarPanel, loads
 * version data, installs a dialog that answers script input requests and opens the initial file.
 * createAndShowGUI shows the frame and sends window-close and global key shortcuts to the actions
 * as EVENTS. The instance is passed to JayMo_Actions, and dispose, setStatus and updateTitle are
 * public hooks on the frame and panel.
 */
package org.quatevia.edit;

import de.mn77.base.data.util.Lib_Array;
import de.mn77.base.data.Lib_Random;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.error.Err_Runtime;
import de.mn77.base.sys.MOut;
import de.mn77.base.version.Lib_Version;
import de.mn77.base.version.VersionData_ABC;
import de.mn77.lib.swing.DIALOG_TYPE;
import de.mn77.lib.swing.Lib_SwingDialog;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.quatevia.edit.action.EVENTS;
import org.quatevia.edit.action.JayMo_Actions;
import org.quatevia.edit.defs.FileEditor;
import org.quatevia.edit.defs.ToolbarPanel;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.object.sys.JMo_Input;

public class Main_JayMo_Edit {

	public static final VersionData_ABC VERSION       = new VersionData_ABC(0, 5, 2, 0);
	public static final int             DEFAULT_WIDTH = 970, DEFAULT_HEIGHT = 600;
	public static final String          NAME          = "JayMo - Edit";


	public static void main(String[] args) {
		// args returns null after --version; in that case no window is opened.
		args = Main_JayMo_Edit.args(args);
		MOut.setJavaErrors(false);
		System.setProperty("awt.useSystemAAFontSettings", "lcd");

		if(args != null) {
			// A file is opened only when exactly one argument is left; with none, initFile is
			// null.
			final File initFile = args.length == 1 ? new File(args[0]) : null;
			SwingUtilities.invokeLater(() -> new Main_JayMo_Edit(initFile).createAndShowGUI());
		}
	}


	private final JFrame        frame;
	private final ToolbarPanel  panel;
	private final JayMo_Actions actions;


	public Main_JayMo_Edit(final File initFile) {
		this.styleUI();
		this.frame = new JFrame();
		// The actions are created before the panel because the panel's constructor takes them.
		this.actions = new JayMo_Actions(this, this.frame);
		this.panel = new ToolbarPanel(this.actions);
		try {
			Lib_Version.init(Main_JayMo_Edit.VERSION, false);
		}
		catch(final Err_FileSys e) { Err.show(e); }
		this.initInputSource();
		this.updateTitle(null);

		// The initial file is opened here, before createAndShowGUI makes the frame visible.
		if(initFile != null) this.actions.open(initFile);
	}


	public void dispose() { this.frame.dispose(); }


	public void setStatus(final String s) { this.panel.setStatus(s); }


	/**
	 * For example, a file at /work/a.jmo with unsaved changes gives the title "JayMo - Edit -
	 * /work/a.jmo *"; a null editor or an editor without a file gives just NAME.
	 */
	public void updateTitle(final FileEditor editor) {
		String title = Main_JayMo_Edit.NAME;

		if(editor != null) {
			if(editor.getCurrentFile() != null) title += " - " + editor.getCurrentFile().getAbsolutePath();
			if(editor.hasUnsavedChanges()) title += " *";
		}

		this.frame.setTitle(title);
	}


	private void addKeyEvents(final JayMo_Actions actions) {
		// The dispatcher sees keys before the focused component. Returning true consumes a matched
		// release; unmatched keys return false and are passed on.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
			if(KeyEvent.KEY_RELEASED != e.getID()) return false;
			final int key = e.getKeyCode();
			final int mod = e.getModifiersEx();
			// Modifiers must match exactly. CTRL + SHIFT adds two distinct bits, so it equals
			// their bitwise OR. Ctrl+S therefore saves, while Ctrl+Shift+S does save-as.
			final int CTRL = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
			final int ALT = KeyEvent.ALT_DOWN_MASK;
			final int SHIFT = KeyEvent.SHIFT_DOWN_MASK;

			if(key == KeyEvent.VK_Q && mod == CTRL)
				actions.perform(EVENTS.EXIT);	// Ctrl+Q
			else if(key == KeyEvent.VK_O && mod == CTRL)
				actions.perform(EVENTS.OPEN);	// Ctrl+O
			else if(key == KeyEvent.VK_S && mod == CTRL)
				actions.perform(EVENTS.SAVE);	// Ctrl+S
			else if(key == KeyEvent.VK_S && mod == CTRL + SHIFT)
				actions.perform(EVENTS.SAVE_AS);	// Ctrl+Shift+S
			else if(key == KeyEvent.VK_ENTER && mod == CTRL)
				actions.perform(EVENTS.EXEC);	// Ctrl+Enter
			else if(key == KeyEvent.VK_LESS && mod == CTRL)
				actions.perform(EVENTS.EXEC);	// Ctrl+<
			else if(key == KeyEvent.VK_F1 && mod == 0)
				actions.perform(EVENTS.INFO);	// F1
			else if(key == KeyEvent.VK_F2 && mod == 0)
				actions.perform(EVENTS.SAVE);	// F2
			else if(key == KeyEvent.VK_F4 && mod == 0)
				actions.perform(EVENTS.SLIDER);	// F4
			else if(key == KeyEvent.VK_F9 && mod == 0)
				actions.perform(EVENTS.EXEC);	// F9
			else if(key == KeyEvent.VK_F10 && mod == 0)
				actions.perform(EVENTS.STOP);	// F10
			else if(key == KeyEvent.VK_F11 && mod == 0 ||
				key == KeyEvent.VK_ENTER && mod == ALT) {	// F11 or Alt+Enter toggles maximized state
				// For example, a maximized frame returns to normal size, and any other state, such
				// as a normal frame, is maximized.
				final boolean isMax = (this.frame.getExtendedState() == Frame.MAXIMIZED_BOTH);
				this.frame.setExtendedState(isMax ? Frame.NORMAL : Frame.MAXIMIZED_BOTH);
			}
			else if(key == KeyEvent.VK_F12 && mod == 0)
				actions.perform(EVENTS.WEB);	// F12
			else if(key == KeyEvent.VK_F && mod == CTRL)
				actions.perform(EVENTS.FIND);	// Ctrl+F
			else if(e.getKeyCode() == KeyEvent.VK_H && mod == CTRL)
				Lib_SwingDialog.okay(this.frame, DIALOG_TYPE.INFO, "Find & Replace", "Replace-Feature is comming soon.");
			else if(key == KeyEvent.VK_A && mod == CTRL + SHIFT)
				actions.perform(EVENTS.SELECT_NONE);
			else
				return false;
			return true;
		});
	}


	private void createAndShowGUI() {
		// The window does not close by itself; windowClosing hands the close to the EXIT action,
		// which decides whether to quit.
		this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.frame.add(this.panel);
		this.frame.pack();
		this.frame.setSize(Main_JayMo_Edit.DEFAULT_WIDTH, Main_JayMo_Edit.DEFAULT_HEIGHT);
		this.frame.setVisible(true);
		final ImageIcon img = new ImageIcon(this.getClass().getClassLoader().getResource("jar/logo/jaymo_icon_256.png"));
		this.frame.setIconImage(img.getImage());
		this.frame.addWindowListener(new WindowListener() {

			@Override
			public void windowOpened(final WindowEvent e) {}

			@Override
			public void windowIconified(final WindowEvent e) {}

			@Override
			public void windowDeiconified(final WindowEvent e) {}

			@Override
			public void windowDeactivated(final WindowEvent e) {}

			@Override
			public void windowClosing(final WindowEvent e) {
				// Closing the window is turned into an ActionEvent carrying EXIT's name as its
				// command, the same event Ctrl+Q performs; the event id is a random int.
				Main_JayMo_Edit.this.actions.actionPerformed(new ActionEvent(this, Lib_Random.getInt(), EVENTS.EXIT.name()));
			}

			@Override
			public void windowClosed(final WindowEvent e) {}

			@Override
			public void windowActivated(final WindowEvent e) {}

		});
		this.addKeyEvents(this.actions);
		// Focus is requested only after the frame is visible and its content added.
		this.panel.setFocus();
	}


	/**
	 * Returns the file arguments, or null if the program should exit without opening a window.
	 */
	private static String[] args(final String[] args) {
		// Options are read left to right. The first argument without a leading dash ends option
		// parsing, and everything from it on is returned. For example, ["a.jmo"] gives ["a.jmo"],
		// ["a", "b"] throws, ["--version", "a.jmo"] prints and returns null, and an empty array
		// gives an empty array.
		for(int i = 0; i < args.length; ++i) {
			final String s = args[i].trim();
			if(!s.startsWith("-")) {
				final String[] rest = Lib_Array.cutFrom(args, i);
				if(rest.length > 1) throw new Err_Runtime("Invalid amount of arguments");
				return rest;
			}
			switch(s) {
			case "--version":
				final String format = "%1.%2.%3%D";
				MOut.print(Main_JayMo_Edit.NAME + "  " + Main_JayMo_Edit.VERSION.toFormat(format));
				return null;
			default:
				throw new Err_Runtime("Unknown argument for " + Main_JayMo_Edit.NAME, s);
			}
		}
		return new String[0];
	}


	private void initInputSource() {
		// The callback gets the requested type, builds a prompt matching it and returns the
		// dialog's answer. Types not listed get the plain "Please input".
		JMo_Input.setSource(type -> {
			String message = "Please input";
			if(type == Str.class) message += " a string";
			else if(type == Int.class) message += " a integer";
			else if(type == Dec.class) message += " a decimal number";
			else if(type == Bool.class) message += " true or false";
			return Lib_SwingDialog.input(this.frame, "Input", message, null);
		});
	}


	private void styleUI() {}

}
