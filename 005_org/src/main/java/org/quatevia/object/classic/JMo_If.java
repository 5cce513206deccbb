/*
 * Conditional. init evaluates the condition once as a Bool and stores it, inverted when not is
 * set, as for IfNot. 'then' and autoBlockDo run block and stream when the stored check is true,
 * 'else' when it is false, and 'get' returns the check itself as a Bool. The condition is never
 * evaluated again after init.
 */
package org.quatevia.object.classic;

import de.mn77.base.error.Err;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_ControlObject;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;

/**
 * Runs block and stream only if the condition is true. The result is the Bool of the check.
 */
public class JMo_If extends A_Object implements I_AutoBlockDo, I_ControlObject {

	private final ArgCallBuffer	cond;
	private final boolean		not;
	private boolean				check	= false;


	public JMo_If(final Call c) {
		this(c, false);
	}

	/**
	 * This constructor is protected, so only subclasses such as IfNot can set the not flag.
	 */
	protected JMo_If(final Call c, final boolean not) {
		Err.ifNull(c);
		this.cond = new ArgCallBuffer(0, c);
		this.not = not;
	}

	@Override
	public void init(final CallRuntime cr) {
		final boolean b = Lib_Convert.getBoolValue(cr, this.cond.init(cr, this, Bool.class));
		// Example: IfNot with a false condition stores true, so its 'then' runs.
		this.check = this.not ? !b : b;
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		switch(method) {
			case "then": return this.mThen(cr, this.check);
			// For 'else' the inverse of check is passed, so both the decision and the Bool handed
			// to execIf are inverted.
			case "else": return this.mThen(cr, !this.check);
			case "get":  cr.argsNone(); return A_Object.stdResult(Bool.getObject(this.check));
			default:     return null;
		}
	}

	@Override
	public I_Object autoBlockDo(final CallRuntime cr) {return this.mThen(cr, this.check).obj;}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		return this.getTypeName() + '(' + this.cond.toString(cr, type.getNested()) + ')';
	}


	private ObjectCallResult mThen(final CallRuntime cr, final boolean run) {
		cr.argsNone();
		final I_Object result = Lib_Exec.execIf(cr, run, Bool.getObject(run), false);
		return new ObjectCallResult(result, true);
	}
}
