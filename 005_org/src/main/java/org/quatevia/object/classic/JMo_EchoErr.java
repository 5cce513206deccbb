package org.quatevia.object.classic;

import org.quatevia.model.Call;
import org.quatevia.runtime.STYPE;

/**
 * Writes the arguments to the error output, without line break.
 */
public class JMo_EchoErr extends A_PrintObject {

	public JMo_EchoErr(final Call... args) {
		super(args, STYPE.REGULAR, false, true);
	}
}
