/*
 * Immutable pairing of one key with the pot stored for it, as handed out by the key-pot
 * structures.
 */
package de.mn77.base.data.struct.keypot;

import de.mn77.base.data.convert.ConvObject;
import de.mn77.base.data.struct.I_Sequence;

public class KeyPotItem<TA, TB> {

	public final TA					key;
	public final I_Sequence<TB>	pot;


	public KeyPotItem(final TA key, final I_Sequence<TB> pot) {
		this.key = key;
		// Keeps the pot reference it is given rather than a copy.
		this.pot = pot;
	}


	@Override
	public String toString() {
		return this.getClass().getSimpleName() + '(' + ConvObject.toTextOutput(this.key) + ',' + ConvObject.toTextOutput(this.pot) + ')';
	}
}
