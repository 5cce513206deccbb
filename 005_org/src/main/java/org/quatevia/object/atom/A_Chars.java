/*
 * Second dispatch stage for text values. call3 is reached from A_Atomic.call2 and maps script
 * names to abstract operations that the text subtypes implement. Any name it does not know goes on
 * to call4. By default, length is measured on the REGULAR text.
 */
package org.quatevia.object.atom;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Text functions shared by Char and Str. Positions are 1-based; the lazy forms ("pull", "put")
 * give nil or pad instead of failing beyond the end. Other names go on to call4.
 */
public abstract class A_Chars extends A_Atomic {

	@Override
	protected final ObjectCallResult call3( final CallRuntime cr, final String method ) {
		switch( method ) {
			// Symbol and word aliases share one implementation.
			case "+":
			case "add":
				return A_Object.stdResult( this.mAdd( cr ) );
			case "*":
			case "mul":
				return A_Object.stdResult( this.mMultiply( cr ) );

			case "caseUp":
				return A_Object.stdResult( this.mCaseUp( cr ) );
			case "caseDown":
				return A_Object.stdResult( this.mCaseDown( cr ) );

			case "get":
				// get and pull differ only in the lazy flag passed on; pull is the lazy form.
				return A_Object.stdResult( this.mCharAt( cr, false ) );
			case "pull":
				return A_Object.stdResult( this.mCharAt( cr, true ) );
			case "select":
				// select is routed only in its strict form.
				return A_Object.stdResult( this.mSelect( cr, false ) );
			case "set":
				// set and put likewise share mUpdate, with put as the lazy form.
				return A_Object.stdResult( this.mUpdate( cr, false ) );
			case "put":
				return A_Object.stdResult( this.mUpdate( cr, true ) );
			case "changeChar":
				return A_Object.stdResult( this.mChangeChar( cr ) );

			case "isBlank":
				// The four tests take no arguments and wrap the subtype's boolean answer as a
				// Bool.
				cr.argsNone();
				return A_Object.stdResult( Bool.getObject( this.charsIsBlank() ) );
			case "isNumber":
				cr.argsNone();
				return A_Object.stdResult( Bool.getObject( this.charsIsNumber() ) );
			case "isCaseUp":
				cr.argsNone();
				return A_Object.stdResult( Bool.getObject( this.charsIsCaseUp() ) );
			case "isCaseDown":
				cr.argsNone();
				return A_Object.stdResult( Bool.getObject( this.charsIsCaseDown() ) );
		}
		return this.call4( cr, method );
	}

	protected abstract ObjectCallResult call4( CallRuntime cr, String method );

	@Override
	protected Int getLength( final CallRuntime cr ) {
		// Length of the REGULAR text; a subtype may give it directly, as Str does.
		return new Int( this.toString( cr, STYPE.REGULAR ).length() );
	}

	protected abstract boolean charsIsBlank();

	protected abstract boolean charsIsCaseDown();

	protected abstract boolean charsIsCaseUp();

	protected abstract boolean charsIsNumber();

	protected abstract Str mAdd( CallRuntime cr );

	protected abstract A_Chars mCaseDown( CallRuntime cr );

	protected abstract A_Chars mCaseUp( CallRuntime cr );

	protected abstract A_Chars mChangeChar( CallRuntime cr );

	protected abstract I_Object mCharAt( CallRuntime cr, boolean lazy );

	protected abstract Str mMultiply( CallRuntime cr );

	protected abstract JMo_List mSelect( CallRuntime cr, boolean lazy );

	protected abstract Str mUpdate( CallRuntime cr, boolean lazy );

}
