package org.quatevia.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The editor and the demo started as the README says, each in its own JVM on the virtual display;
 * the keys come from the display's keyboard. The editor's web page goes to the stand-in browser
 * opener stubs/xdg-open.
 */
class StartTest {

	@Test
	void editorFromCommandLineWebPageAndMaximize() throws Exception {
		final Path dir = Files.createTempDirectory( "start" );
		final Path script = dir.resolve( "hello.jmo" );
		Files.writeString( script, "\"Hello\".print\n" );
		final Path record = dir.resolve( "browser.txt" );

		final ProcessBuilder pb = StartTest.java( dir, "org.quatevia.edit.Main_JayMo_Edit", script.toString() );
		pb.environment().put( "PATH", new File( "stubs" ).getAbsolutePath() + File.pathSeparator + System.getenv( "PATH" ) );
		pb.environment().put( "XDG_OPEN_RECORD", record.toString() );
		// A window manager, for the maximized state (F11)
		final Process wm = Gui.startWindowManager();
		final Process p = pb.start();
		try {
			// The file is opened (and listed as recent) and the window shows
			StartTest.waitFor( "recent list", () -> Files.exists( dir.resolve( "home/.cache/mn77/" + EditorTest.APP + "/recent.list" ) ) );
			assertTrue( Files.readString( dir.resolve( "home/.cache/mn77/" + EditorTest.APP + "/recent.list" ) ).contains( script.toString() ) );
			final Robot robot = new Robot();
			StartTest.waitWindow( robot );

			// F12: the project's web page
			StartTest.key( robot, KeyEvent.VK_F12 );
			StartTest.waitFor( "browser opener called", () -> Files.exists( record ) );
			final String url = Files.readString( record );
			assertTrue( url.matches( "https://www\\.[a-z-]+\\.org\n" ), url );

			// F11: maximized (the far corner of the screen turns from empty to window), again: back
			final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			final int cx = screen.width - 5;
			final int cy = screen.height - 5;
			assertEquals( Color.BLACK, robot.getPixelColor( cx, cy ) );
			StartTest.key( robot, KeyEvent.VK_F11 );
			StartTest.waitFor( "maximized", () -> !robot.getPixelColor( cx, cy ).equals( Color.BLACK ) );
			Thread.sleep( 500 );
			StartTest.key( robot, KeyEvent.VK_F11 );
			StartTest.waitFor( "normal size", () -> robot.getPixelColor( cx, cy ).equals( Color.BLACK ) );
			Thread.sleep( 500 );

			// Ctrl+Q: nothing changed, so the window closes at once and the program ends
			StartTest.key( robot, KeyEvent.VK_CONTROL, KeyEvent.VK_Q );
			assertTrue( p.waitFor( 20, TimeUnit.SECONDS ), "editor ended" );
		}
		finally {
			p.destroyForcibly();
			if( wm != null ) wm.destroy();
		}

		final Process v = StartTest.java( dir, "org.quatevia.edit.Main_JayMo_Edit", "--version" ).start();
		assertTrue( v.waitFor( 30, TimeUnit.SECONDS ) );
		assertTrue( Files.readString( dir.resolve( "out.txt" ) ).startsWith( Main_JayMo_Edit.NAME + "  0.5.2" ) );
	}

	@Test
	void demoFromCommandLine() throws Exception {
		final Path dir = Files.createTempDirectory( "demo" );
		final Process p = StartTest.java( dir, "org.quatevia.demo.Main_JayMo_Demo" ).start();
		try {
			final Robot robot = new Robot();
			StartTest.waitWindow( robot );
			StartTest.key( robot, KeyEvent.VK_CONTROL, KeyEvent.VK_Q );
			assertTrue( p.waitFor( 20, TimeUnit.SECONDS ), "demo ended" );
		}
		finally {
			p.destroyForcibly();
		}
	}


	private static ProcessBuilder java( final Path dir, final String... cmd ) {
		final List<String> c = new ArrayList<>();
		c.add( Path.of( System.getProperty( "java.home" ), "bin", "java" ).toString() );
		c.add( "-Duser.home=" + dir.resolve( "home" ) );
		c.add( "-cp" );
		c.add( System.getProperty( "java.class.path" ) );
		c.addAll( List.of( cmd ) );
		return new ProcessBuilder( c ).redirectErrorStream( true ).redirectOutput( dir.resolve( "out.txt" ).toFile() );
	}

	private interface Check {

		boolean ok() throws Exception;

	}

	private static void waitFor( final String what, final Check c ) throws Exception {
		final long end = System.currentTimeMillis() + 30_000;
		while( !c.ok() ) {
			if( System.currentTimeMillis() > end ) throw new AssertionError( "Timed out waiting for: " + what );
			Thread.sleep( 100 );
		}
	}

	/** The window sits at the top left of the empty (black) screen; then it needs a moment for the focus. */
	private static void waitWindow( final Robot robot ) throws Exception {
		StartTest.waitFor( "window on screen", () -> !robot.getPixelColor( 300, 200 ).equals( Color.BLACK ) );
		Thread.sleep( 1500 );
	}

	private static void key( final Robot robot, final int... keys ) {
		for( final int k : keys )
			robot.keyPress( k );
		for( int i = keys.length - 1; i >= 0; i-- )
			robot.keyRelease( keys[i] );
		robot.waitForIdle();
	}

}
