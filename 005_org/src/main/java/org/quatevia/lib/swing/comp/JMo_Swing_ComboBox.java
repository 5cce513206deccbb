/*
 * Wraps a JComboBox of Str items. set/setItems replaces the whole item list with the given
 * arguments, and get/getItem returns the selected item. No events are accepted, and init must run
 * first because the combo box is created there.
 */
package org.quatevia.lib.swing.comp;

import javax.swing.JComboBox;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public class JMo_Swing_ComboBox extends A_Swing_JComponent {

	private JComboBox<Str> combo;

	public void init( final CallRuntime cr ) {
		this.combo = new JComboBox<>();
	}


	public I_Object callMethod4( final CallRuntime cr, final String method ) {
		switch( method ) {
		case "set":
		case "setItems":
			final I_Object[] ao = cr.argsVar( this, 0, 0 );
			// The list is cleared first, so each call replaces the items rather than appending to
			// them. Each argument is checked as a Str by argType before it is added. Duplicates
			// within one call are kept.
			this.combo.removeAllItems();
			for( final I_Object arg : ao ) {
				final Str item = cr.argType( arg, Str.class );
				this.combo.addItem( item );
			}
			return this;

		case "get":
		case "getItem":
			cr.argsNone();
			// Returns nil when the list is empty and nothing is selected.
			final Str item = (Str)this.combo.getSelectedItem();
			return item == null ? Nil.NIL : item;
		}

		return null;
	}


	public boolean validateEvent( final CallRuntime cr, final String event ) {
		return false;
	}


	public JComboBox<Str> getSwing() {
		return this.combo;
	}


	public String toString( final CallRuntime cr, final STYPE type ) {
		// Shows the item count, so three items print as <3>. Before init the count is 0.
		final int a = this.combo == null ? 0 : this.combo.getItemCount();
		return this.toString() + "<" + a + ">";
	}

}
