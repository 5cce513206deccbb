/*
 * A series that can also be sorted; copy returns a sequence.
 */
package de.mn77.base.data.struct;

import de.mn77.base.data.struct.sort.I_Sortable;

public interface I_Sequence<TI> extends I_Series<TI>, I_Sortable<TI> {


	@Override
	public I_Sequence<TI> copy();

}
