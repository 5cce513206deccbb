/*
 * Opens a window for running scripts. The panel sends each run request (source text, output area,
 * result field and a finish callback) to execute. execute parses the source after a
 * ">strictWebstart" header and runs the resulting App in an A_ParallelProcess, sending the App's
 * printed output into the text area. runningApp and runningThread are shared by the run, its
 * onFinished hook and reset, which stops a running script step by step. Ctrl+Q closes the frame
 * and Ctrl+Enter triggers the panel's execute.
 */
package org.quatevia.demo;

import de.mn77.base.data.group.Group4;
import de.mn77.base.error.Err;
import de.mn77.base.event.Procedure;
import de.mn77.base.sys.Sys;
import de.mn77.base.thread.A_ParallelProcess;

import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.quatevia.demo.defs.DemoMainPanel;
import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.model.App;
import org.quatevia.parser.Parser_App;

public class Main_JayMo_Demo {

	public static void main(final String[] args) {
		// The window is built on the Swing event thread, as Swing components require.
		SwingUtilities.invokeLater(() -> new Main_JayMo_Demo().createAndShowGUI());
	}


	/**
	 * runningApp is set only after both parse calls succeed and is cleared in onFinished; reset
	 * uses it to ask a running script to end.
	 */
	private App    runningApp    = null;
	private Thread runningThread = null;



	private void createAndShowGUI() {
		final Parser_App parser = new Parser_App();
		final String title = "JayMo-Demo  " + parser.getVersionString(false, true);
		final JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		final DemoMainPanel panel = new DemoMainPanel(group -> this.execute(parser, group), () -> this.reset());
		frame.add(panel);
		frame.pack();
		frame.setSize(1100, 500);
		frame.setVisible(true);
		final ImageIcon img = new ImageIcon(this.getClass().getClassLoader().getResource("jar/logo/jaymo_icon_256.png"));
		frame.setIconImage(img.getImage());
		// The platform's menu shortcut mask is used, so the same code covers Ctrl and Command. The
		// == comparisons below mean that Ctrl+Shift+Q, for example, matches nothing.
		final int CTRL = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
			// Only key releases act, so a held key fires once. Returning false always passes the
			// event on to the focused component.
			if(KeyEvent.KEY_RELEASED != e.getID()) return false;
			if(e.getKeyCode() == KeyEvent.VK_Q && e.getModifiersEx() == CTRL) frame.dispose();
			if(e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiersEx() == CTRL) panel.execute();
			return false;
		});
	}


	private void execute(final Parser_App parser, final Group4<String, JTextArea, JTextField, Procedure> group) {
		final String sourcecode = group.o1;
		// A living runningThread means a run is in progress, so further execute requests are ignored.
		// A fast run can end before the thread is stored below, so a stored thread that has ended doesn't count.
		if(this.runningThread != null && this.runningThread.isAlive()) return;
		this.runningThread = new A_ParallelProcess() {

			@Override
			protected void process() {
				if(Main_JayMo_Demo.this.runningApp != null) return; // Can not run two scripts in demo.
				App app = null;
				try {
					// The first call creates the App from the header line alone; the second parses
					// the user's source into that same App.
					app = parser.parseText(">strictWebstart");
					parser.parseText(app, sourcecode);
					Main_JayMo_Demo.this.runningApp = app;

					group.o2.setText("");
					group.o3.setText("");
					// Each printed chunk is appended and the caret is moved to the end, so the
					// area scrolls to the newest output.
					app.setOutputRedirection(s -> {
						group.o2.append(s);
						group.o2.setCaretPosition(group.o2.getText().length());
					});
					app.setNoHardExit();
					final String result = app.exec(null);
					// A script stopped by reset shows no result, even if exec returned one.
					if(!app.toBeTerminated() && result != null) group.o3.setText(result);
				}
				catch(final ErrorBaseDebug ce) {
					// Errors are reported only for a live App. If the header parse itself failed,
					// app is null and the error is dropped; an error caused by termination is
					// dropped too.
					if(app != null && !app.toBeTerminated()) {
						group.o2.setText(ce.toInfo());
						Err.show(ce);
					}
				}
				catch(final ThreadDeath td) {
					// Thread stopped by reset(), not an error.
				}
			}

			@Override
			protected void onFinished() {
				// o4 is the panel's callback that re-enables Execute. It runs before both fields
				// are cleared.
				group.o4.execute();
				Main_JayMo_Demo.this.runningApp = null;
				Main_JayMo_Demo.this.runningThread = null;
			}
		};
	}


	private void reset() {
		// Each step gets 100 ms before a stronger one is tried: terminate the App, then interrupt
		// the thread, then stop it. onFinished may clear the fields in between, so each step
		// checks for null again.
		if(this.runningApp != null) this.runningApp.terminate();
		Sys.sleep(100);

		if(this.runningThread != null) this.runningThread.interrupt();
		Sys.sleep(100);

		try {
			if(this.runningThread != null) this.runningThread.stop();
		}
		catch(final ThreadDeath e) {}
	}

}
