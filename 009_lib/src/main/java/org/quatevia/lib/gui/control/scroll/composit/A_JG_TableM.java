/*
 * Maps table script calls to abstract hooks for data, selection and scrolling. Script row numbers
 * are 1-based and are converted to 0-based indexes before they reach selectRow, selectRows or
 * selectRange. Mutating calls return the receiver, the selection getters return the hooks' objects
 * directly, and unknown names give null.
 */
package org.quatevia.lib.gui.control.scroll.composit;

import java.util.List;

import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Integer;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.struct.JMo_Table;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public abstract class A_JG_TableM implements I_JG_Methods {

	public abstract I_Object getSelectionRow();
	public abstract JMo_Table getSelectionTable();
	public abstract void setTable( CallRuntime cr, JMo_Table data );

	public abstract void selectRows( CallRuntime cr, int[] index );
	public abstract void selectRow( CallRuntime cr, int index );
	public abstract void selectRange( CallRuntime cr, int from, int to );
	public abstract void selectNone();
	public abstract void selectAll( CallRuntime cr );

	public abstract void scrollTop();


	@Override
	public final I_Object call( final CallRuntime cr, final String method, final I_Object that ) {

		switch( method ) {

			// set and setData are aliases; the single JMo_Table argument goes straight to
			// setTable.
			case "set":
			case "setData":
				final JMo_Table table = cr.arg( that, JMo_Table.class );
				this.setTable( cr, table );
				return that;

			case "selectAll":
				cr.argsNone();
				this.selectAll( cr );
				return that;

			case "selectNone":
				cr.argsNone();
				this.selectNone();
				return that;

			case "selectionRow":
				cr.argsNone();
				return this.getSelectionRow();

			case "selectionTable":
				cr.argsNone();
				return this.getSelectionTable();

			case "scrollTop":
				cr.argsNone();
				this.scrollTop();
				return that;

			case "selectRows": {
				// argsFlex admits one or two arguments, and the count picks the form: one argument
				// is a JMo_List of row numbers, two are the ends of a range.
				final I_Object[] args = cr.argsFlex( that, 1, 2 );
				if( args.length == 1 ) { // Multiple items
					cr.argType( args[0], JMo_List.class );
					final List<I_Object> positions = ((JMo_List)args[0]).getInternalCollection();
					final int[] indexes = new int[positions.size()];
					for( int i = 0; i < positions.size(); i++ ) {
						final I_Integer number = cr.argType( positions.get( i ), I_Integer.class );
						// Each row number is shifted to 0-based, so the list [1, 3] gives the
						// indexes {0, 2}.
						indexes[i] = Lib_Convert.getIntValue( cr, number ) - 1;
					}
					this.selectRows( cr, indexes );
					return that;
				}
				else {
					// Both ends shift by one, so selectRows(2, 5) calls selectRange with 1 and 4.
					// Their order is not checked here.
					final int from = Lib_Convert.getIntValue( cr, cr.argType( args[0], I_Integer.class ) ) - 1;
					final int to = Lib_Convert.getIntValue( cr, cr.argType( args[1], I_Integer.class ) ) - 1;
					this.selectRange( cr, from, to );
					return that;
				}
			}

			case "selectRow": {
				final I_Integer arg = cr.arg( that, I_Integer.class );
				// selectRow(1) selects index 0. No range check happens here, so a 0 passes -1 to
				// the hook.
				final int index = Lib_Convert.getIntValue( cr, arg ) - 1;
				this.selectRow( cr, index );
				return that;
			}

		}

		return null;
	}
}
