package org.quatevia.object.classic;

import org.quatevia.model.Call;
import org.quatevia.runtime.STYPE;

/**
 * Writes the arguments to the output, without line break.
 */
public class JMo_Echo extends A_PrintObject {

	public JMo_Echo(final Call... args) {
		super(args, STYPE.REGULAR, false, false);
	}
}
