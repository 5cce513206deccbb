/*
 * Starts the editor through its real main method on a temporary script and a temporary home
 * folder, then drives its actions with posted key events, toolbar clicks and dialog answers. It
 * checks the text, colours, status line, title and files on disk. All tests share one frame,
 * editor, main panel and status bar, which start finds once and keeps in static fields. Each test
 * begins from the state the test before it left, so the Order annotations fix the sequence: the
 * runs in the second and third tests open the output pane that outputPane closes, and
 * exitAsksToSave closes the window and must come last.
 */
package org.quatevia.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.quatevia.edit.defs.EditorMainPanel;
import org.quatevia.edit.defs.FileEditor;
import org.quatevia.edit.defs.StatusBar;
import org.quatevia.edit.editor.border.LineNumberedBorder;

/**
 * Starts the editor as its start class does (with a script file) and drives every action through
 * the real keys, toolbar buttons and dialogs, each on a script in the editor.
 */
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class EditorTest {

	private static final String NAME  = Main_JayMo_Edit.NAME;
	/** The folder of the recent files in the user's cache. */
	static final String         APP   = NAME.substring( 0, NAME.indexOf( ' ' ) );
	/**
	 * These are modifier masks for the mods argument of Gui.key. Their bits are distinct, so CTRL
	 * + SHIFT gives the combined mask used for Save As.
	 */
	private static final int    CTRL  = KeyEvent.CTRL_DOWN_MASK;
	private static final int    SHIFT = KeyEvent.SHIFT_DOWN_MASK;
	private static final int    ALT   = KeyEvent.ALT_DOWN_MASK;

	/**
	 * Temporary folder holding the scripts and the fake home folder, set once in start.
	 */
	private static Path            dir;
	private static String          oldHome;
	private static File            script;
	/**
	 * Found once in start and reused by every test, so no test may replace the frame or its editor
	 * before exitAsksToSave.
	 */
	private static JFrame          frame;
	private static FileEditor      editor;
	private static EditorMainPanel main;
	private static StatusBar       status;


	@BeforeAll
	static void start() throws Exception {
		EditorTest.dir = Files.createTempDirectory( "editor" );
		// The recent files live in the user's cache folder: a fresh home for the test.
		EditorTest.oldHome = System.getProperty( "user.home" );
		// Must be set before main runs, because the recent list is written under this home at
		// start, and the first test reads it from dir/home.
		System.setProperty( "user.home", EditorTest.dir.resolve( "home" ).toString() );
		EditorTest.script = EditorTest.dir.resolve( "first.jmo" ).toFile();
		// Three lines: the run prints Hello, and the last line x gives the result 42, since 6 * 7
		// = 42.
		Files.writeString( EditorTest.script.toPath(), "\"Hello\".print\nx = 6 * 7\nx\n", StandardCharsets.UTF_8 );

		Main_JayMo_Edit.main( new String[]{ EditorTest.script.getPath() } );
		// main may show its window later on the event thread, so the test polls until a showing
		// frame titled with NAME exists.
		Gui.waitFor( "editor window", () -> EditorTest.editorFrame() != null );
		EditorTest.frame = EditorTest.editorFrame();
		// The predicate accepts anything, so find returns the first EditorMainPanel in depth-first
		// order.
		EditorTest.main = Gui.find( EditorTest.frame, EditorMainPanel.class, c -> true );
		EditorTest.editor = EditorTest.main.getComponentEditor();
		EditorTest.status = Gui.find( EditorTest.frame, StatusBar.class, c -> true );
		// Gui.focus waits until the editor is the focus owner, since the key strokes posted by the
		// tests rely on the editor holding the focus.
		Gui.focus( EditorTest.frame, EditorTest.editor );
	}

	@AfterAll
	static void stop() throws Exception {
		// Disposes every window left over, including any a script opened; the editor frame is
		// already closed by the last test.
		for( final Window w : Window.getWindows() )
			Gui.edt( w::dispose );
		// Drops key dispatchers the editor installed and restores the real home, so later tests in
		// this JVM are not affected.
		Gui.resetKeyboard();
		System.setProperty( "user.home", EditorTest.oldHome );
	}

	@BeforeEach
	void focus() throws Exception {
		// A dialog or a script window from the previous test may still hold the focus.
		Gui.focus( EditorTest.frame, EditorTest.editor );
	}

	@Test
	@Order( 1 )
	void startTitleColoursLineNumbersRecent() throws Exception {
		final String path = EditorTest.script.getAbsolutePath();
		assertEquals( NAME + " - " + path, EditorTest.frame.getTitle() );
		// The status text starts with two spaces, as in every status check below.
		assertEquals( "  File opened: " + path, EditorTest.status.getText() );
		assertTrue( EditorTest.editor.getText().startsWith( "\"Hello\".print" ) );

		// Syntax colouring: the string literal magenta, the variable blue
		Gui.waitFor( "colours", () -> new Color( 230, 50, 230 ).equals( EditorTest.foreground( 1 ) ) );
		assertEquals( new Color( 50, 50, 255 ), EditorTest.foreground( EditorTest.editor.getText().indexOf( "x =" ) ) );

		// Line numbers: the gutter left of the text holds dark digits
		final int gutter = EditorTest.editor.getBorder().getBorderInsets( EditorTest.editor ).left;
		assertTrue( EditorTest.editor.getBorder() instanceof LineNumberedBorder && gutter > 10 );
		// The editor is painted into an image on the event thread, so pixels can be read without a
		// screen.
		final BufferedImage img = Gui.get( () -> {
			final BufferedImage i = new BufferedImage( EditorTest.editor.getWidth(), EditorTest.editor.getHeight(), BufferedImage.TYPE_INT_RGB );
			EditorTest.editor.paint( i.getGraphics() );
			return i;
		} );
		int dark = 0;
		// Scans columns 0 to gutter minus 5 and rows 0 to 59, counting pixels whose blue byte is
		// below 128. A white background has 255 there, so only drawn digits count, and more than
		// 10 are required.
		for( int x = 0; x < gutter - 4; x++ )
			for( int y = 0; y < 60; y++ )
				if( ( img.getRGB( x, y ) & 0xff ) < 128 ) dark++;
		assertTrue( dark > 10, "line numbers drawn" );

		// Open recent: kept in the user's cache folder
		final String recent = Files.readString( EditorTest.dir.resolve( "home/.cache/mn77/" + APP + "/recent.list" ) );
		assertTrue( recent.contains( "file1=" + path ), recent );
	}

	@Test
	@Order( 2 )
	void runByKeysAndToolbarWithLiveOutput() throws Exception {
		// F9, Ctrl+Enter and Ctrl+< must each start a run with the same result.
		final int[][] keys = { { KeyEvent.VK_F9, 0 }, { KeyEvent.VK_ENTER, EditorTest.CTRL }, { KeyEvent.VK_LESS, EditorTest.CTRL } };
		for( final int[] k : keys ) {
			// The output is cleared first, so the assertions see only this run's output.
			Gui.edt( () -> EditorTest.main.clearOutput() );
			Gui.key( EditorTest.editor, k[0], k[1] );
			EditorTest.waitRunEnd();
			assertEquals( "Hello\n", EditorTest.main.getComponentOutput().getText() );
			// The result pane shows the value of the last line with one leading space.
			assertEquals( " 42", EditorTest.main.getComponentResult().getText() );
			assertTrue( EditorTest.status.getText().matches( "  Runtime: \\d+ ms" ), EditorTest.status.getText() );
		}

		// Toolbar, and output that shows while the script still runs
		EditorTest.setCode( "\"tick\".print\nSleep(1500)\n\"tock\".print\n5" );
		Gui.click( EditorTest.frame, "Run" );
		Gui.waitFor( "live output", () -> EditorTest.main.getComponentOutput().getText().equals( "tick\n" ) );
		assertEquals( "  Running ...", EditorTest.status.getText() );
		// The run itself must have widened the right side of the split past 75 pixels.
		assertTrue( EditorTest.main.getSplit().getRightComponent().getWidth() > 75, "output pane opened" );
		EditorTest.waitRunEnd();
		assertEquals( "tick\ntock\n", EditorTest.main.getComponentOutput().getText() );
		assertEquals( " 5", EditorTest.main.getComponentResult().getText() );

		// A script error
		EditorTest.setCode( "\"a\".print\nx = 1 / 0" );
		Gui.key( EditorTest.editor, KeyEvent.VK_F9, 0 );
		EditorTest.waitRunEnd();
		assertEquals( "  Process ended with error.", EditorTest.status.getText() );
		assertEquals( " Error", EditorTest.main.getComponentResult().getText() );
		assertTrue( EditorTest.main.getComponentOutput().getText().contains( "Division by zero" ), EditorTest.main.getComponentOutput().getText() );
	}

	@Test
	@Order( 3 )
	void stopLoopAndSwingWindow() throws Exception {
		// An endless loop printing x every 20 ms; only F10 can end it.
		EditorTest.setCode( "Loop\n\t\"x\".print\n\tSleep(20)" );
		Gui.key( EditorTest.editor, KeyEvent.VK_F9, 0 );
		Gui.waitFor( "loop output", () -> EditorTest.main.getComponentOutput().getText().length() > 4 );
		Gui.key( EditorTest.editor, KeyEvent.VK_F10, 0 );
		EditorTest.waitRunEnd();
		assertEquals( "  Terminated", EditorTest.status.getText() );
		final int len = EditorTest.main.getComponentOutput().getText().length();
		// At one print per 20 ms, the loop would add about ten characters in 200 ms, so an
		// unchanged length shows that it stopped.
		Thread.sleep( 200 );
		assertEquals( len, EditorTest.main.getComponentOutput().getText().length(), "no more output" );

		// The script opens its own window with this title and keeps running until F10.
		EditorTest.setCode( "w = Swing_Main(200, 100, \"From the script\")\nw.run" );
		Gui.key( EditorTest.editor, KeyEvent.VK_F9, 0 );
		Gui.waitFor( "script window", () -> EditorTest.window( "From the script" ) != null );
		Thread.sleep( 500 ); // the new window takes the focus
		this.focus();
		Gui.key( EditorTest.editor, KeyEvent.VK_F10, 0 );
		// Stopping the run must also close the window the script opened.
		Gui.waitFor( "script window closed", () -> EditorTest.window( "From the script" ) == null );
		EditorTest.waitRunEnd();
		assertEquals( "  Terminated", EditorTest.status.getText() );
	}

	@Test
	@Order( 4 )
	void outputPane() throws Exception {
		// The run opened the output pane; F4 shrinks the editor side, then hides the output
		final JSplitPane split = EditorTest.main.getSplit();
		// The output pane is still open from the runs of the earlier tests.
		assertTrue( split.getRightComponent().getWidth() > 75 );
		Gui.key( EditorTest.editor, KeyEvent.VK_F4, 0 );
		// The first F4 moves the divider to its minimum location; the second hides the output
		// side.
		Gui.waitFor( "editor side small", () -> split.getDividerLocation() == split.getMinimumDividerLocation() );
		Gui.key( EditorTest.editor, KeyEvent.VK_F4, 0 );
		Gui.waitFor( "output hidden", () -> split.getRightComponent().getWidth() < 10 );
	}

	@Test
	@Order( 5 )
	void editFunctions() throws Exception {
		// Colouring goes on after braces closed on a word's line, a string ending in an escaped
		// backslash, and "/*" inside a line comment
		EditorTest.setCode( "a{b}\"s\"\n\"x\\\\\"\nc = 1 # no /* block\nd = 2\n" );
		final String coloured = EditorTest.editor.getText();
		// The text is copied once, so the positions below refer to the text as set. The first
		// "s\"" is the s inside the quotes after the braces.
		Gui.waitFor( "string after braces", () -> new Color( 230, 50, 230 ).equals( EditorTest.foreground( coloured.indexOf( "s\"" ) ) ) );
		assertEquals( new Color( 50, 50, 255 ), EditorTest.foreground( coloured.indexOf( "c =" ) ) );
		assertEquals( new Color( 50, 50, 255 ), EditorTest.foreground( coloured.indexOf( "d =" ) ) );
		// An apostrophe in a comment leaves the lines below it in the indent and outdent
		EditorTest.setCode( "# it's\nx = 1\ny = 2\n" );
		// The selection ends before the final line break, so no empty last line gets a tab.
		Gui.edt( () -> EditorTest.editor.select( 0, EditorTest.editor.getText().length() - 1 ) );
		Gui.click( EditorTest.frame, "Indent" );
		assertEquals( "\t# it's\n\tx = 1\n\ty = 2\n", EditorTest.editor.getText() );
		Gui.edt( () -> EditorTest.editor.select( 0, EditorTest.editor.getText().length() - 1 ) );
		Gui.click( EditorTest.frame, "Outdent" );
		assertEquals( "# it's\nx = 1\ny = 2\n", EditorTest.editor.getText() );

		EditorTest.setCode( "" );
		// Gui.type sends each line break as an Enter key.
		Gui.type( EditorTest.editor, "count = 1\nIf(true)\ncount.print\n" );
		// Enter keeps the depth of the line above; Tab at the start of a block line indents it
		assertEquals( "count = 1\nIf(true)\ncount.print\n", EditorTest.editor.getText() );
		EditorTest.caret( "count.print" );
		// Gui.stroke sends press, typed and release, as a real Tab key does.
		Gui.stroke( EditorTest.editor, KeyEvent.VK_TAB, '\t' );
		assertEquals( "count = 1\nIf(true)\n\tcount.print\n", EditorTest.editor.getText() );

		// Undo and redo
		Gui.key( EditorTest.editor, KeyEvent.VK_Z, EditorTest.CTRL );
		assertEquals( "count = 1\nIf(true)\ncount.print\n", EditorTest.editor.getText() );
		// The release of Ctrl alone keeps the redo state
		Gui.key( EditorTest.editor, KeyEvent.VK_CONTROL, 0 );
		Gui.key( EditorTest.editor, KeyEvent.VK_Y, EditorTest.CTRL );
		assertEquals( "count = 1\nIf(true)\n\tcount.print\n", EditorTest.editor.getText() );

		// Outdent and indent of the selected lines (Shift+Tab, toolbar)
		Gui.edt( () -> EditorTest.editor.select( 0, EditorTest.editor.getText().length() - 1 ) );
		Gui.key( EditorTest.editor, KeyEvent.VK_TAB, EditorTest.SHIFT );
		assertEquals( "count = 1\nIf(true)\ncount.print\n", EditorTest.editor.getText() );
		Gui.edt( () -> EditorTest.editor.select( 0, EditorTest.editor.getText().length() - 1 ) );
		Gui.click( EditorTest.frame, "Indent" );
		assertEquals( "\tcount = 1\n\tIf(true)\n\tcount.print\n", EditorTest.editor.getText() );
		Gui.edt( () -> EditorTest.editor.select( 0, EditorTest.editor.getText().length() - 1 ) );
		Gui.click( EditorTest.frame, "Outdent" );
		assertEquals( "count = 1\nIf(true)\ncount.print\n", EditorTest.editor.getText() );

		// Comment, delete line, move lines
		EditorTest.caret( "If" );
		// Ctrl+7 comments the caret's line by prefixing "# ".
		Gui.key( EditorTest.editor, KeyEvent.VK_7, EditorTest.CTRL );
		assertEquals( "count = 1\n# If(true)\ncount.print\n", EditorTest.editor.getText() );
		EditorTest.caret( "# If" );
		// Ctrl+D deletes the caret's line.
		Gui.key( EditorTest.editor, KeyEvent.VK_D, EditorTest.CTRL );
		assertEquals( "count = 1\ncount.print\n", EditorTest.editor.getText() );
		EditorTest.caret( "count.print" );
		// Alt+Up moves the caret's line above the one before; Alt+Down then moves it back.
		Gui.key( EditorTest.editor, KeyEvent.VK_UP, EditorTest.ALT );
		assertEquals( "count.print\ncount = 1\n", EditorTest.editor.getText() );
		EditorTest.caret( "count.print" );
		Gui.key( EditorTest.editor, KeyEvent.VK_DOWN, EditorTest.ALT );
		assertEquals( "count = 1\ncount.print\n", EditorTest.editor.getText() );

		// Occurrence marks: the other "count" turns light green
		final Color occur = new Color( 179, 255, 220 );
		// The caret sits at the first "count", so lastIndexOf picks the other occurrence, which
		// must be marked.
		EditorTest.caret( "count = " );
		Gui.waitFor( "occurrence marks", () -> occur.equals( EditorTest.background( EditorTest.editor.getText().lastIndexOf( "count" ) ) ) );

		// Find: every match highlighted yellow
		Gui.key( EditorTest.editor, KeyEvent.VK_F, EditorTest.CTRL );
		// The search is typed in capitals yet must mark "print", so the search ignores case.
		Gui.input( Gui.dialog( "Find" ), "PRINT" );
		// After the dialog closes, the focus is brought back to the editor.
		EditorTest.answered();
		Gui.waitFor( "found", () -> new Color( 255, 255, 0 ).equals( EditorTest.background( EditorTest.editor.getText().indexOf( "print" ) ) ) );

		// Rename refactoring of the variable under the caret
		EditorTest.caret( "count.print" );
		// Ctrl+R renames the variable under the caret; both occurrences change.
		Gui.key( EditorTest.editor, KeyEvent.VK_R, EditorTest.CTRL );
		Gui.input( Gui.dialog( "Refactoring variable" ), "total" );
		Gui.waitFor( "renamed", () -> EditorTest.editor.getText().equals( "total = 1\ntotal.print\n" ) );
		// " *" at the end of the title marks unsaved changes.
		assertTrue( EditorTest.frame.getTitle().endsWith( " *" ), "changed: " + EditorTest.frame.getTitle() );
	}

	@Test
	@Order( 6 )
	void newSaveAsOpenRecentAndSave() throws Exception {
		// New (the script is changed: the answer "No" keeps the file as it is)
		Gui.click( EditorTest.frame, "New" );
		// The rename left the script changed, so New asks first.
		Gui.click( Gui.dialog( "Script changed" ), "No" );
		EditorTest.answered();
		// After New, the title is NAME alone, with no path.
		Gui.waitFor( "new script", () -> EditorTest.editor.getText().isEmpty() && EditorTest.frame.getTitle().equals( NAME ) );
		assertEquals( "  New script", EditorTest.status.getText() );

		// Save (no file yet: Save As), the suffix is added
		Gui.type( EditorTest.editor, "\"saved\".print\n" );
		assertEquals( NAME + " *", EditorTest.frame.getTitle() );
		final File saved = EditorTest.dir.resolve( "second.jmo" ).toFile();
		Gui.key( EditorTest.editor, KeyEvent.VK_S, EditorTest.CTRL );
		// The name is chosen without a suffix, and the editor must save it as second.jmo.
		EditorTest.choose( "Save", EditorTest.dir.resolve( "second" ).toFile() );
		EditorTest.answered();
		Gui.waitFor( "saved", () -> saved.exists() );
		assertEquals( "\"saved\".print\n", Files.readString( saved.toPath() ) );
		Gui.waitFor( "title", () -> EditorTest.frame.getTitle().equals( NAME + " - " + saved.getAbsolutePath() ) );

		// Open (Ctrl+O): only *.jmo files
		final File notes = EditorTest.dir.resolve( "notes.txt" ).toFile();
		Files.writeString( notes.toPath(), "text" );
		Gui.key( EditorTest.editor, KeyEvent.VK_O, EditorTest.CTRL );
		final JFileChooser fc = Gui.find( Gui.dialog( "Open" ), JFileChooser.class, c -> true );
		// The filter of the open dialog accepts the .jmo script and rejects the .txt file.
		assertTrue( fc.getFileFilter().accept( EditorTest.script ) && !fc.getFileFilter().accept( notes ) );
		// Choosing the text file anyway brings up an error dialog, and the editor text stays as it
		// was.
		EditorTest.choose( "Open", notes );
		Gui.click( Gui.dialog( "Invalid file type" ), "OK" );
		EditorTest.answered();
		assertEquals( "\"saved\".print\n", EditorTest.editor.getText() );
		Gui.key( EditorTest.editor, KeyEvent.VK_O, EditorTest.CTRL );
		EditorTest.choose( "Open", EditorTest.script );
		EditorTest.answered();
		Gui.waitFor( "opened", () -> EditorTest.editor.getText().startsWith( "\"Hello\".print" ) );
		assertEquals( "  File opened: " + EditorTest.script.getAbsolutePath(), EditorTest.status.getText() );

		// Open recent: the newest on top
		Gui.click( EditorTest.frame, "Recent" );
		Gui.waitFor( "recent menu", () -> Gui.findAnywhere( JMenuItem.class, m -> m.getText().equals( "second" ) ) != null );
		final JMenuItem item = Gui.findAnywhere( JMenuItem.class, m -> m.getText().equals( "second" ) );
		// first.jmo was opened last, so "first" is the top item; items show file names without the
		// suffix.
		assertEquals( "first", ( (JMenuItem)item.getParent().getComponent( 0 ) ).getText() );
		// Clicked on the event thread.
		Gui.edt( item::doClick );
		Gui.waitFor( "recent opened", () -> EditorTest.editor.getText().equals( "\"saved\".print\n" ) );
		EditorTest.answered();
		// Puts the caret at the end, so the typed "1" is appended.
		EditorTest.caret( null );

		// Save as (Ctrl+Shift+S) over an existing file, then Save (F2) into it
		Gui.type( EditorTest.editor, "1" );
		// Ctrl+Shift+S saves over first.jmo; the overwrite question is answered Yes.
		Gui.key( EditorTest.editor, KeyEvent.VK_S, EditorTest.CTRL + EditorTest.SHIFT );
		EditorTest.choose( "Save", EditorTest.script );
		Gui.click( Gui.dialog( "File already exists" ), "Yes" );
		EditorTest.answered();
		// read gives an empty string until the file can be read, so the wait keeps polling.
		Gui.waitFor( "saved as", () -> EditorTest.read( EditorTest.script ).equals( EditorTest.editor.getText() ) );
		Gui.type( EditorTest.editor, "2" );
		Gui.key( EditorTest.editor, KeyEvent.VK_F2, 0 );
		// F2 saves into the same file, which now ends in the typed "1" and "2".
		Gui.waitFor( "saved again", () -> EditorTest.read( EditorTest.script ).endsWith( "12" ) );
		// After saving, the title loses " *" and the status names the saved file.
		assertEquals( NAME + " - " + EditorTest.script.getAbsolutePath(), EditorTest.frame.getTitle() );
		assertEquals( "  File saved: " + EditorTest.script.getAbsolutePath(), EditorTest.status.getText() );
	}

	@Test
	@Order( 7 )
	void aboutAndLicense() throws Exception {
		Gui.key( EditorTest.editor, KeyEvent.VK_F1, 0 );
		final JDialog about = Gui.dialog( "About " + NAME );
		final JTextPane text = Gui.find( about, JTextPane.class, t -> true );
		// The first line is NAME plus ": 0.5.2\n", which is 8 characters, so the search from
		// NAME.length() + 8 requires a second line with the same version.
		assertTrue( text.getText().startsWith( NAME + ": 0.5.2\n" ) && text.getText().indexOf( ": 0.5.2\n", NAME.length() + 8 ) > 0, text.getText() );
		Gui.click( about, "License" );
		final JDialog license = Gui.dialog( NAME + " - License" );
		final String lt = Gui.find( license, JTextPane.class, t -> true ).getText();
		// The License button opens a dialog holding both license texts.
		assertTrue( lt.contains( "GNU GENERAL PUBLIC LICENSE" ) && lt.contains( "GNU LESSER GENERAL PUBLIC LICENSE" ), "license texts" );
		Gui.click( license, "OK" );
		Gui.waitClosed( license );
	}

	@Test
	@Order( 8 )
	void exitAsksToSave() throws Exception {
		EditorTest.caret( null );
		// Changes the script, so exiting must ask whether to save.
		Gui.type( EditorTest.editor, "3" );
		Gui.key( EditorTest.editor, KeyEvent.VK_Q, EditorTest.CTRL );
		Gui.click( Gui.dialog( "Script changed" ), "Yes" );
		// Answering Yes saves and closes the window, and the file must then end in "123".
		Gui.waitClosed( EditorTest.frame );
		assertTrue( EditorTest.read( EditorTest.script ).endsWith( "123" ) );
	}


	/**
	 * Returns the first showing frame whose title starts with NAME. Titles may be followed by a
	 * path or " *", and the script's own windows have other titles.
	 */
	private static JFrame editorFrame() {
		for( final Frame f : Frame.getFrames() )
			if( f.isShowing() && f.getTitle().startsWith( NAME ) ) return (JFrame)f;
		return null;
	}

	/**
	 * Unlike editorFrame, this needs the exact title.
	 */
	private static Window window( final String title ) {
		for( final Frame f : Frame.getFrames() )
			if( f.isShowing() && f.getTitle().equals( title ) ) return f;
		return null;
	}

	private static void waitRunEnd() throws Exception {
		final JButton run = Gui.button( EditorTest.frame, JButton.class, "Run" );
		final JButton stop = Gui.button( EditorTest.frame, JButton.class, "Stop" );
		// The pause lets the run start and disable Run, so the check below does not pass on the
		// state from before the run.
		Thread.sleep( 100 );
		Gui.waitFor( "end of the run", () -> run.isEnabled() && !stop.isEnabled() && !EditorTest.status.getText().equals( "  Running ..." ) );
		// The buttons come back a moment before the run has let go of the editor
		Thread.sleep( 200 );
	}

	/**
	 * Text is set on the event thread. idle then lets queued follow-up events run before the test
	 * goes on.
	 */
	private static void setCode( final String code ) throws Exception {
		Gui.edt( () -> EditorTest.editor.setText( code ) );
		Gui.idle();
	}

	/** Puts the caret at the first occurrence of the text, or (null) at the end. */
	private static void caret( final String at ) throws Exception {
		// indexOf gives -1 for absent text, and setCaretPosition then throws; Gui.edt rethrows
		// that exception to the test.
		Gui.edt( () -> EditorTest.editor.setCaretPosition( at == null ? EditorTest.editor.getText().length() : EditorTest.editor.getText().indexOf( at ) ) );
		Gui.idle();
	}

	/**
	 * Reads the colour of the character element holding pos. StyleConstants returns black when the
	 * attribute is unset.
	 */
	private static Color foreground( final int pos ) {
		final StyledDocument doc = EditorTest.editor.getStyledDocument();
		return StyleConstants.getForeground( doc.getCharacterElement( pos ).getAttributes() );
	}

	private static Color background( final int pos ) {
		final StyledDocument doc = EditorTest.editor.getStyledDocument();
		return StyleConstants.getBackground( doc.getCharacterElement( pos ).getAttributes() );
	}

	/** Picks the file in the open/save dialog. */
	private static void choose( final String title, final File f ) throws Exception {
		// Waits for the dialog with this title before picking the file.
		final JDialog d = Gui.dialog( title );
		final JFileChooser fc = Gui.find( d, JFileChooser.class, c -> true );
		assertNotNull( fc );
		// Selecting the file and approving it on the event thread acts like pressing the dialog's
		// approve button.
		Gui.edt( () -> {
			fc.setSelectedFile( f );
			fc.approveSelection();
		} );
		// Waits for the dialog to close, so a follow-up dialog can be found afterwards.
		Gui.waitClosed( d );
	}

	/** A dialog has closed: the keyboard goes back to the editor. */
	private static void answered() throws Exception {
		// Flushes the event queue before the focus is requested again.
		Gui.idle();
		Gui.focus( EditorTest.frame, EditorTest.editor );
	}

	private static String read( final File f ) {
		try {
			return Files.readString( f.toPath() );
		}
		catch( final Exception e ) {
			// Any failure, such as a missing file, gives an empty string, so polls just keep
			// waiting.
			return "";
		}
	}

}
