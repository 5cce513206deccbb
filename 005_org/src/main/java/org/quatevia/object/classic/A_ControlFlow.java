package org.quatevia.object.classic;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_ControlObject;
import org.quatevia.object.I_HasConstructor;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.pseudo.Return;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;

/**
 * Break, Next, Return, Exit: the object becomes a Return of its level, which ends the block it
 * stands in. The optional argument is the carried value.
 */
public abstract class A_ControlFlow extends A_Object implements I_ControlObject, I_HasConstructor {

	private final ArgCallBuffer	arg;
	private I_Object			value	= Nil.NIL;


	public A_ControlFlow() {
		this.arg = null;
	}

	public A_ControlFlow(final Call c) {
		this.arg = new ArgCallBuffer(0, c);
	}

	@Override
	public void init(final CallRuntime cr) {
		if(this.arg != null) this.value = Lib_Convert.getValue(cr, this.arg.init(cr, this, this.valueType()));
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	public I_Object constructor(final CallRuntime cr) {
		return new Return(this.level(cr, this.value), this.value);
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		if(this.arg == null) return this.getTypeName();
		return this.getTypeName() + '(' + this.arg.toString(cr, type.getNested()) + ')';
	}

	/**
	 * The level of the Return; may act before (Exit).
	 */
	protected abstract Return.LEVEL level(CallRuntime cr, I_Object value);

	protected Class<? extends I_Object> valueType() {
		return I_Object.class;
	}
}
