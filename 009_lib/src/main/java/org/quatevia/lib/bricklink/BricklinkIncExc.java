/*
 * Parses one include-or-exclude filter value from a script argument into bare values plus a
 * per-value exclusion flag. A caller can rewrite the bare values through check, and generate
 * renders them back. The constructor accepts nil, a string, an integer or a list, and keeps at
 * most one distinct value.
 */
package org.quatevia.lib.bricklink;

import de.mn77.base.data.convert.ConvArray;
import de.mn77.base.data.convert.ConvString;

import java.util.HashSet;
import java.util.function.Function;

import org.quatevia.error.ExecError;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Integer;
import org.quatevia.object.atom.Str;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class BricklinkIncExc {

	/**
	 * Values without their leading minus; not[i] records whether values[i] had one.
	 */
	private final String[]	values;
	private final boolean[]	not;


	public BricklinkIncExc( final CallRuntime cr, I_Object value ) {

		final HashSet<String> valueSet = new HashSet<>();
		value = cr.argTypeExt( value, Nil.class, Str.class, JMo_List.class, I_Integer.class );
		// Nil leaves the set empty, so generate returns an empty string, hasItems is false and
		// size is 0.
		if( value instanceof Nil ) {}
		else
			if( value instanceof JMo_List )
				for( final I_Object o : ((JMo_List)value).getInternalCollection() )
					valueSet.add( Lib_Convert.getStringValue( cr, o ) );
			else {
				// Strings and integers are split at commas, so "3001,3002" gives two entries and
				// the constructor later throws.
				final String s = Lib_Convert.getStringValue( cr, value );
				valueSet.addAll( ConvString.toList( ',', s ) );
			}

		// Duplicates collapse before the minus is stripped: "3001,3001" becomes one value, but
		// "3001,-3001" stays two and throws.
		this.values = valueSet.toArray( new String[valueSet.size()] );
		this.not = new boolean[this.values.length];
		for( int i = 0; i < this.values.length; i++ ) {
			this.not[i] = this.values[i].startsWith( "-" );
			if( this.not[i] )
				this.values[i] = this.values[i].substring( 1 );
		}
		// More than one distinct value throws, so generate yields either "" or a single entry.
		if( this.values.length > 1 )
			throw new ExecError( cr, "Got more than one argument", ConvArray.toString( ",", this.values ) );
	}

	/**
	 * f sees the value without its "-". generate puts the sign back, so "-3001" stays an exclusion.
	 */
	public void check( final Function<String, String> f ) {
		for( int i = 0; i < this.values.length; i++ )
			this.values[i] = f.apply( this.values[i] );
	}

	public String generate() {
		final StringBuilder result = new StringBuilder();
		for( int i = 0; i < this.values.length; i++ ) {
			if( i > 0 )
				result.append( ',' );
			if( this.not[i] )
				result.append( '-' );
			result.append( this.values[i] );
		}
		return result.toString();
	}

	public boolean hasItems() {
		if( this.values.length > 0 )
			return true;
		return false;
	}

	public int size() {
		return this.values.length;
	}
}
