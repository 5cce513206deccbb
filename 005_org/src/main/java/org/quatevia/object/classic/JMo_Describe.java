package org.quatevia.object.classic;

import org.quatevia.model.Call;
import org.quatevia.runtime.STYPE;

/**
 * Writes the describe form of each argument on its own line.
 */
public class JMo_Describe extends A_PrintObject {

	public JMo_Describe(final Call... args) {
		super(args, STYPE.DESCRIBE, true, false);
	}
}
