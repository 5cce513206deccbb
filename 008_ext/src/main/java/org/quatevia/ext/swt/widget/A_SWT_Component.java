/*
 * Base for script objects backed by an SWT widget, letting properties and events be set before the
 * widget exists. pendingStyle gathers style bits and pending queues procedures. createSWT builds
 * the widget with those bits, runs the queue, calls swtInit1, then runs the procedures of events
 * that validateEvent saw early. Each stored event procedure is cleared after it runs.
 */
package org.quatevia.ext.swt.widget;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;
import de.mn77.base.event.Procedure;
import de.mn77.base.sys.MOut;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.widgets.Widget;
import org.quatevia.ext.swt.core.A_SWT_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public abstract class A_SWT_Component<TA> extends A_SWT_Object<TA> {

	private ArrayList<Procedure> pendingProc = null;
	private int pendingStyle = 0;

	private TA swt;
	private final HashMap<String, Procedure> eventMap = new HashMap<>();
	private final ArrayList<String> pendingEvents = new ArrayList<>();


	@Override
	public final TA createSWT(final CallRuntime cr, final Widget parent) {
		this.swt = this.swtCreate(parent, this.pendingStyle);
		Err.ifNull(1, this.swt);
		if(this.swt instanceof Widget)
			((Widget)this.swt).setData(this);
		else
			MOut.warning("Kann setData nicht aufrufen!", this.swt.getClass());

		// Queued procedures run in the order they were queued, before swtInit1.
		if(this.pendingProc != null)
			for(final Procedure v:this.pendingProc)
				v.execute();
		this.swtInit1(cr);

		for(final String event:this.pendingEvents) {
			final Procedure proc = this.eventMap.get(event);
			if(proc != null) {
				proc.execute();
				// Nulling the entry keeps the procedure from attaching a second listener if the
				// event is validated again.
				this.eventMap.put(event, null);
			}
		}
		return this.swt;
	}

	public final void init(final CallRuntime cr) {
		this.jmoInit1(cr);
	}

	/**
	 * Only valid before creation; flags accumulate by OR, e.g. PUSH then BORDER gives PUSH |
	 * BORDER.
	 */
	public void pendingStyle(int style) {
		if(this.isCreated())
			throw new RuntimeException("SWT-Widget already created. This function can only be set before the Main.run function.");
		this.pendingStyle |= style;
	}

	@Override public TA swt() {
		if(this.swt == null) throw new Err_Runtime("SWT-Object isn't created yet!");
		return this.swt;
	}

	/**
	 * Returns whether the event was ever registered, even if its procedure has already run; before
	 * creation the name is only queued for createSWT.
	 */
	public final boolean validateEvent(final String event) {
		final boolean exist = this.eventMap.containsKey(event);

		if(this.swt == null)
			this.pendingEvents.add(event);
		else {
			final Procedure proc = this.eventMap.get(event);
			if(proc != null) {
				proc.execute();
				this.eventMap.put(event, null);
			}
		}
		return exist;
	}


	protected final I_Object callMethod(final CallRuntime cr, final String method) {
		return this.jmoMethod1(cr, method);
	}

	@Override
	protected boolean isCreated() {
		if(this.swt != null) return true;
		return false;
	}

	abstract protected void jmoInit1(CallRuntime cr);

	abstract protected I_Object jmoMethod1(CallRuntime cr, String method);

	/**
	 * Runs the procedure at once when the widget exists, otherwise queues it for createSWT.
	 */
	protected void pending(final Procedure v) { //TODO: kann man es löschen wenn das Widget Disposed wird?
		if(this.swt != null)
			v.execute();
		else {
			if(this.pendingProc == null) this.pendingProc = new ArrayList<>();
			this.pendingProc.add(v);
		}
	}

	/**
	 * The first registration for a name wins, but putIfAbsent also fills an entry already nulled
	 * after running, so a later registration can store a new procedure.
	 */
	protected void registerEvent(final String event, final Procedure add) {
		this.eventMap.putIfAbsent(event, add);
	}

	abstract protected TA swtCreate(Widget parent, int style);

	abstract protected void swtInit1(CallRuntime cr);
}
