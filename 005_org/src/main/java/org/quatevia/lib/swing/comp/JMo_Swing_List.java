/*
 * Wraps a Swing JList inside a scroll pane as a script object whose items come from a JMo_List. An
 * optional constructor argument is buffered and only evaluated in init, which builds the Swing
 * parts and loads the items. Script calls to setData or set replace the items, getSelection
 * converts the selected Java values back into a JMo_List, and each selection change runs the
 * @select event.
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

	private JList<Object>	list;
	private JScrollPane		pane;

	/**
	 * Holds the unevaluated constructor argument at position 0; it stays null with the no-argument
	 * constructor, and init then leaves the list empty.
	 */
	private ArgCallBuffer	initList	= null;


	public JMo_Swing_List() {}


	public JMo_Swing_List( final Call list ) {
		this.initList = new ArgCallBuffer( 0, list );
	}

	@Override
	public Component getSwing() {
		// Hands out the scroll pane rather than the list, so layouts place the list together with
		// its scrollbars.
		return this.pane;
	}


	@SuppressWarnings( {
		"unused",
		"unchecked"
	} )
	@Override
	public void init( final CallRuntime cr ) {
		this.list = new JList<Object>();
		this.pane = new JScrollPane( this.list );

		if( this.initList != null ) {
			final JMo_List o = this.initList.init( cr, this, JMo_List.class );
			this.iSetData( cr, o );
		}

		// Each selection change runs the script's @select handler with this object as argument.
		this.list.addListSelectionListener( e -> this.eventRun( cr, "@select", this ) );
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


	@SuppressWarnings( {
		"unused"
	} )
	@Override
	public I_Object callMethod4( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "getSelection": {
				cr.argsNone();
				final List<Object> selected = this.list.getSelectedValuesList();
				final ArrayList<I_Object> al = new ArrayList<>();
				selected.forEach( e -> {
					final I_Object e2 = Lib_Java.javaToJmo( e );
					al.add( e2 );
				} );
				return new JMo_List( al );
			}
			case "setData":
			case "set": {
				final JMo_List list = (JMo_List)cr.args( this, JMo_List.class )[0];
				this.iSetData( cr, list );
				return this;
			}
		}
		return null;
	}


	/**
	 * Converts each element of the script list to a plain Java value in order and replaces the
	 * whole content of the JList; an empty list clears it.
	 */
	private void iSetData( final CallRuntime cr, final JMo_List list ) {
		final ArrayList<I_Object> al = list.getInternalCollection();
		final int size = al.size();
		final Object[] listData = new Object[size];

		for( int i = 0; i < size; i++ ) {
			final I_Object element = al.get( i );
			listData[i] = Lib_Java.jmoToJava( element, cr.getDebugInfo() );
		}
		this.list.setListData( listData );
	}


}
