package org.quatevia.lib.swing.control.scroll.composit.canvas.deco;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import org.quatevia.error.ExecError;
import org.quatevia.lib.swing.A_Swing_Object;
import org.quatevia.lib.swing.I_Swing_Object;
import org.quatevia.lib.swing.layout.Swing_FlexItem;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

/**
 * Base of script windows. The subclass makes the window (pCreateFrame); this class gives it a
 * content panel with a SpringLayout, where "add" places a component and returns its FlexItem.
 * State moves PREPARED, then RUNNING, then CLOSED.
 */
public abstract class A_Swing_Window extends A_Swing_Object {

	private static final List<A_Swing_Window> ACTIVE_MAINS = new CopyOnWriteArrayList<>();

	private final ArgCallBuffer	par_parent;
	private final ArgCallBuffer	par_dx;
	private final ArgCallBuffer	par_dy;
	private final ArgCallBuffer	par_title;
	private Window				window	= null;
	private JPanel				panel	= null;
	private SpringLayout		layout	= null;
	private STATE				state	= STATE.PREPARED;


	public A_Swing_Window(final Call parent) {
		this(parent, null, null, null);
	}

	public A_Swing_Window(final Call parent, final Call title) {
		this(parent, null, null, title);
	}

	public A_Swing_Window(final Call parent, final Call dx, final Call dy) {
		this(parent, dx, dy, null);
	}

	public A_Swing_Window(final Call parent, final Call dx, final Call dy, final Call title) {
		// The argument positions count without the parent, which scripts do not pass to a main window.
		final int offset = parent == null ? 0 : 1;
		this.par_parent = parent == null ? null : new ArgCallBuffer(0, parent);
		this.par_dx = dx == null ? null : new ArgCallBuffer(offset, dx);
		this.par_dy = dy == null ? null : new ArgCallBuffer(offset + 1, dy);
		this.par_title = title == null ? null : new ArgCallBuffer(dx == null ? offset : offset + 2, title);
	}


	/**
	 * Windows that run now, in the order they were started.
	 */
	protected static void addActiveMain(final A_Swing_Window main) {
		A_Swing_Window.ACTIVE_MAINS.add(main);
	}

	/**
	 * Closes every running window; its cleanUp runs as on a user's close.
	 */
	protected static void disposeActiveMains() {
		for(final A_Swing_Window main : A_Swing_Window.ACTIVE_MAINS)
			main.iDispose();
	}

	@Override
	public final void init(final CallRuntime cr) {
		Frame parentFrame = null;
		if(this.par_parent != null) {
			final A_Swing_Window parent = this.par_parent.init(cr, this, A_Swing_Window.class);
			if(parent.window instanceof Frame)
				parentFrame = (Frame)parent.window;
		}
		this.window = this.pCreateFrame(parentFrame);

		this.layout = new SpringLayout();
		this.panel = new JPanel(this.layout);
		this.pReplace(this.panel);

		if(this.par_dx != null && this.par_dy != null) {
			final int dx = Lib_Convert.getIntValue(cr, this.par_dx.init(cr, this, A_IntNumber.class));
			final int dy = Lib_Convert.getIntValue(cr, this.par_dy.init(cr, this, A_IntNumber.class));
			this.window.setSize(dx, dy);
		}
		if(this.par_title != null)
			this.pSetTitle(Lib_Convert.getStringValue(cr, this.par_title.init(cr, this, Str.class)));

		this.init2(cr);
	}

	public abstract void init2(CallRuntime cr);

	/**
	 * Events are named without the runtime here.
	 */
	public abstract boolean validateEvent(String event);

	@Override
	public final boolean validateEvent(final CallRuntime cr, final String event) {
		return this.validateEvent(event);
	}

	@Override
	protected final I_Object callMethod2(final CallRuntime cr, final String method) {
		if(this.state == STATE.CLOSED) throw new ExecError(cr, "Illegal window access", "This window is already closed");

		switch(method) {
			case "getTitle":
				cr.argsNone();
				return new Str(this.pGetTitle());
			case "setTitle":
				this.pSetTitle(Lib_Convert.getStringValue(cr, cr.args(this, Str.class)[0]));
				return this;
			case "setSize":
				return this.mSetSize(cr);
			case "add":
				return this.mAdd(cr);
			case "close":
				cr.argsNone();
				if(this.state != STATE.RUNNING) throw new ExecError(cr, "Illegal window access", "This window is not running");
				this.window.dispose();
				return Nil.NIL;
		}
		return this.callMethod3(cr, method);
	}

	protected abstract I_Object callMethod3(CallRuntime cr, String method);

	protected abstract Window pCreateFrame(Frame parent);

	protected abstract String pGetTitle();

	/**
	 * Puts the component in as the whole content of the window.
	 */
	protected abstract void pReplace(Component comp);

	protected abstract void pSetTitle(String title);

	/**
	 * With stateCheck, only a PREPARED window may start.
	 */
	protected void setRunState(final CallRuntime cr, final boolean stateCheck) {
		if(stateCheck && this.state != STATE.PREPARED)
			throw new ExecError(cr, "Illegal window access", this.state == STATE.RUNNING ? "This window is already running" : "This window is closed");
		this.state = STATE.RUNNING;
	}

	/**
	 * Runs once, when the window is closed or the app ends. A running main window ends its fork.
	 */
	protected void cleanUp(final CallRuntime cr) {
		final boolean wasRunning;
		synchronized(this) {
			if(this.state == STATE.CLOSED) return;
			wasRunning = this.state == STATE.RUNNING;
			this.state = STATE.CLOSED;
		}
		A_Swing_Window.ACTIVE_MAINS.remove(this);
		this.iDispose();
		if(wasRunning && this.par_parent == null)
			cr.getApp().checkExit(true);
	}

	/**
	 * Off the event thread (the app's end) the caller does not wait for the disposal.
	 */
	private void iDispose() {
		if(SwingUtilities.isEventDispatchThread())
			this.window.dispose();
		else
			SwingUtilities.invokeLater(this.window::dispose);
	}

	private Swing_FlexItem mAdd(final CallRuntime cr) {
		final I_Swing_Object so = (I_Swing_Object)cr.args(this, I_Swing_Object.class)[0];
		final Component comp = so.getSwing();
		this.panel.add(comp);
		this.panel.revalidate();
		return new Swing_FlexItem(this.panel, this.layout, comp, null);
	}

	private A_Swing_Window mSetSize(final CallRuntime cr) {
		final I_Object[] args = cr.args(this, Int.class, Int.class);
		final int dx = Lib_Convert.getIntValue(cr, args[0]);
		final int dy = Lib_Convert.getIntValue(cr, args[1]);
		if(dx <= 0 || dy <= 0) throw new ExecError(cr, "Value out of bounds", "Minimum of 1 useful, got " + dx + "/" + dy);
		this.window.setSize(dx, dy);
		return this;
	}


	private enum STATE {
		PREPARED, RUNNING, CLOSED
	}

}
