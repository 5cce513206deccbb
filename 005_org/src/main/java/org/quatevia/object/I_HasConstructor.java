package org.quatevia.object;

import org.quatevia.runtime.CallRuntime;

/**
 * The result of constructor runs after init and is used in place of the created object.
 */
public interface I_HasConstructor {

	I_Object constructor( CallRuntime cr );

}
