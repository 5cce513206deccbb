package org.quatevia.edit;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives Swing windows of this JVM for the editor and demo tests: finds components, answers
 * dialogs and sends key strokes through the event queue, as the keyboard would.
 */
final class Gui {

	interface Action {

		void run() throws Exception;

	}


	private Gui() {}


	static void edt( final Action a ) throws Exception {
		final Exception[] ex = new Exception[1];
		SwingUtilities.invokeAndWait( () -> {
			try {
				a.run();
			}
			catch( final Exception e ) {
				ex[0] = e;
			}
		} );
		if( ex[0] != null ) throw ex[0];
	}

	static <T> T get( final Callable<T> c ) throws Exception {
		final Object[] box = new Object[1];
		Gui.edt( () -> box[0] = c.call() );
		@SuppressWarnings( "unchecked" )
		final T t = (T)box[0];
		return t;
	}

	/** For actions that open a modal dialog: the event thread stays in the dialog. */
	static void later( final Action a ) {
		SwingUtilities.invokeLater( () -> {
			try {
				a.run();
			}
			catch( final Exception e ) {
				throw new RuntimeException( e );
			}
		} );
	}

	static void idle() throws Exception {
		Toolkit.getDefaultToolkit().sync();
		Gui.edt( () -> {} );
		Gui.edt( () -> {} );
	}

	static void waitFor( final String what, final BooleanSupplier cond ) throws Exception {
		final long end = System.currentTimeMillis() + 20_000;
		while( true ) {
			final boolean[] ok = new boolean[1];
			Gui.edt( () -> ok[0] = cond.getAsBoolean() );
			if( ok[0] ) return;
			if( System.currentTimeMillis() > end ) throw new AssertionError( "Timed out waiting for: " + what );
			Thread.sleep( 50 );
		}
	}

	static <T extends Component> T find( final Container root, final Class<T> type, final Predicate<T> p ) {
		for( final Component c : root.getComponents() ) {
			if( type.isInstance( c ) && p.test( type.cast( c ) ) ) return type.cast( c );
			if( c instanceof Container ) {
				final T t = Gui.find( (Container)c, type, p );
				if( t != null ) return t;
			}
		}
		return null;
	}

	/** The first component of this type in any showing window. */
	static <T extends Component> T findAnywhere( final Class<T> type, final Predicate<T> p ) {
		for( final Window w : Window.getWindows() )
			if( w.isShowing() ) {
				final T t = Gui.find( w, type, p );
				if( t != null ) return t;
			}
		return null;
	}

	static <T extends AbstractButton> T button( final Container root, final Class<T> type, final String text ) {
		return Gui.find( root, type, b -> text.equals( b.getText() ) );
	}

	static JDialog dialog( final String title ) throws Exception {
		final JDialog[] d = new JDialog[1];
		Gui.waitFor( "dialog " + title, () -> {
			for( final Window w : Window.getWindows() )
				if( w instanceof JDialog && w.isShowing() && title.equals( ( (JDialog)w ).getTitle() ) ) {
					d[0] = (JDialog)w;
					return true;
				}
			return false;
		} );
		return d[0];
	}

	static void click( final Container root, final String text ) throws Exception {
		Gui.later( () -> Gui.button( root, AbstractButton.class, text ).doClick() );
		Gui.idle();
	}

	/** Types the text into the input field of a dialog and presses its OK button. */
	static void input( final JDialog d, final String text ) throws Exception {
		Gui.edt( () -> Gui.find( d, JTextField.class, f -> true ).setText( text ) );
		Gui.click( d, "OK" );
	}

	static void waitClosed( final Window w ) throws Exception {
		Gui.waitFor( "closed " + w, () -> !w.isShowing() );
	}

	/** Press and release, as one key stroke arrives from the keyboard at the focused component. */
	static void key( final Component target, final int code, final int mods ) throws Exception {
		final EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
		final long now = System.currentTimeMillis();
		q.postEvent( new KeyEvent( target, KeyEvent.KEY_PRESSED, now, mods, code, KeyEvent.CHAR_UNDEFINED ) );
		q.postEvent( new KeyEvent( target, KeyEvent.KEY_RELEASED, now + 1, mods, code, KeyEvent.CHAR_UNDEFINED ) );
		Gui.idle();
	}

	/** A key that also types a character, e.g. Tab. */
	static void stroke( final Component target, final int code, final char ch ) throws Exception {
		final EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
		final long now = System.currentTimeMillis();
		q.postEvent( new KeyEvent( target, KeyEvent.KEY_PRESSED, now, 0, code, ch ) );
		q.postEvent( new KeyEvent( target, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ch ) );
		q.postEvent( new KeyEvent( target, KeyEvent.KEY_RELEASED, now + 1, 0, code, ch ) );
		Gui.idle();
	}

	/** Types the characters; a line break is the Enter key, a tab the Tab key. */
	static void type( final Component target, final String text ) throws Exception {
		final EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
		for( final char c : text.toCharArray() ) {
			final long now = System.currentTimeMillis();
			if( c == '\n' || c == '\t' ) {
				final int code = c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.VK_TAB;
				q.postEvent( new KeyEvent( target, KeyEvent.KEY_PRESSED, now, 0, code, c ) );
				q.postEvent( new KeyEvent( target, KeyEvent.KEY_RELEASED, now, 0, code, c ) );
			}
			else
				q.postEvent( new KeyEvent( target, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, c ) );
		}
		Gui.idle();
	}

	/** Brings the window to the front and waits until the component owns the keyboard focus. */
	static void focus( final Window w, final Component c ) throws Exception {
		Gui.edt( () -> {
			w.toFront();
			c.requestFocus();
		} );
		Gui.waitFor( "focus on " + c.getClass().getSimpleName(), () -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == c );
	}

	/** Drops the key dispatchers a program installed in this JVM, so the next test starts clean. */
	static void resetKeyboard() throws Exception {
		Gui.edt( () -> KeyboardFocusManager.setCurrentKeyboardFocusManager( null ) );
	}

	/**
	 * Frame states like "maximized" need a window manager; the virtual display has none. Returns
	 * null if one is running already.
	 */
	static Process startWindowManager() throws Exception {
		final Process wm = new ProcessBuilder( "openbox" ).redirectErrorStream( true ).redirectOutput( new File( "/dev/null" ) ).start();
		if( wm.waitFor( 1500, TimeUnit.MILLISECONDS ) ) return null;
		return wm;
	}

}
