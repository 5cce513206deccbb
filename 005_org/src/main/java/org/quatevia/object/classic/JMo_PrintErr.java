package org.quatevia.object.classic;

import org.quatevia.model.Call;
import org.quatevia.runtime.STYPE;

/**
 * Writes the arguments to the error output, followed by a line break.
 */
public class JMo_PrintErr extends A_PrintObject {

	public JMo_PrintErr(final Call... args) {
		super(args, STYPE.REGULAR, true, true);
	}
}
