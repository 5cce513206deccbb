/*
 * Shows a list of runtime values in a Swing JList inside a scroll pane, backed by a
 * DefaultListModel. The public constructor may buffer an initial list argument, and init2 builds
 * the model, list and pane before handing that buffer to the init helper. Script method calls go
 * to the methods helper and event checks to the inits helper, and both reach the shared model and
 * list through the outer instance. Items put in through setItems or the initial argument are
 * stored as converted Java objects, while add stores plain strings.
 */
package org.quatevia.lib.swing.control.scroll;

import de.mn77.base.data.struct.SimpleList;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

import org.quatevia.lib.gui.control.scroll.A_JG_ListI;
import org.quatevia.lib.gui.control.scroll.A_JG_ListM;
import org.quatevia.lib.swing.control.A_Swing_JComponent;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Java;

public class JMo_Swing_List extends A_Swing_JComponent {

	private DefaultListModel<Object>	dlm;
	private JList<Object>				list;
	private JScrollPane					pane;
	/**
	 * Stays null when the no-argument constructor is used.
	 */
	private ArgCallBuffer				arg0	= null;

	private final A_JG_ListM			methods	= new A_JG_ListM() {

		@Override
		public void add(final I_Object[] items) {
			for(final I_Object item : items)
				JMo_Swing_List.this.dlm.addElement(item.toString());
		}

		@Override
		public JMo_List getSelection() {
			// Values come back in ascending index order, and each is converted back to a runtime
			// object by javaToJmo.
			final List<Object> selected = JMo_Swing_List.this.list.getSelectedValuesList();
			final SimpleList<I_Object> al = new SimpleList<>(selected.size());
			for(final Object e : selected)
				al.add(Lib_Java.javaToJmo(e));
			return new JMo_List(al);
		}

		@Override
		public void setItems(final CallRuntime cr, final JMo_List items) {
			iSetData(cr, items);
		}

	};

	private final A_JG_ListI			inits	= new A_JG_ListI() {

		@Override
		protected void arg0list(final CallRuntime cr, final JMo_List list) {
			iSetData(cr, list);
		}

		@Override
		protected void atSelect(final CallRuntime cr, final String event) {
			// Runs for every ListSelectionEvent, including events whose valueIsAdjusting flag is
			// set, so a mouse drag can run the event several times.
			JMo_Swing_List.this.list.addListSelectionListener((final ListSelectionEvent e) -> eventRun(cr, event, JMo_Swing_List.this));
		}

	};

	public JMo_Swing_List() {}

	public JMo_Swing_List(final Call list) {
		this.arg0 = new ArgCallBuffer(0, list);
	}

	@Override
	public I_Object callMethod2(final CallRuntime cr, final String method) {
		return this.methods.call(cr, method, this);
	}

	@Override
	public JComponent getSwing() {
		return this.pane;
	}

	@Override
	public void init2(final CallRuntime cr) {
		this.dlm = new DefaultListModel<>();
		this.list = new JList<>(this.dlm);
		this.pane = new JScrollPane(this.list);
		// Must follow the three constructions above, because the init callbacks dereference dlm
		// and list.
		this.inits.init(cr, this, this.arg0);
	}

	@Override
	protected boolean validateEvent2(final String event) {
		return this.inits.validateEvent(event);
	}

	// internal

	private void iSetData(final CallRuntime cr, final JMo_List list) {
		// Converts all items before clearing the model, so if a conversion throws, the old
		// contents stay visible.
		final SimpleList<I_Object> al = list.getInternalCollection();
		final int size = al.size();
		final Object[] listData = new Object[size];
		for(int i = 0; i < size; i++)
			listData[i] = Lib_Java.jmoToJava(cr, al.get(i), null);
		this.dlm.clear();
		for(final Object o : listData)
			this.dlm.addElement(o);
	}

}
