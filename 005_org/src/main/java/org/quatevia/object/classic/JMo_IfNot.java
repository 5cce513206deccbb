package org.quatevia.object.classic;

import org.quatevia.model.Call;

/**
 * Runs block and stream only if the condition is false.
 */
public class JMo_IfNot extends JMo_If {

	public JMo_IfNot(final Call c) {
		super(c, true);
	}
}
