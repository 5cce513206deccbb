/*
 * Starts the demo application in the same JVM, finds its frame and the editor, output, result and
 * Execute components, then drives them with typed text, button clicks and Ctrl+Enter. Each step
 * waits through Gui.waitFor for the expected text or button state before asserting, and waitRunEnd
 * pauses after each run so that the next action is not ignored. After all tests every window is
 * disposed through Gui.edt.
 */
package org.quatevia.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.quatevia.demo.Main_JayMo_Demo;
import org.quatevia.edit.defs.TextOutput;
import org.quatevia.edit.defs.TextResult;
import org.quatevia.edit.editor.CodeEditor;

/**
 * The demo window as its start class opens it: Execute, Clear, Reset and Ctrl+Enter on a script
 * typed into its editor.
 */
class DemoTest {

	@AfterAll
	static void stop() throws Exception {
		for( final Window w : Window.getWindows() )
			Gui.edt( w::dispose );
		Gui.resetKeyboard();
	}

	@Test
	void executeClearResetAndCtrlEnter() throws Exception {
		Main_JayMo_Demo.main( new String[0] );
		// The frame shows some time after main returns, so the test waits until it is found.
		Gui.waitFor( "demo window", () -> DemoTest.demoFrame() != null );
		final JFrame frame = DemoTest.demoFrame();
		// The predicate accepts any match, so the first component of each type is used.
		final CodeEditor code = Gui.find( frame, CodeEditor.class, c -> true );
		final TextOutput output = Gui.find( frame, TextOutput.class, c -> true );
		final TextResult result = Gui.find( frame, TextResult.class, c -> true );
		final JButton execute = Gui.button( frame, JButton.class, "Execute" );
		// Focus goes to the editor first so that the typed keys land in it.
		Gui.focus( frame, code );

		// Execute
		Gui.type( code, "\"Hi\".print\n3 + 4" );
		Gui.click( frame, "Execute" );
		// The result shows the value of the last line, 3 + 4 = 7, while the output holds only the
		// printed "Hi\n".
		Gui.waitFor( "result", () -> result.getText().equals( "7" ) );
		assertEquals( "Hi\n", output.getText() );
		DemoTest.waitRunEnd( execute );

		// Clear
		Gui.click( frame, "Clear" );
		// Clear empties the editor, the output and the result.
		assertEquals( "", code.getText() + output.getText() + result.getText() );

		// Ctrl+Enter
		Gui.focus( frame, code );
		Gui.type( code, "\"Again\".print\n1" );
		// Ctrl+Enter in the editor starts a run like the Execute button does.
		Gui.key( code, KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK );
		Gui.waitFor( "result", () -> result.getText().equals( "1" ) );
		assertEquals( "Again\n", output.getText() );
		DemoTest.waitRunEnd( execute );

		// Reset stops an endless script
		Gui.edt( () -> code.setText( "Loop\n\t\"x\".print\n\tSleep(20)" ) );
		Gui.click( frame, "Execute" );
		// Execute stays disabled while a run is going, and more than four characters of output
		// mean that several turns of the loop have printed.
		Gui.waitFor( "running", () -> !execute.isEnabled() && output.getText().length() > 4 );
		Gui.click( frame, "Reset" );
		Gui.waitFor( "stopped", () -> execute.isEnabled() );
		// Two readings 300 ms apart have to give the same length, which shows that Reset stopped
		// the loop.
		Thread.sleep( 300 );
		final int len = output.getText().length();
		Thread.sleep( 300 );
		assertEquals( len, output.getText().length(), "no more output" );
		// The endless script never produced a value, so the result stays empty.
		assertEquals( "", result.getText() );
	}


	/** The button comes back a moment before the run has let go of the demo (then a new run is ignored). */
	private static void waitRunEnd( final JButton execute ) throws Exception {
		Gui.waitFor( "end of the run", execute::isEnabled );
		Thread.sleep( 300 );
	}

	private static JFrame demoFrame() {
		// Hidden frames are skipped, and the title match picks the demo window among any other
		// open frames.
		for( final Frame f : Frame.getFrames() )
			if( f.isShowing() && f.getTitle().contains( "-Demo  " ) ) return (JFrame)f;
		return null;
	}

}
