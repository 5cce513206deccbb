/*
 * Runs scripts that open a Swing_Main window, either through ScriptRun or, for layout, on a thread
 * of this JVM. The script presses its own keys through Java_Robot only after polling a flag or
 * step counter that the @ready handler sets, so each key lands once the window or dialog is up.
 */
package org.quatevia.lib.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;
import org.quatevia.model.App;
import org.quatevia.parser.Parser_App;

/**
 * The window type Swing_Main of 009 (with the gui layer's run) and what hangs on it: its events,
 * the FlexItem that "add" returns, and the two dialogs. Keys come from the virtual display's
 * keyboard (java.awt.Robot, called by the script).
 */
class SwingMainTest {

	@Test
	void mainWindowEvents() throws Exception {
		// The second w.run inside Try fails on the running window, and its message prints before
		// "ready Keys". The loop waits for ready, then half a second more, before the first key
		// press.
		final ScriptRun r = ScriptRun.of( String.join( "\n",
			">import(java.awt)",
			"w = Swing_Main(300, 200, \"Events\")",
			"w.setTitle(\"Keys\")",
			"w.add(Swing_Button(\"OK\"))",
			"(\"looks \" + (w.allLooks.len > 0) + \", now \" + w.getLook).print",
			"Try",
			"	w.setLook(\"Nope\")",
			".catch",
			"	it.message.print",
			"w::@key",
			"	(\"key \" + it.get(1) + \" \" + it.get(2)).print",
			"w::@exec",
			"	\"exec\".print",
			"	w.close",
			"ready = false",
			"w::@ready",
			"	(\"ready \" + w.getTitle).print",
			"	ready = true",
			"w.run",
			"Try",
			"	w.run",
			".catch",
			"	it.message.print",
			"r = Java_Robot()",
			"While(ready == false)",
			"	r.delay(100)",
			"r.delay(500)",
			"r.keyPress(65)",
			"r.keyRelease(65)",
			"r.keyPress(10)",
			"r.keyRelease(10)",
			"" ) );
		assertEquals( "", r.err );
		assertEquals( "looks true, now Metal\nLook not found: Nope\nIllegal window access: This window is already running\nready Keys\nkey a 0\nexec\n", r.out );

		// A closed window refuses its functions
		final ScriptRun c = ScriptRun.of( "w = Swing_Main(\"T\")\nw::@ready\n\tw.close\nw.run\nSleep(1500)\nw.getTitle" );
		// The window closes in @ready and the script sleeps past that, so getTitle meets a closed
		// window and the run ends with exit code 1.
		assertTrue( c.err.contains( "This window is already closed" ), c.err );
		assertEquals( 1, c.exit );
	}

	@Test
	void dialogs() throws Exception {
		// The script's main thread answers each dialog once it is up: Enter, Enter (yes), Escape (no)
		final ScriptRun r = ScriptRun.of( String.join( "\n",
			">import(java.awt)",
			"w = Swing_Main(300, 200, \"Dialogs\")",
			"step = 0",
			"w::@ready",
			"	m = Swing_DialogMessage(w, \"Note\", \"Saved.\")",
			"	m.setType(m.WARNING)",
			"	step = 1",
			"	m.show",
			"	\"message closed\".print",
			"	q = Swing_DialogYesNo(w, \"Question\", \"Go on?\")",
			"	q.setType(q.QUESTION)",
			"	step = 2",
			"	(\"first answer: \" + q.show).print",
			"	step = 3",
			"	(\"second answer: \" + q.show).print",
			"	step = 4",
			"	w.close",
			"w.run",
			"r = Java_Robot()",
			"While(step < 4)",
			"	r.delay(800)",
			"	If(step == 1 || step == 2)",
			"		r.keyPress(10)",
			"		r.keyRelease(10)",
			"	If(step == 3)",
			"		r.keyPress(27)",
			"		r.keyRelease(27)",
			"" ) );
		// Each show blocks the @ready handler until a key answers it, so step tells the polling
		// loop which key to send next.
		assertEquals( "", r.err );
		assertEquals( "message closed\nfirst answer: true\nsecond answer: false\n", r.out );

		// The parent must be a Swing_Main window
		final ScriptRun e = ScriptRun.of( "d = Swing_DialogMessage(1, \"T\", \"M\")" );
		assertTrue( e.err.contains( "Swing_Main" ), e.err );
	}

	@Test
	void flexItemPlacesComponents() throws Exception {
		// Run in this JVM, so the test can look at the window the script opened
		final App app = new Parser_App().parseText( String.join( "\n",
			"w = Swing_Main(400, 300, \"Flex\")",
			"a = Swing_Label(\"A\")",
			"w.add(a).size(50, 20).top(10).left(20)",
			"w.add(Swing_Label(\"B\")).width(60).height(25).top(a, 5).left(20)",
			"w.add(Swing_Label(\"C\")).pos(nil, 30, 40, nil).size(70, 30)",
			"w.run",
			"" ) );
		app.setNoHardExit();
		final Throwable[] error = new Throwable[1];
		// exec runs on its own thread. A throwable from it is kept in error, which ends the wait
		// loop early and shows up in the failure message.
		final Thread t = new Thread( () -> {
			try {
				app.exec( new String[0] );
			}
			catch( final Throwable e ) {
				error[0] = e;
			}
		} );
		t.start();
		Frame frame = null;
		// Polls every 50 ms, up to 200 times (about 10 s), for a showing frame titled Flex.
		for( int i = 0; i < 200 && frame == null && error[0] == null; i++ ) {
			Thread.sleep( 50 );
			for( final Frame f : Frame.getFrames() )
				if( f.isShowing() && "Flex".equals( f.getTitle() ) ) frame = f;
		}
		final Frame flex = frame;
		assertTrue( flex != null, "window, " + error[0] );
		final Rectangle[] b = new Rectangle[4];
		// Bounds are read on the event thread, where the frame is also disposed, which lets the
		// script's run end.
		SwingUtilities.invokeAndWait( () -> {
			final JLabel c = SwingMainTest.label( flex, "C" );
			b[0] = SwingMainTest.label( flex, "A" ).getBounds();
			b[1] = SwingMainTest.label( flex, "B" ).getBounds();
			b[2] = c.getBounds();
			b[3] = c.getParent().getBounds();
			flex.dispose();
		} );
		t.join( 10_000 );
		assertEquals( new Rectangle( 20, 10, 50, 20 ), b[0] );
		// B's top is A's bottom (10 + 20) plus the 5 from top(a, 5), which gives 35.
		assertEquals( new Rectangle( 20, 35, 60, 25 ), b[1] );
		// pos(nil, 30, 40, nil) anchors C 30 from the right and 40 from the bottom, so x = parent
		// width − 30 − 70 and y = parent height − 40 − 30.
		assertEquals( new Rectangle( b[3].width - 30 - 70, b[3].height - 40 - 30, 70, 30 ), b[2] );
		assertTrue( !t.isAlive(), "the script ends with its window" );
	}


	/**
	 * Depth-first search for the first JLabel with exactly this text, or null if there is none.
	 */
	private static JLabel label( final Container root, final String text ) {
		for( final Component c : root.getComponents() ) {
			if( c instanceof JLabel && text.equals( ( (JLabel)c ).getText() ) ) return (JLabel)c;
			if( c instanceof Container ) {
				final JLabel l = SwingMainTest.label( (Container)c, text );
				if( l != null ) return l;
			}
		}
		return null;
	}

}
