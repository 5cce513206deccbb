/*
 * Narrows a key-pot table so pots are sets, with a fallback lookup for missing keys.
 */
package de.mn77.base.data.struct.keypot;

import de.mn77.base.data.struct.set.I_Set;

public interface I_KeyPotSet<TA, TB> extends I_KeyPot<TA, TB> {

	I_Set<TB> getPot(TA key);

	I_Set<TB> get(TA key, I_Set<TB> ifMissing);

	@Override
	public abstract I_KeyPotSet<TA, TB> copy();

}
