package org.quatevia.model;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * Objects with an auto-block function, run for "obj" + block and for "obj\\".
 */
public interface I_AutoBlockDo {

	I_Object autoBlockDo( CallRuntime cr );

}
