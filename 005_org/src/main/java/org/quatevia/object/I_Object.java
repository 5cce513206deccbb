package org.quatevia.object;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.immute.JMo_Type;
import org.quatevia.runtime.CallRuntime;

/**
 * Root of every script value. Implementations must accept a null CallRuntime in toString.
 */
public interface I_Object extends I_ObjectToString {

	void initOnce( CallRuntime cr );

	ObjectCallResult call( CallRuntime cr );

	/**
	 * Returns null if the constant is unknown.
	 */
	A_Immutable getConstant( CallRuntime cr, String name );

	int compareTo( CallRuntime cr, I_Object other );

	JMo_Type getType( CallRuntime cr );

	String getTypeName();

	String[] getTypeNames();

	boolean equalsLazy( Object o );

	boolean equalsStrict( Object o );

}
