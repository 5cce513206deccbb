/*
 * Routes named calls on sequence objects to size, emptiness, lookup, store, multi-key select and
 * multi-position update operations. Storage and element access are left to subclasses through
 * abstract hooks. call2 handles the shared names, and any other name goes to the subclass's call3.
 * Several names come in pairs that differ only in the boolean passed on to the same hook.
 */
package org.quatevia.object.struct;

import java.util.ArrayList;
import java.util.Collection;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.I_AtomicValue;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

public abstract class A_Sequence extends A_Object implements I_DeepGetSet
{
	public static final String CYCLE_IDENT = "self";

	@Override
	protected final ObjectCallResult call2(CallRuntime cr, String method)
	{
		// put, pull, updateLazy and selectLazy pass true, while set, get, update and select pass
		// false. The store and update names return this sequence itself rather than a value.
		switch (method)
		{
		case "put":
			mSequenceSetPut(cr, true);
			return stdResult(this);

		case "set":
			mSequenceSetPut(cr, false);
			return stdResult(this);

		case "pull":
			return stdResult(mSequenceGetPull(cr, true));

		case "get":
			return stdResult(mSequenceGetPull(cr, false));

		case "updateLazy":
			mSequenceUpdate(cr, true);
			return stdResult(this);

		case "update":
			mSequenceUpdate(cr, false);
			return stdResult(this);

		case "selectLazy":
			return stdResult(mSequenceSelect(cr, true));

		case "select":
			return stdResult(mSequenceSelect(cr, false));

		case "isEmpty":
			return stdResult(mIsEmpty(cr));

		case "copy":
			cr.argsNone();
			return stdResult(copy(cr));

		case "getFirst":
			cr.argsNone();
			return stdResult(getFirst(cr));

		case "getLast":
			cr.argsNone();
			return stdResult(getLast(cr));

		// Both spellings fall through to one case, so len and getLength give the same Int built
		// from sequenceSize.
		case "len":
		case "getLength":
			return stdResult(mGetLength(cr));
		}
		// Only names not matched above reach call3.
		return call3(cr, method);
	}

	protected abstract ObjectCallResult call3(CallRuntime cr, String method);

	protected abstract A_Sequence copy(CallRuntime cr);

	protected abstract I_Object getFirst(CallRuntime cr);

	protected abstract I_Object getLast(CallRuntime cr);

	private Int mGetLength(CallRuntime cr)
	{
		cr.argsNone();
		return new Int(sequenceSize());
	}

	protected abstract int sequenceSize();

	private Bool mIsEmpty(CallRuntime cr)
	{
		cr.argsNone();
		return Bool.getObject(sequenceEmpty());
	}

	protected abstract boolean sequenceEmpty();

	protected abstract I_Object mSequenceGetPull(CallRuntime cr, boolean b);

	protected abstract void mSequenceSetPut(CallRuntime cr, boolean b);

	private JMo_List mSequenceSelect(CallRuntime cr, boolean b)
	{
		I_Object[] oa = cr.argsVar(this, 0, 0);
		ArrayList<I_Object> result = new ArrayList<>();
		// Each argument adds exactly one entry, in argument order. For example, select(1, nil, 3)
		// gives a three-element list whose middle entry is nil, added without any lookup.
		for (I_Object key : oa)
		{
			if (key == Nil.NIL)
			{
				result.add(Nil.NIL);
				continue;
			}
			I_AtomicValue key2 = cr.argType(key, I_AtomicValue.class);
			result.add(sequenceSelectGet(cr, key2, b));
		}
		return new JMo_List(result);
	}

	protected abstract I_Object sequenceSelectGet(CallRuntime cr, I_Object key, boolean b);

	/** First argument is the value, all following arguments are the positions to set it at. */
	private final void mSequenceUpdate(CallRuntime cr, boolean b)
	{
		I_Object[] oa = cr.argsVar(this, 1, 1);
		I_Object obj = cr.argType(oa[0], null);
		// The loop starts at 1 to skip the value in oa[0], so update(x, 1, 2) stores the same x at
		// positions 1 and 2.
		for (int i = 1; i < oa.length; i++)
		{
			I_Object pos = oa[i];
			sequenceSet(cr, pos, obj, b);
		}
	}

	protected abstract void sequenceSet(CallRuntime cr, I_Object key, I_Object obj, boolean b);

	protected abstract Collection<? extends I_Object> getInternalCollection();

	@Override
	public abstract boolean equals(Object o);

	@Override
	public abstract boolean equalsLazy(Object o);

	@Override
	public abstract String toString(CallRuntime cr, STYPE type);
}
