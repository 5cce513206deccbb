/*
 * Wraps an AXIS value as a named magic constant whose name is the axis text followed by "_AXIS".
 */
package org.quatevia.object.magic.con;

import de.mn77.base.data.constant.AXIS;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public class MagicAxis extends A_MagicConst {

	private final AXIS axis;

	public MagicAxis(final AXIS axis) {
		this.axis = axis;
	}

	public AXIS get() {
		return this.axis;
	}

	@Override
	public String getName() {
		return this.axis.toString() + '_' + "AXIS";
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		// Refuses every method name with a not-allowed error instead of returning a result.
		throw Lib_Error.notAllowed(cr);
	}

}
