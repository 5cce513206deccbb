/*
 * Base for immutable script values: strict equality is plain equals, and subclasses must define
 * equals and equalsLazy.
 */
package org.quatevia.object.immute;

import org.quatevia.object.A_Object;

abstract public class A_Immutable extends A_Object {
	
	@Override
	public boolean equalsStrict( final Object other ) {
		return this.equals( other );
	}

	@Override
	abstract public boolean equals( Object o );

	@Override
	abstract public boolean equalsLazy( Object o );
}
