/*
 * Exposes fuzzy string comparison to scripts. The "compute" and "computeLimited" methods both take
 * two string arguments and return the score from the shared Fuzzy comparer as a Dec. They differ
 * only in the boolean flag passed to compare.
 */
package org.quatevia.lib.fuzzy;

import de.mn77.lib.fuzzy.Fuzzy;

import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Fuzzy extends A_ObjectSimple {

	/**
	 * One comparer per object, reused by every compute call on it.
	 */
	private final Fuzzy fuzzy = new Fuzzy();


	@Override
	protected I_Object call3(final CallRuntime cr, final String method) {
		switch(method) {
			case "compute":
				return this.iCompute(cr, false);
			case "computeLimited":
				return this.iCompute(cr, true);
		}

		// ++++++++++ Common ++++++++++
		return null;
	}

	private I_Object iCompute(final CallRuntime cr, final boolean limitToS1) {
		// Both arguments must be strings; they are read in order as first and second.
		final I_Object[] args = cr.args(this, Str.class, Str.class);
		final String first = Lib_Convert.getStringValue(cr, args[0]);
		final String second = Lib_Convert.getStringValue(cr, args[1]);
		return new Dec(this.fuzzy.compare(first, second, limitToS1));
	}

}
