/*
 * Shows a runtime table in a read-only Swing JTable inside a scroll pane, and keeps the table last
 * set in data so that selected view rows can be read back as runtime rows. init2 builds the table
 * and pane, then lets the init helper apply the buffered argument and register events. Script
 * calls go through the methods helper: selection setters change the JTable selection and then run
 * "@select" directly. Selection getters map selected indices back into data. The table model reads
 * the runtime table live rather than copying it.
 */
package org.quatevia.lib.swing.control.scroll.composit;

import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.struct.table.I_Table;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.quatevia.lib.gui.control.scroll.composit.A_JG_TableI;
import org.quatevia.lib.gui.control.scroll.composit.A_JG_TableM;
import org.quatevia.lib.swing.control.A_Swing_JComponent;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.struct.JMo_Table;
import org.quatevia.runtime.CallRuntime;

public class JMo_Swing_Table extends A_Swing_JComponent {

	private JTable			table;
	private JScrollPane		pane;
	private ArgCallBuffer	arg0	= null;
	/**
	 * Null until a table is set, and the selection getters check for that.
	 */
	private JMo_Table		data	= null;

	private final A_JG_TableM	methods	= new A_JG_TableM() {

		@Override
		public void setTable(final CallRuntime cr, final JMo_Table table) {
			iSetData(cr, table);
		}

		@Override
		public I_Object getSelectionRow() {
			final int selected = JMo_Swing_Table.this.table.getSelectedRow();
			// JTable reports -1 when no row is selected; both that case and a missing table give
			// NIL.
			if(selected == -1 || JMo_Swing_Table.this.data == null) return Nil.NIL;
			final Object[] row1 = JMo_Swing_Table.this.data.getInternalObject().getRow(selected);
			final SimpleList<I_Object> al = new SimpleList<>(row1.length);
			al.addMore((I_Object[])row1);
			return new JMo_List(al);
		}

		@Override
		public JMo_Table getSelectionTable() {
			final int[] selected = JMo_Swing_Table.this.table.getSelectedRows();
			// Without data the result is an empty table of width 0, even if rows happen to be
			// selected.
			if(JMo_Swing_Table.this.data == null) return new JMo_Table(new ArrayTable<>(0));
			final I_Table<I_Object> source = JMo_Swing_Table.this.data.getInternalObject();
			final ArrayTable<I_Object> result = new ArrayTable<>(source.width());
			// getSelectedRows is ascending, so selecting rows 3 and 1 yields a two-row table
			// holding source rows 1 and then 3.
			for(final int sel : selected) {
				final Object[] row = source.getRow(sel);
				result.add((I_Object[])row);
			}
			return new JMo_Table(result);
		}

		@Override
		public void selectRows(final CallRuntime cr, final int[] ia) {
			// Clearing first makes the result exactly the given rows; each row is added as a
			// one-row interval, and "@select" runs once after all of them.
			JMo_Swing_Table.this.table.clearSelection();
			for(final int r : ia)
				JMo_Swing_Table.this.table.addRowSelectionInterval(r, r);
			eventRun(cr, "@select", JMo_Swing_Table.this);
		}

		@Override
		public void selectRow(final CallRuntime cr, final int index) {
			JMo_Swing_Table.this.table.clearSelection();
			JMo_Swing_Table.this.table.addRowSelectionInterval(index, index);
			eventRun(cr, "@select", JMo_Swing_Table.this);
		}

		@Override
		public void selectRange(final CallRuntime cr, final int from, final int to) {
			JMo_Swing_Table.this.table.clearSelection();
			// The interval is inclusive at both ends, so (2, 4) selects rows 2, 3 and 4. An index
			// outside the row count makes Swing throw IllegalArgumentException.
			JMo_Swing_Table.this.table.addRowSelectionInterval(from, to);
			eventRun(cr, "@select", JMo_Swing_Table.this);
		}

		@Override
		public void scrollTop() {
			// Deferred to the Swing event thread, so it runs after the events already queued
			// there.
			SwingUtilities.invokeLater(() -> JMo_Swing_Table.this.pane.getVerticalScrollBar().setValue(0));
		}

		@Override
		public void selectAll(final CallRuntime cr) {
			JMo_Swing_Table.this.table.selectAll();
			eventRun(cr, "@select", JMo_Swing_Table.this);
		}

		@Override
		public void selectNone() {
			// Unlike the other selection setters, this one does not run "@select".
			JMo_Swing_Table.this.table.clearSelection();
		}

	};

	private final A_JG_TableI	inits	= new A_JG_TableI() {

		@Override
		protected void arg0table(final CallRuntime cr, final JMo_Table table) {
			iSetData(cr, table);
		}

		@Override
		protected void atSelect(final CallRuntime cr, final String ev) {
			// The event runs on every mouse click, even when the selection stays the same.
			// Keyboard selection changes do not run it.
			JMo_Swing_Table.this.table.addMouseListener(new MouseListener() {

				@Override
				public void mouseClicked(final MouseEvent e) {
					eventRun(cr, ev, JMo_Swing_Table.this);
				}

				@Override
				public void mouseEntered(final MouseEvent e) {}

				@Override
				public void mouseExited(final MouseEvent e) {}

				@Override
				public void mousePressed(final MouseEvent e) {}

				@Override
				public void mouseReleased(final MouseEvent e) {}

			});
		}

	};

	public JMo_Swing_Table() {}

	public JMo_Swing_Table(final Call table) {
		this.arg0 = new ArgCallBuffer(0, table);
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
		this.table = new JTable();
		this.pane = new JScrollPane(this.table);
		this.inits.init(cr, this, this.arg0);
	}

	@Override
	protected boolean validateEvent2(final String event) {
		return this.inits.validateEvent(event);
	}

	// internal

	private void iSetData(final CallRuntime cr, final JMo_Table table) {
		// Stored before building the model so the selection getters index the same table the view
		// shows.
		this.data = table;
		final I_Table<I_Object> al = table.getInternalObject();
		final AbstractTableModel model = new AbstractTableModel() {

			private static final long serialVersionUID = 1L;

			@Override
			public int getColumnCount() {
				return al.width();
			}

			@Override
			public String getColumnName(final int column) {
				final I_Object[] names = table.getInternalColumnNames();
				// Without column names, every header is the empty string.
				return names == null ? "" : names[column].toString();
			}

			@Override
			public int getRowCount() {
				return al.size();
			}

			@Override
			public Object getValueAt(final int row, final int col) {
				// The table is addressed column first, so view cell (row 2, col 0) reads al.get(0,
				// 2).
				return al.get(col, row);
			}

			@Override
			public boolean isCellEditable(final int row, final int column) {
				return false;
			}

		};
		// Replacing the model is the only way new data reaches the view, because each call builds
		// a fresh model around the given table.
		JMo_Swing_Table.this.table.setModel(model);
	}

}
