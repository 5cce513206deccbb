package org.quatevia.object.classic;

import org.quatevia.model.Call;
import org.quatevia.runtime.STYPE;

/**
 * Writes the arguments to the output, followed by a line break.
 */
public class JMo_Print extends A_PrintObject {

	public JMo_Print(final Call... args) {
		super(args, STYPE.REGULAR, true, false);
	}
}
