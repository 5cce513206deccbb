package org.quatevia.object.pseudo;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * Control-flow value: ends a block and travels up until a loop (BREAK, NEXT) or a function
 * (RETURN) takes it. Statements that produce it end their block with a ReturnException.
 */
public class Return extends A_Object {

	public enum LEVEL {
		/** ends the innermost loop, the result becomes the loop result */
		BREAK,
		/** ends the current lap of the innermost loop */
		NEXT,
		/** ends the current function, the result becomes the function result */
		RETURN
	}


	private final LEVEL		level;
	private final I_Object	result;


	public Return( final Return.LEVEL level, final I_Object result ) {
		this.level = level;
		this.result = result;
	}

	@Override
	public void init( final CallRuntime cr ) {}

	public Return.LEVEL getLevel() {
		return this.level;
	}

	public I_Object getResult() {
		return this.result;
	}

	/**
	 * What a loop returns when this ends it. BREAK and NEXT give the carried result; a RETURN
	 * passes the loop and keeps travelling up as this object.
	 */
	public ObjectCallResult getLoopResult() {
		switch( this.level ) {
			case BREAK:
			case NEXT:
				return new ObjectCallResult( this.result, true );
			default:
				return new ObjectCallResult( this, true );
		}
	}

	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		return null;
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		final String res = this.result == null ? "nil" : this.result.toString( cr, STYPE.NESTED );
		return "Return<" + this.level.name() + ">(" + res + ")";
	}

}
