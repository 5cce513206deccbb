package org.quatevia.edit.action;

import de.mn77.base.debug.Stopwatch;
import de.mn77.base.error.Err;
import de.mn77.base.event.Procedure;
import de.mn77.base.sys.Sys;
import de.mn77.base.thread.A_ParallelProcess;

import org.quatevia.edit.Main_JayMo_Edit;
import org.quatevia.edit.defs.EditorMainPanel;
import org.quatevia.edit.defs.TextOutput;
import org.quatevia.edit.defs.TextResult;
import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.lib.swing.control.scroll.composit.canvas.deco.JMo_Swing_Main;
import org.quatevia.model.App;
import org.quatevia.parser.Parser_App;

/**
 * Executes user code in a background thread and controls stopping (reset) from the UI.
 */
public class ExecutionControl {

	private static final String TEXT_END_ERROR = "Process ended with error.";
	private static final String TEXT_END_EMPTY = "Nothing to do!";

	private final Parser_App parser;
	private App runningApp = null;
	private Thread runningThread = null;


	public ExecutionControl() {
		this.parser = new Parser_App();
	}


	public void execute(final String sourceCode, final Main_JayMo_Edit frame,
		final EditorMainPanel compMain, final Procedure onFinish) {

		// A living thread means a run is still in progress, so further calls are ignored. A fast run
		// can end before the thread is stored below, so a stored thread that has ended doesn't count.
		if(this.runningThread != null && this.runningThread.isAlive())
			return;
		// Whitespace-only source starts no thread, so onFinish has to run here to give the buttons
		// back.
		if(sourceCode.trim().length() == 0) {
			// Keep UI state consistent (execButton.setEnabled(false) already happened in JayMo_Actions)
			onFinish.execute();
			frame.setStatus(TEXT_END_EMPTY);
			return;
		}

		final TextOutput compOutput = compMain.getComponentOutput();
		final TextResult compResult = compMain.getComponentResult();

		frame.setStatus("Running ...");

		this.runningThread = new A_ParallelProcess() {
			@Override
			protected void process() {
				if(ExecutionControl.this.runningApp != null)
					return;

				App app = null;
				// Clear result and output panels before execution starts
				compOutput.setText("");
				compResult.showMessage("");
				compMain.showOutput();

				try {
					// Parse the script
					app = ExecutionControl.this.parser.parseText(">strictWebstart");
					ExecutionControl.this.parser.parseText(app, sourceCode);
					// Published only after parsing succeeded, so reset() can only terminate a
					// fully built app.
					ExecutionControl.this.runningApp = app;
					// Redirect the app's output to the UI output component
					app.setOutputRedirection(s -> {
						// Appending and moving the caret to the end happen under one lock, so
						// output from other threads cannot slip in between. The caret move keeps
						// the newest output in view.
						synchronized(this) {
							compOutput.append(s);
							compOutput.setCaretPosition(compOutput.getText().length());
						}
						compOutput.repaint();
					});
					app.setNoHardExit();
					final Stopwatch timer = new Stopwatch();
					final String result = app.exec(null);
					// A null result is treated as a failed run.
					if(result != null) {
						compResult.showMessage(result);
						frame.setStatus("Runtime: " + ExecutionControl.this.iTimeMMSSsss(timer.getMillisec()));
					}
					else {
						compResult.showMessage("Error");
						frame.setStatus(TEXT_END_ERROR);
					}
				}
				catch(final ErrorBaseDebug ce) {
					// A parse error (app still null) is always reported. Errors thrown while
					// reset() is terminating the app are swallowed.
					if(app == null || app.toBeTerminated() == false) {
						compOutput.setText(ce.toInfo());
						compResult.showMessage("Error");
						frame.setStatus(TEXT_END_ERROR);
						Err.show(ce);
					}
				}
				catch(final ThreadDeath td) {
					// Thread stopped by reset(), not an error.
				}
				catch(final Throwable t) {
					compOutput.setText(t.toString());
					compResult.showMessage("Error");
					frame.setStatus(TEXT_END_ERROR);
					Err.show(t);
				}
			}


			@Override
			protected void onFinished() {
				// Clearing both fields here is what lets the next execute() start a new run.
				onFinish.execute();
				ExecutionControl.this.runningApp = null;
				ExecutionControl.this.runningThread = null;
			}
		};
	}


	/**
	 * Stopping escalates: terminate, wait 100 ms, interrupt, wait 100 ms, then stop. Each step
	 * checks the fields again because onFinished may have cleared them in the meantime.
	 */
	public void reset() {
		// Terminate swing-backed applications first (if present)
		JMo_Swing_Main.terminateAll();

		if(this.runningApp != null)
			this.runningApp.terminate();
		Sys.sleep(100);
		if(this.runningThread != null)
			this.runningThread.interrupt();
		Sys.sleep(100);
		try {
			if(this.runningThread != null) {
				@SuppressWarnings("deprecation")
				final Thread t = this.runningThread;
				t.stop();
			}
		}
		catch(final ThreadDeath td) {
		}
	}


	/**
	 * Only milliseconds and seconds are split, e.g. 987 gives "987 ms", 5007 gives "5.007 Sec."
	 * and 65000 gives "65.000 Sec.".
	 */
	private String iTimeMMSSsss(long time) {
		final int ms = (int)(time % 1000);
		time /= 1000;
		final int ss = (int)time;
		return ss == 0 ? ms + " ms" : ss + "." + String.format("%03d", ms) + " Sec.";
	}
}
