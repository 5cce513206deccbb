/*
 * Magic constant whose value is looked up again at each access: get switches on the stored kind
 * and fetches the current line or file from the runtime's debug info, the app arguments, or one of
 * three lists from Lib_Info.
 */
package org.quatevia.object.magic.con;

import de.mn77.base.error.Err;

import org.quatevia.info.Lib_Info;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.I_MagicGet;
import org.quatevia.object.magic.I_MagicReplace;
import org.quatevia.runtime.CallRuntime;

public class MagicConst extends A_MagicConst implements I_MagicReplace, I_MagicGet {

	public static enum MAGICCONST {
		LINE, FILE, ARGS, DEVELOPERS, SUPPORTERS, SPONSORS
	}


	private final MAGICCONST type;


	public MagicConst( final MagicConst.MAGICCONST type ) {
		this.type = type;
	}


	@Override
	public I_Object get( final CallRuntime cr ) {
		switch( this.type ) {
			case LINE:
				return cr.getDebugInfo().getLine();
			case FILE:
				return cr.getDebugInfo().getFile();
			case ARGS:
				return cr.getApp().getArgs();
			case DEVELOPERS:
				return Lib_Info.developers( cr );
			case SUPPORTERS:
				return Lib_Info.supporters( cr );
			case SPONSORS:
				return Lib_Info.sponsors( cr );
		}
		// Reached only if a constant has no case above; all six constants currently return.
		throw Err.impossible( this.type );
	}

	@Override
	public String getName() {
		return this.type.toString();
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		// Every method call yields a result holding null and false, whatever the method name.
		return new ObjectCallResult( null, false );
	}
}
