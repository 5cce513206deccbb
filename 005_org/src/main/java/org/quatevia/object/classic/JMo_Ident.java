package org.quatevia.object.classic;

import org.quatevia.model.Call;
import org.quatevia.runtime.STYPE;

/**
 * Writes the ident form of each argument on its own line.
 */
public class JMo_Ident extends A_PrintObject {

	public JMo_Ident(final Call... args) {
		super(args, STYPE.IDENT, true, false);
	}
}
