/*
 * Runs a script's main window. The pCreateFrame hook builds a JFrame and stores it in the frame
 * field, which getSwing, init2, the title methods and the look methods all read, so that hook must
 * have run before any of them. Script calls go first to the shared A_JG_MainM method set and then
 * to the local maximize and look-and-feel cases. Starting the window through iRun shows the frame
 * on the Swing event thread, records it as an active main, and installs an application-wide key
 * dispatcher that turns key releases into "@exec" or "@key" events. Closing the window removes
 * that dispatcher and runs cleanUp.
 */
package org.quatevia.lib.swing.control.scroll.composit.canvas.deco;

import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.quatevia.error.ExecError;
import org.quatevia.lib.gui.control.scroll.composit.canvas.deco.A_JG_MainM;
import org.quatevia.lib.swing.A_Swing_Frame;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Char;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;

public class JMo_Swing_Main extends A_Swing_Window {

	private JFrame frame = null;
	private KeyEventDispatcher keyDispatcher = null;
	/**
	 * Anonymous subclass whose run hook forwards to iRun, so the shared method set can start this
	 * window; callMethod3 asks it before its own switch.
	 */
	private final A_JG_MainM methods = new A_JG_MainM() { @Override protected void run(final CallRuntime cr) {JMo_Swing_Main.this.iRun(cr);}};


	public JMo_Swing_Main() {
		// Every constructor passes null as the first superclass argument and passes the given Call
		// arguments on unchanged.
		super(null);
	}

	public JMo_Swing_Main(final Call title) {
		super(null, title);
	}

	public JMo_Swing_Main(final Call dx, final Call dy) {
		super(null, dx, dy);
	}

	public JMo_Swing_Main(final Call dx, final Call dy, final Call title) {
		super(null, dx, dy, title);
	}


	/**
	 * Closes every window a script opened. Closing runs its cleanup as a user's close would.
	 */
	public static void terminateAll() {
		// Frames are terminated first, then the mains that iRun recorded through addActiveMain are
		// disposed.
		A_Swing_Frame.terminateAll();
		A_Swing_Window.disposeActiveMains();
	}

	@Override
	public Component getSwing() {return this.frame;}

	@Override
	public void init2(final CallRuntime cr) {
		// iRun sets DISPOSE_ON_CLOSE, so a user's close leads to windowClosed; removing the
		// dispatcher there stops key events from reaching a closed window's script, and cleanUp
		// gets the CallRuntime captured when init2 ran.
		this.frame.addWindowListener(new WindowListener() {
			@Override public void windowActivated(final WindowEvent e) {}
			@Override public void windowClosed(final WindowEvent e) {
				KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(JMo_Swing_Main.this.keyDispatcher);
				JMo_Swing_Main.this.cleanUp(cr);
			}
			@Override public void windowClosing(final WindowEvent e) {}
			@Override public void windowDeactivated(final WindowEvent e) {}
			@Override public void windowDeiconified(final WindowEvent e) {}
			@Override public void windowIconified(final WindowEvent e) {}
			@Override public void windowOpened(final WindowEvent event) {}
		});
	}

	public boolean validateEvent(final String event) {return switch(event) {
		case "@exec", "@key", "@ready" -> true;
		default -> false;
	};}

	protected ObjectCallResult callEvent(final CallRuntime cr, final String event) {return null;}


	@Override
	protected I_Object callMethod3(final CallRuntime cr, final String method) {
		// A non-null result means the shared method set handled the name; otherwise the local
		// cases are tried, and null comes back when neither knows the name.
		final I_Object result = this.methods.call(cr, method, this);
		if(result != null) return result;

		//@formatter:off
		switch(method) {
			case "allLooks": return this.mAllLooks(cr);
			case "getLook":   return this.mGetLook(cr);
			case "maximize":
				cr.argsNone();
				// OR-ing keeps the other state bits, such as an iconified flag, and adds both
				// maximized bits.
				this.frame.setExtendedState(this.frame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
				return this;
			case "setLook": this.mSetLook(cr); return this;
			default: return null;
		}
		//@formatter:on
	}


	/**
	 * Assigning the field here is what gives the other frame-based methods their JFrame.
	 */
	@Override
	protected Window pCreateFrame(final Frame parent) {return this.frame = new JFrame();}

	@Override
	protected String pGetTitle() {return this.frame.getTitle();}

	/**
	 * Without a constraint, the component goes to the centre of the content pane's default
	 * BorderLayout.
	 */
	@Override
	protected void pReplace(final Component comp) {this.frame.getContentPane().add(comp);}

	@Override
	protected void pSetTitle(final String title) {this.frame.setTitle(title);}


	private void iRun(final CallRuntime cr) {
		// These steps run on the calling thread before the frame is shown, so terminateAll can
		// reach this window even while it is still queued for display.
		this.setRunState(cr, true);
		cr.getApp().registerFork();
		A_Swing_Window.addActiveMain(this);

		// Frame setup is deferred to the event dispatch thread; setLocationRelativeTo(null)
		// centres the frame on the screen, and the size is checked only after it is visible.
		SwingUtilities.invokeLater(() -> {
			this.frame.setLocationRelativeTo(null);
			this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			this.frame.setVisible(true);

			// A frame that is still 0 by 0 and has no minimum, preferred or maximum size gets
			// maximized; a 400 by 300 frame, or any frame with a size hint, keeps its size.
			final Dimension sizeDim = this.frame.getSize();
			// No size given at all: maximize the window
			if(!this.frame.isMinimumSizeSet() && !this.frame.isPreferredSizeSet() && !this.frame.isMaximumSizeSet() && sizeDim.height == 0 && sizeDim.width == 0)
				this.frame.setExtendedState(this.frame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
			this.eventRun(cr, "@ready", this);
		});

		// cleanUp can therefore be reached twice: once from windowClosed and once at application
		// shutdown.
		cr.getApp().addShutdownHook(() -> this.cleanUp(cr));

		// The dispatcher sees key events for the whole focus manager, not only for this frame.
		// Only key releases count: Enter with no modifier fires "@exec", and every other release,
		// Shift+Enter included, fires "@key". Returning false lets normal dispatch go on.
		this.keyDispatcher = e -> {
			if(e.getID() != KeyEvent.KEY_RELEASED) return false;

			if(e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiersEx() == 0)
				this.eventRun(cr, "@exec", this);
			else {
				final SimpleList<I_Object> al = new SimpleList<>(2);
				al.add(new Char(e.getKeyChar()));
				// The list holds the key char and the extended modifier mask, which is 64
				// (SHIFT_DOWN_MASK) while only Shift is held.
				al.add(new Int(e.getModifiersEx()));
				this.eventRun(cr, "@key", new JMo_List(al));
			}
			return false;
		};
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this.keyDispatcher);
	}

	/**
	 * Case-sensitive substring search in two passes: display names first, then class names, and
	 * the first match wins. "Nimbus" matches by name, while "metal" misses the name "Metal" but
	 * matches the class name javax.swing.plaf.metal.MetalLookAndFeel.
	 */
	private String iSearchLook(final String search) {
		final UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
		for(final UIManager.LookAndFeelInfo info : lafs)
			if(info.getName().contains(search)) return info.getClassName();
		for(final UIManager.LookAndFeelInfo info : lafs)
			if(info.getClassName().contains(search)) return info.getClassName();
		return null;
	}

	private void iSetLook(final CallRuntime cr, final String look) {
		final String name = this.iSearchLook(look);
		if(name == null) throw new ExecError(cr, "Look not found", look);
		try {
			// setLookAndFeel only sets the default for components created later, so mSetLook
			// refreshes the existing frame afterwards.
			UIManager.setLookAndFeel(name);
		}
		catch(final Exception ex) {
			// A failure of setLookAndFeel goes to Err.exit.
			Err.exit(ex);
		}
	}

	private JMo_List mAllLooks(final CallRuntime cr) {
		cr.argsNone();
		final UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
		// Display names in the order UIManager lists the installed looks; any of them can be
		// passed back to setLook.
		final SimpleList<I_Object> al = new SimpleList<>(lafs.length);
		for(final UIManager.LookAndFeelInfo info : lafs)
			al.add(new Str(info.getName()));
		return new JMo_List(al);
	}

	private Str mGetLook(final CallRuntime cr) {
		cr.argsNone();
		final String currentLook = UIManager.getLookAndFeel().getName();
		return new Str(currentLook);
	}

	private void mSetLook(final CallRuntime cr) {
		final Str arg = (Str)cr.args(this, Str.class)[0];
		this.iSetLook(cr, arg.getValue());
		// Reapplies the UI delegates to the frame and all its descendants; without this step,
		// existing components keep the old look.
		SwingUtilities.updateComponentTreeUI(this.frame);
		this.frame.repaint();
	}

}
