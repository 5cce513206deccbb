/*
 * Maps the list control's script methods onto abstract hooks. add and set/setItems change the
 * items and return the receiver, getSelection returns the hook's list directly, and unknown names
 * give null.
 */
package org.quatevia.lib.gui.control.scroll;

import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;

public abstract class A_JG_ListM implements I_JG_Methods {

	@Override
	public final I_Object call( final CallRuntime cr, final String method, final I_Object obj ) {

		switch( method ) {
			case "add":
				// At least one argument is required, and each must be a Str.
				final I_Object[] items = cr.argsVar( obj, 1, Str.class );
				this.add( items );
				return obj;

			case "getSelection":
				cr.argsNone();
				// The hook's JMo_List is returned as it is, without wrapping.
				return this.getSelection();

			case "set":
			case "setItems":
				// set and setItems are aliases; the single argument is requested as a JMo_List
				// before the cast.
				final JMo_List list = (JMo_List)cr.args( obj, JMo_List.class )[0];
				this.setItems( cr, list );
				return obj;
		}

		return null;
	}

	abstract public JMo_List getSelection();

	abstract public void add( I_Object[] items );

	abstract public void setItems( CallRuntime cr, JMo_List items );
}
