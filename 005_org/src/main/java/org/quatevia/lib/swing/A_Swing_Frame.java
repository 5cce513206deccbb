/*
 * Base for script objects backed by a Swing JFrame, moving through a PREPARED, RUNNING, CLOSED
 * lifecycle. Constructor arguments are stored as ArgCallBuffers and evaluated only in init, which
 * builds the frame, links it to an optional parent frame and hooks windowClosed to cleanUp.
 * Subclasses call setRunState on start; a frame without a parent then joins the static OPEN set
 * and registers a fork with the app, and cleanUp later removes it and asks the app to check for
 * exit. Common frame methods are handled here, and every other name goes to the subclass's
 * callMethod3.
 */
package org.quatevia.lib.swing;

import de.mn77.base.error.Err;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.quatevia.error.ExecError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public abstract class A_Swing_Frame extends A_Swing_Object {

	/**
	 * Top-level frames that run and are not yet cleaned up; each holds one fork of its app.
	 */
	private static final Set<A_Swing_Frame>	OPEN	= ConcurrentHashMap.newKeySet();

	/**
	 * Null when no parent was given, which marks this frame as top-level for OPEN and for the
	 * app's fork count.
	 */
	private final ArgCallBuffer			par_parent;
	private final ArgCallBuffer			par_dx;
	private final ArgCallBuffer			par_dy;
	private final ArgCallBuffer			par_title;
	protected JFrame					frame	= null;
	/**
	 * Goes from PREPARED to RUNNING in setRunState and to CLOSED in closeFrame; callMethod2
	 * rejects every call once CLOSED.
	 */
	private A_Swing_Frame.STATE			state	= A_Swing_Frame.STATE.PREPARED;
	/**
	 * Frames of objects that named this one as parent; created on the first registration and
	 * disposed together with this frame in cleanUp.
	 */
	private ArrayList<JFrame>			childs	= null;


	public A_Swing_Frame(final Call parent) {
		// The buffer index follows the argument's position in each constructor form; forms without
		// size or title leave those buffers null, and init skips them.
		this.par_parent = parent == null ? null : new ArgCallBuffer(0, parent);
		this.par_dx = null;
		this.par_dy = null;
		this.par_title = null;
	}

	public A_Swing_Frame(final Call parent, final Call title) {
		this.par_parent = parent == null ? null : new ArgCallBuffer(0, parent);
		this.par_dx = null;
		this.par_dy = null;
		this.par_title = new ArgCallBuffer(1, title);
	}

	public A_Swing_Frame(final Call parent, final Call dx, final Call dy) {
		this.par_parent = parent == null ? null : new ArgCallBuffer(0, parent);
		this.par_dx = new ArgCallBuffer(1, dx);
		this.par_dy = new ArgCallBuffer(2, dy);
		this.par_title = null;
	}

	public A_Swing_Frame(final Call parent, final Call dx, final Call dy, final Call title) {
		this.par_parent = parent == null ? null : new ArgCallBuffer(0, parent);
		this.par_dx = new ArgCallBuffer(1, dx);
		this.par_dy = new ArgCallBuffer(2, dy);
		this.par_title = new ArgCallBuffer(3, title);
	}

	private void registerFrame(final JFrame frame) {
		Err.ifNull(frame);
		if(this.childs == null)
			this.childs = new ArrayList<>();
		this.childs.add(frame);
	}

	/**
	 * Closes every running top-level frame (editor's stop); cleanUp runs as on a user's close.
	 */
	public static void terminateAll() {
		// OPEN is a concurrent key set, so iterating it while cleanUp removes frames on the event
		// thread does not throw.
		for(final A_Swing_Frame f : A_Swing_Frame.OPEN)
			SwingUtilities.invokeLater(f.frame::dispose);
	}

	@Override
	public void init(final CallRuntime cr) {
		this.frame = new JFrame();
		// Disposing on close fires windowClosed, which is the only place the listener below starts
		// cleanUp.
		this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		if(this.par_parent != null) {
			// When the parent buffer yields a frame, this frame goes into that parent's childs, so
			// closing the parent disposes it too.
			final A_Swing_Frame parent = this.par_parent.init(cr, this, A_Swing_Frame.class);
			if(parent != null)
				parent.registerFrame(this.frame);
		}

		// BASE CONFIG
		final GridLayout l = new GridLayout(0, 1);
		// GridLayout(0, 1) is one column with as many rows as components, so each add stacks
		// vertically.
		this.frame.setLayout(l);

		final ImageIcon img = new ImageIcon(this.getClass().getClassLoader().getResource("jar/logo/jaymo_icon_256.png"));
		this.frame.setIconImage(img.getImage());

		// CONFIG OF SUBCLASS
		if(this.par_dx != null && this.par_dy != null) {
			final int width = Lib_Convert.getIntValue(cr, this.par_dx.init(cr, this, A_IntNumber.class));
			final int height = Lib_Convert.getIntValue(cr, this.par_dy.init(cr, this, A_IntNumber.class));
			this.frame.setSize(width, height);
		}
		if(this.par_title != null) {
			final String title = Lib_Convert.getStringValue(cr, this.par_title.init(cr, this, Str.class));
			this.frame.setTitle(title);
		}

		this.frame.addWindowListener(new WindowListener() {

			@Override
			public void windowOpened(final WindowEvent e) {/* nicht verwendet */}

			@Override
			public void windowClosing(final WindowEvent e) {/* nicht verwendet */}

			@Override
			public void windowClosed(final WindowEvent e) {
				// Uses the CallRuntime captured in init, because the event arrives later on the
				// event thread.
				A_Swing_Frame.this.cleanUp(cr);
			}

			@Override
			public void windowIconified(final WindowEvent e) {/* nicht verwendet */}

			@Override
			public void windowDeiconified(final WindowEvent e) {/* nicht verwendet */}

			@Override
			public void windowActivated(final WindowEvent e) {/* nicht verwendet */}

			@Override
			public void windowDeactivated(final WindowEvent e) {/* nicht verwendet */}
		});

	}

	@Override
	protected final I_Object callMethod2(final CallRuntime cr, final String method) {
		// Checked before the switch, so every method, subclass ones included, fails once the frame
		// is closed.
		if(this.state == A_Swing_Frame.STATE.CLOSED) throw new ExecError(cr, "Illegal Frame-Access", "This Frame is already closed");

		switch(method) {
			case "getTitle": {
				cr.argsNone();
				return new Str(this.frame.getTitle());
			}
			case "setTitle": {
				final String title = Lib_Convert.getStringValue(cr, cr.args(this, Str.class)[0]);
				this.frame.setTitle(title);
				return this;
			}
			case "setSize": {
				this.mSize(cr, SIZE.CURRENT);
				return this;
			}
			case "setSizeMin": {
				this.mSize(cr, SIZE.MIN);
				return this;
			}
			case "add": {
				final I_Object[] objects = cr.argsVar(this, 1, 0);
				// Each argument must be an I_Swing_Object; its component is added to the content
				// pane in argument order.
				for(final I_Object o : objects) {
					final I_Swing_Object so = cr.argType(o, I_Swing_Object.class);
					this.frame.getContentPane().add(so.getSwing());
				}
				return this;
			}
			case "pack":
				cr.argsNone();
				this.frame.pack();
				return this;
			case "maximize":
				cr.argsNone();
				// OR-ing keeps any extended-state bits already set while adding both maximize
				// flags.
				this.frame.setExtendedState(this.frame.getExtendedState() | Frame.MAXIMIZED_BOTH);
				return this;
			case "close": {
				cr.argsNone();
				this.closeFrame(cr, true);
				return Nil.NIL;
			}

		}
		return this.callMethod3(cr, method);
	}

	protected abstract I_Object callMethod3(CallRuntime cr, String method);

	protected void closeFrame(final CallRuntime cr, boolean stateCheck) {

		// With stateCheck false no state is tested, and the frame is closed from whatever state it
		// is in.
		if(stateCheck) switch(this.state) {
		case PREPARED:
			throw new ExecError(cr, "Illegal Frame-Access", "This frame is not running.");
		case CLOSED:
			throw new ExecError(cr, "Illegal Frame-Access", "This frame is already closed.");
		default:
		}

		// Queued behind a pending show, so the frame is displayable and the listener sees the close.
		SwingUtilities.invokeLater(this.frame::dispose);
		// cleanUp is called by the WindowEventListener
		this.state = A_Swing_Frame.STATE.CLOSED;
	}

	protected void setRunState(final CallRuntime cr, boolean stateCheck) {
		if(stateCheck) switch(this.state) {
		case RUNNING:
			throw new ExecError(cr, "Illegal Frame-Access", "This frame is already running.");
		case CLOSED:
			throw new ExecError(cr, "Illegal Frame-Access", "This frame is closed.");
		default:
		}

		// OPEN.add returns false for a frame already in the set, so a repeated start with
		// stateCheck false registers at most one fork per top-level frame.
		if(this.par_parent == null && A_Swing_Frame.OPEN.add(this)) cr.getApp().registerFork();
		this.state = A_Swing_Frame.STATE.RUNNING;
	}

	protected boolean isRunning() {
		if(this.state == A_Swing_Frame.STATE.RUNNING) return true;
		return false;
	}

	protected void cleanUp(final CallRuntime cr) {
		if(this.childs != null)
			for(final Frame f : this.childs) {
				f.setVisible(false);
				f.dispose();
			}
		this.frame.dispose();

		// Removal succeeds only once, so a repeated cleanUp cannot call checkExit twice for the
		// same frame; child frames never enter OPEN and skip this.
		if(this.par_parent == null && A_Swing_Frame.OPEN.remove(this)) cr.getApp().checkExit(true);
	}

	private A_Swing_Frame mSize(final CallRuntime cr, final SIZE size) {
		final I_Object[] args = cr.args(this, Int.class, Int.class);

		final int dx = Lib_Convert.getIntValue(cr, args[0]);
		final int dy = Lib_Convert.getIntValue(cr, args[1]);

		// Both sides must be at least 1; for example 0 and 300 throw with "got 0/300".
		if(dx <= 0 || dy <= 0) throw new ExecError(cr, "Value out of bounds", new StringBuilder("Minimum of 1 useful, got ").append(dx).append("/").append(dy).toString());

		switch(size) {
			case CURRENT:
				this.frame.setSize(dx, dy);
				break;
			case MIN:
				this.frame.setMinimumSize(new Dimension(dx, dy));
				break;
			case MAX:
				this.frame.setMaximumSize(new Dimension(dx, dy));
				break;
		}
		return this;
	}

	@Override
	public Component getSwing() {
		return this.frame;
	}

	protected enum STATE {
		PREPARED, // initialisiert
		RUNNING,  // gestartet
		CLOSED;   // geschlossen
	}

	private enum SIZE {
		CURRENT, MIN, MAX;
	}

}
