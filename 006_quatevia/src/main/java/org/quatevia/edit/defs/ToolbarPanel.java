package org.quatevia.edit.defs;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.quatevia.edit.action.EVENTS;
import org.quatevia.edit.action.JayMo_Actions;
import org.quatevia.edit.editor.context.EditorContextMenu;

/**
 * Content of the editor window: toolbar on top, editor and output in the middle, status bar at
 * the bottom. Every button sends its EVENTS name as action command to the actions, with the
 * button as source.
 */
public class ToolbarPanel extends JPanel {

	private static final long		serialVersionUID	= -2405911983157106343L;
	private final EditorMainPanel	main;
	private final StatusBar			status				= new StatusBar();


	public ToolbarPanel(final JayMo_Actions actions) {
		super(new BorderLayout());
		this.main = new EditorMainPanel(actions);
		actions.setMain(this.main);
		EditorContextMenu.addTo(this.main.getComponentEditor(), actions);

		final JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		this.iButton(bar, actions, "New", EVENTS.NEW, "New script");
		this.iButton(bar, actions, "Open", EVENTS.OPEN, "Open a script (Ctrl+O)");
		this.iButton(bar, actions, "Recent", EVENTS.RECENT, "Open a recently used script");
		this.iButton(bar, actions, "Save", EVENTS.SAVE, "Save (Ctrl+S, F2)");
		this.iButton(bar, actions, "Save as", EVENTS.SAVE_AS, "Save as (Ctrl+Shift+S)");
		bar.addSeparator();
		this.iButton(bar, actions, "Indent", EVENTS.INDENT, "Indent the selected lines (Tab)");
		this.iButton(bar, actions, "Outdent", EVENTS.OUTDENT, "Outdent the selected lines (Shift+Tab)");
		bar.addSeparator();
		final JButton exec = this.iButton(bar, actions, "Run", EVENTS.EXEC, "Run the script (F9, Ctrl+Enter)");
		final JButton terminate = this.iButton(bar, actions, "Stop", EVENTS.STOP, "Stop the running script (F10)");
		// Nothing runs yet, so only Run is usable. The actions switch both while a script runs.
		terminate.setEnabled(false);
		actions.setButtons(exec, terminate);
		bar.addSeparator();
		this.iButton(bar, actions, "Output", EVENTS.SLIDER, "Show or hide the output (F4)");
		bar.add(Box.createHorizontalGlue());
		this.iButton(bar, actions, "Web", EVENTS.WEB, "Project web page (F12)");
		this.iButton(bar, actions, "About", EVENTS.INFO, "About and license (F1)");

		this.add(bar, BorderLayout.NORTH);
		this.add(this.main, BorderLayout.CENTER);
		this.add(this.status, BorderLayout.SOUTH);
		this.status.setMessage("Ready");
	}

	public void setFocus() {
		this.main.setFocus();
	}

	/**
	 * Also called from a running script's thread. Set at once, so the messages stay in the order
	 * of the calls (a stop's "Terminated" comes after the ended run's message).
	 */
	public void setStatus(final String s) {
		this.status.setMessage(s);
	}

	private JButton iButton(final JToolBar bar, final JayMo_Actions actions, final String title, final EVENTS event, final String tooltip) {
		final JButton button = new JButton(title);
		button.setActionCommand(event.name());
		button.setToolTipText(tooltip);
		// Clicks must leave the keyboard focus in the editor.
		button.setFocusable(false);
		button.addActionListener(actions);
		bar.add(button);
		return button;
	}
}
