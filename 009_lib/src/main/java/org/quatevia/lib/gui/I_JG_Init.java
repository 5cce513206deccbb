package org.quatevia.lib.gui;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public interface I_JG_Init {

	/**
	 * Reads the constructor arguments and registers the events that validateEvent accepts.
	 */
	void init(CallRuntime cr, I_Object that, ArgCallBuffer... args);

	/**
	 * @param name the name of the event, e.g. "@select"
	 */
	boolean validateEvent(String name);

}
