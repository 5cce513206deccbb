/*
 * Interface for dispatching a named script method call on an object.
 */
package org.quatevia.lib.gui;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public interface I_JG_Methods {

	I_Object call(CallRuntime cr, String method, I_Object that);

}
