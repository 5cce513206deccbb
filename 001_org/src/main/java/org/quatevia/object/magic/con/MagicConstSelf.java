/*
 * A named magic constant whose value comes from one argument call that is evaluated the first time
 * get is called and then reused. The init flag and the argument buffer together decide whether get
 * evaluates or returns the stored value. Method calls on the constant itself resolve to an empty
 * result.
 */
package org.quatevia.object.magic.con;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.magic.I_MagicGet;
import org.quatevia.object.magic.I_MagicReplace;
import org.quatevia.runtime.CallRuntime;

public class MagicConstSelf extends A_MagicConst implements I_MagicReplace, I_MagicGet {

	private final String         name;
	private final ArgCallBuffer  arg;
	/**
	 * Set only after a successful evaluation, so if init throws, the flag stays false and the next
	 * get evaluates again.
	 */
	private boolean              init = false;


	public MagicConstSelf(final String name, final Call arg) {
		this.name = name;
		this.arg  = new ArgCallBuffer(0, arg);
	}


	@Override
	public I_Object get(final CallRuntime cr) {
		// The first call evaluates the argument, later calls return the buffered value.
		if(this.init) return this.arg.get();
		// Passes Nil.NIL where JMo_Warning passes itself, and requires the result to be an
		// A_Immutable.
		final I_Object result = this.arg.init(cr, Nil.NIL, A_Immutable.class);
		this.init = true;
		return result;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		// Returns a result with a null object and a false flag for every method name.
		return new ObjectCallResult(null, false);
	}

}
