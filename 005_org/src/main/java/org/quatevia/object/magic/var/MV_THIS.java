package org.quatevia.object.magic.var;

import org.quatevia.object.I_Object;
import org.quatevia.object.magic.I_MagicGet;
import org.quatevia.object.magic.I_MagicReplace;
import org.quatevia.runtime.CallRuntime;

/**
 * 'this': the instance whose code is running (the app at top level). Private functions may only
 * be called on it.
 */
public class MV_THIS extends A_MagicVar implements I_MagicReplace, I_MagicGet {

	public MV_THIS() {
		super( true );
	}

	@Override
	public String getID() {
		return "this";
	}

	@Override
	public I_Object get( final CallRuntime cr ) {
		return cr.instance;
	}

}
