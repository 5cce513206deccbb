package org.quatevia.error;

import org.quatevia.object.pseudo.Return;

/**
 * Carries a Return (break, next, function end, ...) out of a running block.
 */
public class ReturnException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final Return ret;


	public ReturnException( final Return ret ) {
		super( null, null, false, false );
		this.ret = ret;
	}

	public Return get() {
		return this.ret;
	}

}
