/*
 * Maps combo box script calls to abstract hooks that work on plain Java strings. Calls that carry
 * items first turn their Str arguments into a String array through one of the two iToStringArray
 * overloads, then pass it to add or setItems. set/setValue and get/getValue each convert a single
 * value. Mutating calls return the receiver and unknown names give null.
 */
package org.quatevia.lib.gui.control.scroll.composit;

import java.util.List;

import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;

public abstract class A_JG_ComboBoxM implements I_JG_Methods {

	@Override
	public final I_Object call( final CallRuntime cr, final String method, final I_Object obj ) {

		switch( method ) {

			// setValue and set are aliases that unwrap one Str argument to its String.
			case "setValue":
			case "set": {
				final Str setValueArg = cr.arg( obj, Str.class );
				this.setValue( setValueArg.getValue() );
				return obj;
			}
			case "get":
			case "getValue":
				cr.argsNone();
				return new Str( this.getValue() );

			case "clear":
				cr.argsNone();
				this.clear();
				return obj;

			case "add":
			case "append": {
				// Zero arguments are allowed, so add with nothing passes an empty array to the add
				// hook.
				final Str[] addArgs = cr.argsVar( obj, 0, Str.class );
				final String[] addItems = this.iToStringArray( cr, addArgs );
				this.add( addItems );
				return obj;
			}

			case "addAll": {
				final JMo_List addAllArg = cr.arg( obj, JMo_List.class );
				// The list's elements are untyped, so the List overload checks each one.
				final String[] addAllItems = this.iToStringArray( cr, addAllArg.getInternalCollection() );
				this.add( addAllItems );
				return obj;
			}

			case "setItems": {
				// The conversion is the same as for add, but the array goes to the setItems hook,
				// and zero arguments give an empty array.
				final I_Object[] args = cr.argsVar( obj, 0, Str.class );
				final String[] setItems = this.iToStringArray( cr, args );
				this.setItems( setItems );
				return obj;
			}
		}
		return null;
	}

	abstract public void clear();

	abstract public String getValue();

	abstract public void setValue( String value );

	abstract public void setItems( String[] items );

	abstract public void add( String[] items );

	/**
	 * Elements come from argsVar with Str as the type, so the cast performs no further check.
	 * Order and length are kept, and an empty input gives an empty array.
	 */
	private String[] iToStringArray( final CallRuntime cr, final I_Object[] args ) {
		final int len = args.length;
		final String[] items = new String[len];
		for( int i = 0; i < len; i++ )
			items[i] = ((Str)args[i]).getValue();
		return items;
	}

	/**
	 * Each element of the JMo_List is passed through argType with Str before its value is read.
	 * Order is kept, and an empty list yields an empty array.
	 */
	private String[] iToStringArray( final CallRuntime cr, final List<I_Object> args ) {
		final int len = args.size();
		final String[] items = new String[len];
		for( int i = 0; i < len; i++ )
			items[i] = cr.argType( args.get( i ), Str.class ).getValue();
		return items;
	}

}
