package org.quatevia.object.magic;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * A magic name whose value is read from the running context.
 */
public interface I_MagicGet {

	I_Object get( CallRuntime cr );

}
