package org.quatevia.object.struct;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * Nested access: keys[offset] selects in this object, the following keys go on in the selected one.
 */
public interface I_DeepGetSet {

	I_Object sequenceDeepGet( CallRuntime cr, I_Object[] keys, int offset, boolean lazy );

	void sequenceDeepSet( CallRuntime cr, I_Object[] keys, int offset, I_Object value, boolean lazy );

}
