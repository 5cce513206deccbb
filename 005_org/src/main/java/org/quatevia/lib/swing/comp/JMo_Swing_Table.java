/*
 * Shows a table of script values read-only in a Swing JTable inside a scroll pane. The JMo_Table
 * given at construction or through setData or set is kept in the data field and wrapped by a table
 * model that reads from it. The selection queries use that field to map Swing's zero-based rows to
 * the table's one-based rows. Mouse clicks and selections made from script run @select. init must
 * run first, because every method uses the JTable and pane it creates.
 */
package org.quatevia.lib.swing.comp;

import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.struct.table.MTable;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.struct.JMo_Table;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Swing_Table extends A_Swing_JComponent {

	private JTable			table;
	private JScrollPane		pane;

	private ArgCallBuffer	initTable	= null;

	/**
	 * The table currently shown; it stays null until data is set, and in that case the first-row
	 * and sub-table queries return nil.
	 */
	private JMo_Table		data		= null;


	public JMo_Swing_Table() {}


	public JMo_Swing_Table( final Call table ) {
		this.initTable = new ArgCallBuffer( 0, table );
	}


	@Override
	public Component getSwing() {
		return this.pane;
	}


	@SuppressWarnings( {
		"unused"
	} )
	@Override
	public void init( final CallRuntime cr ) {
		this.table = new JTable();
		this.pane = new JScrollPane( this.table );

		if( this.initTable != null ) {
			this.data = this.initTable.init( cr, this, JMo_Table.class );
			this.iSetData( cr, this.data );
		}

		this.table.addMouseListener( new MouseListener() {

			@Override
			public void mouseClicked( final MouseEvent e ) {
				// Every click on the table runs @select, even one that leaves the selection
				// unchanged.
				JMo_Swing_Table.this.eventRun( cr, "@select", JMo_Swing_Table.this );
			}


			@Override
			public void mousePressed( final MouseEvent e ) {}


			@Override
			public void mouseReleased( final MouseEvent e ) {}


			@Override
			public void mouseEntered( final MouseEvent e ) {}


			@Override
			public void mouseExited( final MouseEvent e ) {}


		} );
	}


	@SuppressWarnings( {
		"unused",
		"unchecked"
	} )
	@Override
	public I_Object callMethod4( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "getSelection":
				return this.iGetSelection( cr );
			case "getSelectedRow":
			case "getSelectionFirstRow":
				return this.iGetSelectionFirstRow( cr );
			case "getSelectionTable":
				return this.iGetSelectionTable( cr );
			case "selectRow":
			case "selectRows":
				this.iSelectRows( cr );
				return this;
			case "selectAll":
				this.iSelectAll( cr, true );
				return this;
			case "selectNone":
				this.iSelectAll( cr, false );
				return this;
			case "scrollTop":
				this.iScrollTop( cr, false );
				return this;
			case "setData":
			case "set":
				this.data = (JMo_Table)cr.args( this, JMo_Table.class )[0];
				this.iSetData( cr, this.data );
				return this;
		}
		return null;
	}


	private I_Object iGetSelectionFirstRow( final CallRuntime cr ) {
		cr.argsNone();
		// getSelectedRow gives the first selected index counted from zero, or -1 when nothing is
		// selected.
		final int selected = this.table.getSelectedRow();
		if( selected == -1 || this.data == null )
			return Nil.NIL;

		// The stored table counts rows from 1, so Swing row 0 is fetched as row 1.
		final I_List<I_Object> row = this.data.getInternalObject().getRow( selected + 1 );

		final ArrayList<I_Object> al = new ArrayList<>();
		row.forEach( item -> al.add( item ) );
		return new JMo_List( al );
	}


	private I_Object iGetSelection( final CallRuntime cr ) {
		cr.argsNone();
		// Returns Swing's zero-based indices as they are, e.g. selecting the first and third rows
		// gives [0, 2].
		int[] selected = this.table.getSelectedRows();

		final ArrayList<I_Object> al = new ArrayList<>();
		for( final int element : selected )
			al.add( new Int( element ) );

		return new JMo_List( al );
	}


	private I_Object iGetSelectionTable( final CallRuntime cr ) {
		cr.argsNone();
		int[] selected = this.table.getSelectedRows();

		if( this.data == null )
			return Nil.NIL;

		final I_Table<I_Object> source = this.data.getInternalObject();
		// The new table has the source's width and takes the selected rows in Swing's ascending
		// order, e.g. a selection of 0 and 2 yields source rows 1 and 3.
		final I_Table<I_Object> result = new MTable<>( source.getWidth() );
		for( final int sel : selected ) {
			final I_List<I_Object> row = source.getRow( sel + 1 );
			result.add( row );
		}

		return new JMo_Table( result );
	}


	private void iSelectRows( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		// The old selection is cleared first, so the arguments replace it rather than extend it.
		this.table.clearSelection();

		// Positions are 1-based
		if( args.length == 1 ) {
			// Array
			if( args[0] instanceof JMo_List ) {
				final ArrayList<I_Object> positions = ( (JMo_List)args[0] ).getInternalCollection();
				for( final I_Object o : positions ) {
					// Every list element must be an integer, and each becomes a one-row interval,
					// e.g. [2, 5] selects Swing rows 1 and 4.
					final int pos = Lib_Convert.getIntValue( cr, cr.argType( o, A_IntNumber.class ) ) - 1;
					this.table.addRowSelectionInterval( pos, pos );
				}
			}
			// Einzeln
			else {
				final int pos = Lib_Convert.getIntValue( cr, cr.argType( args[0], A_IntNumber.class ) ) - 1;
				this.table.addRowSelectionInterval( pos, pos );
			}
		}

		// Range
		else {
			// Two arguments select an inclusive range, e.g. 2 and 4 select Swing rows 1 to 3.
			final int from = Lib_Convert.getIntValue( cr, cr.argType( args[0], A_IntNumber.class ) ) - 1;
			final int to = Lib_Convert.getIntValue( cr, cr.argType( args[1], A_IntNumber.class ) ) - 1;
			this.table.addRowSelectionInterval( from, to );
		}

		// A selection made from script runs @select once, after all rows are added.
		this.eventRun( cr, "@select", this );
	}


	private void iSelectAll( final CallRuntime cr, final boolean all ) {
		cr.argsNone();
		if( all ) {
			this.table.selectAll();
			this.eventRun( cr, "@select", this );
		}
		else
			this.table.clearSelection();
	}


	private void iScrollTop( final CallRuntime cr, final boolean all ) {
		cr.argsNone();
		// The scroll runs later on the Swing event thread, after events that are already queued.
		SwingUtilities.invokeLater( () -> {
			this.pane.getVerticalScrollBar().setValue( 0 );
		} );
	}


	private void iSetData( final CallRuntime cr, final JMo_Table table ) {
		final I_Table<I_Object> al = table.getInternalObject();

		// The model keeps the object returned by getInternalObject and reads from it on each call
		// instead of copying cells.
		final AbstractTableModel model = new AbstractTableModel() {

			private static final long serialVersionUID = 1L;


			@Override
			public String getColumnName( final int column ) {
				final I_Object[] names = table.getInternalColumnNames();
				// Without column names every header is an empty string.
				return names == null
					? ""
					: names[column].toString();
			}


			@Override
			public int getRowCount() {
				return al.size();
			}


			@Override
			public int getColumnCount() {
				return al.getWidth();
			}


			@Override
			public Object getValueAt( final int row, final int col ) {
				// Converts Swing's zero-based row and column to I_Table's one-based, column-first
				// get, e.g. cell row 0, column 2 reads get(3, 1).
				return al.get( col + 1, row + 1 );
			}


			@Override
			public boolean isCellEditable( final int rowIndex, final int columnIndex ) {
				// No cell can be edited, so the view never changes the script data.
				return false;
			}
		};

		this.table.setModel( model );
	}


	@Override
	public boolean validateEvent( final CallRuntime cr, final String event ) {
		switch( event ) {
			case "@select":
				return true;
			default:
				return false;
		}
	}

}
