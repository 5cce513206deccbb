/*
 * Narrows a key-pot table so pots are lists, with a fallback lookup for missing keys.
 */
package de.mn77.base.data.struct.keypot;

import de.mn77.base.data.struct.list.I_List;

public interface I_KeyPotList<TA, TB> extends I_KeyPot<TA, TB> {

	I_List<TB> getPot(TA key);

	I_List<TB> getPot(TA key, I_List<TB> ifMissing);

	@Override
	public abstract I_KeyPotList<TA, TB> copy();

}
