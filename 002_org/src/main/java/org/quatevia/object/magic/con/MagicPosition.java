/*
 * Magic constant wrapping a POSITION value, exposed through get; its name, and so its "__" text,
 * comes from the position's toString.
 */
package org.quatevia.object.magic.con;

import de.mn77.base.data.constant.position.POSITION;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Error;

public class MagicPosition extends A_MagicConst {

	private final POSITION pos;


	public MagicPosition( final POSITION pos ) {
		this.pos = pos;
	}
	
	public POSITION get() {
		return this.pos;
	}
	@Override
	public String getName() {
		return this.pos.toString();
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		// Any method call on a position constant is rejected.
		throw Lib_Error.notAllowed( cr );
	}
}
