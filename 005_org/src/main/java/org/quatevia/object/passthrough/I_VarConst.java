package org.quatevia.object.passthrough;

import org.quatevia.error.DebugInfo;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * A named storage: variable or constant.
 */
public interface I_VarConst extends I_Object {

	String getName();

	boolean isInitialized( CallRuntime cr );

	/**
	 * The type is fixed with the next stored value.
	 */
	void setType( String type, DebugInfo debugInfo );

}
