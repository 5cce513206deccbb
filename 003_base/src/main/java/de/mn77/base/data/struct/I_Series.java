/*
 * Contract for iterable, searchable, copyable series with membership tests and conversion to
 * plain, class-typed or caller-supplied arrays.
 */
package de.mn77.base.data.struct;

import de.mn77.base.data.I_Copyable;
import de.mn77.base.data.struct.search.I_Search;

import java.util.Collection;

public interface I_Series<TI> extends I_Iterable<TI>, I_Search, I_Copyable<I_Series<TI>> {

	public boolean contains( Object o );

	public boolean containsAll( Collection<?> c );

	public Object[] toArray();

	public TI[] toArray( Class<TI> clazz );

	public <TI> TI[] toArray( TI[] a );

}
