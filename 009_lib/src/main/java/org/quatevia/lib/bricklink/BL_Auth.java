/*
 * Keeps the consumer key and secret and the token value and secret for BrickLink calls. setAuth
 * fills all four at once, while setConsumer and setToken fill one pair each. The getters take the
 * caller's CallRuntime, so a missing part is reported against the script call that needed it.
 */
package org.quatevia.lib.bricklink;

import org.quatevia.error.ExecError;
import org.quatevia.runtime.CallRuntime;

/**
 * Holds the four BrickLink credential parts. Each stays null until set, and every getter throws
 * ExecError rather than returning a missing part.
 */
public class BL_Auth {

	private String consumerKey		= null;
	private String consumerSecret	= null;
	private String tokenValue		= null;
	private String tokenSecret		= null;


	public String consumerKey( final CallRuntime cr ) {
		this.error( cr, this.consumerKey, "Consumer-Key" );
		return this.consumerKey;
	}

	public String consumerSecret( final CallRuntime cr ) {
		this.error( cr, this.consumerSecret, "Consumer-Secret" );
		return this.consumerSecret;
	}

	/**
	 * Overwrites all four parts, so passing null for one clears it and its getter throws again.
	 */
	public void setAuth( final String consumerKey, final String consumerSecret, final String tokenValue, final String tokenSecret ) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.tokenValue = tokenValue;
		this.tokenSecret = tokenSecret;
	}

	/**
	 * Leaves the token pair as it was; setToken likewise keeps the consumer pair.
	 */
	public void setConsumer( final String consumerKey, final String consumerSecret ) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public void setToken( final String tokenValue, final String tokenSecret ) {
		this.tokenValue = tokenValue;
		this.tokenSecret = tokenSecret;
	}

	public String tokenSecret( final CallRuntime cr ) {
		this.error( cr, this.tokenSecret, "Token-Secret" );
		return this.tokenSecret;
	}

	public String tokenValue( final CallRuntime cr ) {
		this.error( cr, this.tokenValue, "Token-Value" );
		return this.tokenValue;
	}

	/**
	 * Only null counts as missing; an empty string passes this test.
	 */
	private void error( final CallRuntime cr, String value, String what ) {
		if( value == null )
			throw new ExecError( cr, "Authentication incomplete", what + " is missing" );
	}
}
