/*
 * Provides a selectable list: a JList inside a JScrollPane, and getSwing returns the pane so the
 * list scrolls inside its container. Data arrives as a JMo_List, and each element is converted
 * with Lib_Java.jmoToJava. getSelection converts the selected Java values back with javaToJmo.
 * Selection changes fire "@select".
 */
package org.quatevia.lib.swing.comp;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Java;

public class JMo_Swing_List extends A_Swing_JComponent {

	private JList<Object>   list;
	private JScrollPane pane;

	/**
	 * Holds the optional constructor argument until init resolves it as a JMo_List.
	 */
	private ArgCallBuffer initList = null;


	public JMo_Swing_List() {
	}

	public JMo_Swing_List(final Call list) {
		this.initList = new ArgCallBuffer(0, list);
	}

	@Override
	public void init(final CallRuntime cr) {
		this.list = new JList<>();
		this.pane = new JScrollPane(this.list);

		if(this.initList != null) {
			final JMo_List o = (JMo_List)this.initList.init(cr, this, JMo_List.class);
			this.iSetData(cr, o);
		}

		// The listener is registered after the initial data is loaded, so loading in init cannot
		// trigger "@select".
		this.list.addListSelectionListener(e -> this.eventRun(cr, "@select", this));
	}


	@Override
	public I_Object callMethod4(final CallRuntime cr, final String method) {

		switch(method) {
			case "getSelection":
				return this.getSelection(cr);
			case "setData":
			case "set":
				final JMo_List list = (JMo_List)cr.args(this, JMo_List.class)[0];
				this.iSetData(cr, list);
				return this;
		}
		return null;
	}


	@Override
	protected boolean validateEvent(final CallRuntime cr, final String event) {
		return event.equals("@select");
	}


	@Override
	public Component getSwing() {
		return this.pane;
	}


	private JMo_List getSelection(final CallRuntime cr) {
		cr.args();
		// Selected values come back in increasing index order; an empty selection yields an empty
		// JMo_List.
		final List<Object> selected = this.list.getSelectedValuesList();
		final ArrayList<I_Object> al = new ArrayList<>();
		selected.forEach(e -> {
			final I_Object e2 = Lib_Java.javaToJmo(e);
			al.add(e2);
		});
		return new JMo_List(al);
	}

	/**
	 * Replaces the whole content: a three-element JMo_List becomes an Object[3] of converted
	 * values passed to setListData.
	 */
	private void iSetData(final CallRuntime cr, final JMo_List list) {
		final ArrayList<I_Object> al = list.getInternalCollection();
		final int size = al.size();
		final Object[] listData = new Object[size];
		for(int i = 0; i < size; i++) listData[i] = Lib_Java.jmoToJava(al.get(i));
		this.list.setListData(listData);
	}

}
